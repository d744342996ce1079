package com.qualara.mgmt.prms.core.service.processmanagement;

import java.util.Date;

/**
 * The execution of one step of a job run (or of the run itself, for its log): name, state, start
 * and end, its log and the artifacts it wrote, and, once fetched, its iterations and cleanup. Four
 * shared entries stand for details not yet fetched, details that could not be fetched, a step
 * without children and a run without steps.
 */
public class PMExecutionDetails
{
	public static final PMExecutionDetails NOT_YET_RETRIEVED = new PMExecutionDetails(null, null, null);
	public static final PMExecutionDetails ERROR = new PMExecutionDetails(null, null, null);
	public static final PMExecutionDetails EMPTY_CHILD = new PMExecutionDetails(null, null, null);
	public static final PMExecutionDetails NO_STEPS = new PMExecutionDetails(null, null, null);

	private Object i_parent;
	private String i_uuid;
	private String i_eventName;
	private Date i_startDateTime;
	private Date i_endDateTime;
	private int i_executionStateVal;
	private boolean i_executionSuccess;
	private boolean i_iterative;
	private boolean i_cleanup;
	private PMLog i_log;
	private String[] i_artifactLocations = new String[0];
	private PMChildExecutionDetails i_children;

	/**
	 * @param parent the row of the run, or the details of the step this is a child of
	 * @param uuid the id of the execution
	 * @param eventName the step's name
	 */
	public PMExecutionDetails(Object parent, String uuid, String eventName)
	{
		i_parent = parent;
		i_uuid = uuid;
		i_eventName = eventName;
	}

	public boolean isNotYetRetrieved()
	{
		return this == NOT_YET_RETRIEVED;
	}

	public boolean isError()
	{
		return this == ERROR;
	}

	public boolean isEmptyChild()
	{
		return this == EMPTY_CHILD;
	}

	public boolean isNoSteps()
	{
		return this == NO_STEPS;
	}

	/**
	 * @return the row of the run, or the details of the step this is a child of
	 */
	public Object getParent()
	{
		return i_parent;
	}

	/**
	 * @return the row of the run this execution belongs to
	 */
	public PMRow getParentRow()
	{
		Object parent = i_parent;
		while (parent instanceof PMExecutionDetails)
		{
			parent = ((PMExecutionDetails) parent).getParent();
		}
		return (PMRow) parent;
	}

	public String getUuid()
	{
		return i_uuid;
	}

	public String getEventName()
	{
		return i_eventName;
	}

	public Date getStartDateTime()
	{
		return i_startDateTime;
	}

	public Date getEndDateTime()
	{
		return i_endDateTime;
	}

	/**
	 * Sets the times and the outcome of the execution.
	 */
	public void setExecution(Date start, Date end, int state, boolean success)
	{
		i_startDateTime = start;
		i_endDateTime = end;
		i_executionStateVal = state;
		i_executionSuccess = success;
	}

	/**
	 * @return the execution state, as the history's state numbers
	 */
	public int getExecutionStateVal()
	{
		return i_executionStateVal;
	}

	public boolean getExecutionSuccess()
	{
		return i_executionSuccess;
	}

	/**
	 * @return whether the step ran once per item of an iteration list
	 */
	public boolean isIterative()
	{
		return i_iterative;
	}

	public void setIterative(boolean iterative)
	{
		i_iterative = iterative;
	}

	/**
	 * @return whether this is the cleanup run of a step
	 */
	public boolean isCleanup()
	{
		return i_cleanup;
	}

	public boolean hasLog()
	{
		return i_log != null;
	}

	public PMLog getLog()
	{
		return i_log;
	}

	public void setLogText(String text)
	{
		i_log = new PMLog(this, text);
	}

	public int getArtifactLocationCount()
	{
		return i_artifactLocations.length;
	}

	/**
	 * @return the repository URI of an artifact the execution wrote
	 */
	public String getArtifactLocation(int index)
	{
		return i_artifactLocations[index];
	}

	public void setArtifactLocations(String[] locations)
	{
		i_artifactLocations = locations;
	}

	/**
	 * @return the iterations and cleanup of the step, or null before they are fetched
	 */
	public PMChildExecutionDetails getChildren()
	{
		return i_children;
	}

	public void setChildren(PMChildExecutionDetails children)
	{
		i_children = children;
	}

	public boolean areChildrenKnown()
	{
		return i_children != null;
	}
}
