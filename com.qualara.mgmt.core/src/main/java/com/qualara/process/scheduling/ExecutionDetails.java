/*
 * A serializable, read-only record of one step run: it has getters only, with no setters and no
 * constructor arguments, so this class never fills its fields.
 */
package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.EventExecutionState;

import java.io.Serializable;
import java.util.ArrayList;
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
	/**
	 * Null when no outcome is held; check hasExecutionSuccess first, because unboxing a null
	 * Boolean throws NullPointerException.
	 */
	private Boolean i_executionSuccess;
	private List<String> i_artifactLocation = new ArrayList<String>();
	private Log i_log;

	public String getEventName() { return i_eventName; }
	public Date getStartDateTime() { return i_startDateTime; }
	public Date getEndDateTime() { return i_endDateTime; }
	public EventExecutionState getExecutionState() { return i_executionState; }
	public Boolean getExecutionSuccess() { return i_executionSuccess; }
	public boolean hasExecutionSuccess() { return i_executionSuccess != null; }
	/**
	 * Returns a fresh array copy of the locations on each call, so changing the array does not
	 * touch the stored list.
	 */
	public String[] getArtifactLocation() { return i_artifactLocation.toArray(new String[i_artifactLocation.size()]); }
	public int getArtifactLocationCount() { return i_artifactLocation.size(); }
	public Log getLog() { return i_log; }
}
