package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.EventExecutionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One execution of a job step.
 */
public class ExecutionDetails implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_eventName;
	private Date i_startDateTime;
	private Date i_endDateTime;
	private EventExecutionState i_executionState;
	private Boolean i_executionSuccess;
	private List<String> i_artifactLocation = new ArrayList<String>();
	private Log i_log;

	public String getEventName() { return i_eventName; }
	public void setEventName(String eventName) { i_eventName = eventName; }
	public Date getStartDateTime() { return i_startDateTime; }
	public void setStartDateTime(Date startDateTime) { i_startDateTime = startDateTime; }
	public Date getEndDateTime() { return i_endDateTime; }
	public void setEndDateTime(Date endDateTime) { i_endDateTime = endDateTime; }
	public EventExecutionState getExecutionState() { return i_executionState; }
	public void setExecutionState(EventExecutionState executionState) { i_executionState = executionState; }
	public Boolean getExecutionSuccess() { return i_executionSuccess; }
	public void setExecutionSuccess(Boolean executionSuccess) { i_executionSuccess = executionSuccess; }
	public boolean hasExecutionSuccess() { return i_executionSuccess != null; }
	public String[] getArtifactLocation() { return i_artifactLocation.toArray(new String[i_artifactLocation.size()]); }
	public String getArtifactLocation(int index) { return i_artifactLocation.get(index); }
	public int getArtifactLocationCount() { return i_artifactLocation.size(); }
	public void addArtifactLocation(String artifactLocation) { i_artifactLocation.add(artifactLocation); }
	public void setArtifactLocation(String[] artifactLocation) { i_artifactLocation = new ArrayList<String>(Arrays.asList(artifactLocation)); }
	public Log getLog() { return i_log; }
	public void setLog(Log log) { i_log = log; }
}
