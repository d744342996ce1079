/*
 * A serializable record of a job run: start and end dates, execution state and outcome, each with
 * plain accessors.
 */
package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.EventExecutionState;

import java.io.Serializable;
import java.util.Date;

/**
 * One execution of a job.
 */
public class EventExecution implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Date i_startDateTime;
	private Date i_endDateTime;
	private EventExecutionState i_executionState;
	/**
	 * A Boolean rather than a boolean, so the outcome can be absent; hasExecutionSuccess tests for
	 * that null, and getExecutionSuccess returns null in that case.
	 */
	private Boolean i_executionSuccess;

	public Date getStartDateTime() { return i_startDateTime; }
	public void setStartDateTime(Date startDateTime) { i_startDateTime = startDateTime; }
	public Date getEndDateTime() { return i_endDateTime; }
	public void setEndDateTime(Date endDateTime) { i_endDateTime = endDateTime; }
	public EventExecutionState getExecutionState() { return i_executionState; }
	public void setExecutionState(EventExecutionState executionState) { i_executionState = executionState; }
	public Boolean getExecutionSuccess() { return i_executionSuccess; }
	public void setExecutionSuccess(Boolean executionSuccess) { i_executionSuccess = executionSuccess; }
	public boolean hasExecutionSuccess() { return i_executionSuccess != null; }
}
