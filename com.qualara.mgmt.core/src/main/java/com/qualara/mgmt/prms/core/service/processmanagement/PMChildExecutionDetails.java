package com.qualara.mgmt.prms.core.service.processmanagement;

/**
 * The children of a step's execution: its iterations and the run of its cleanup, if any.
 */
public class PMChildExecutionDetails
{
	private PMChildExecution[] i_iterations;
	private PMExecutionDetails i_cleanUp;

	public PMChildExecutionDetails(PMChildExecution[] iterations, PMExecutionDetails cleanUp)
	{
		i_iterations = iterations;
		i_cleanUp = cleanUp;
	}

	public int getIterationsCount()
	{
		return i_iterations.length;
	}

	public PMChildExecution getIterations(int index)
	{
		return i_iterations[index];
	}

	/**
	 * @return the cleanup run, or null
	 */
	public PMExecutionDetails getCleanUp()
	{
		return i_cleanUp;
	}
}
