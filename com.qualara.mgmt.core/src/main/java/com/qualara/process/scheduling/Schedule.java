/*
 * Holds the settings that every shown schedule kind shares: whether it is enabled, a label, a
 * credential ID and the job parameter values. The subclasses add the timing, and all fields are
 * read and written only through the accessors.
 */
package com.qualara.process.scheduling;

/**
 * When a job runs by time: the base of the schedule kinds.
 */
public class Schedule extends ProcessObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive, so a new schedule starts disabled until setScheduleEnabled(true) is called.
	 */
	private boolean i_scheduleEnabled;
	private String i_scheduledLabel;
	private String i_credentialID;
	private JobParameterValues i_parameterValues;

	public boolean getScheduleEnabled() { return i_scheduleEnabled; }
	public void setScheduleEnabled(boolean scheduleEnabled) { i_scheduleEnabled = scheduleEnabled; }
	public String getScheduledLabel() { return i_scheduledLabel; }
	public void setScheduledLabel(String scheduledLabel) { i_scheduledLabel = scheduledLabel; }
	public String getCredentialID() { return i_credentialID; }
	public void setCredentialID(String credentialID) { i_credentialID = credentialID; }
	public JobParameterValues getParameterValues() { return i_parameterValues; }
	public void setParameterValues(JobParameterValues parameterValues) { i_parameterValues = parameterValues; }
}
