package com.qualara.mgmt.prms.core.service.processmanagement;

/**
 * The log text of an execution.
 */
public class PMLog
{
	private PMExecutionDetails i_parent;
	private String i_logText;

	public PMLog(PMExecutionDetails parent, String logText)
	{
		i_parent = parent;
		i_logText = logText;
	}

	public String getLogText()
	{
		return i_logText;
	}

	/**
	 * @return the execution the log belongs to
	 */
	public PMExecutionDetails getParent()
	{
		return i_parent;
	}
}
