package com.qualara.mgmt.prms.core.service.processmanagement;

/**
 * One iteration of an iterative step's execution, numbered from its index.
 */
public class PMChildExecution extends PMExecutionDetails
{
	private int i_index;

	public PMChildExecution(PMExecutionDetails parent, String uuid, String eventName, int index)
	{
		super(parent, uuid, eventName);
		i_index = index;
	}

	public int getIndex()
	{
		return i_index;
	}
}
