/*
 * A serializable bean for one run: a notification flag, false by default, and parameter values,
 * null until set.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Options of a single run of a job.
 */
public class JobOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean i_notificationEnabled;
	/**
	 * Held by reference, so later changes to the JobParameterValues object show through this one.
	 */
	private JobParameterValues i_parameterValues;

	public boolean getNotificationEnabled() { return i_notificationEnabled; }
	public void setNotificationEnabled(boolean notificationEnabled) { i_notificationEnabled = notificationEnabled; }
	public JobParameterValues getParameterValues() { return i_parameterValues; }
	public void setParameterValues(JobParameterValues parameterValues) { i_parameterValues = parameterValues; }
}
