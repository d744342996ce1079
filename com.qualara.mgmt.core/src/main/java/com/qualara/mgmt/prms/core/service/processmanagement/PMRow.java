package com.qualara.mgmt.prms.core.service.processmanagement;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a query: a job run (eventexe.*, jobPath, fileversion.* ...) or a schedule
 * (schedule.*, trigger.*, messagedriven.* ...), its values by column name as the server wrote
 * them. A run's step details are attached once they have been fetched. Two shared rows stand for a
 * row not yet fetched and one that could not be fetched.
 */
public class PMRow
{
	public static final PMRow NOT_YET_RETRIEVED = new PMRow(null);
	public static final PMRow ERROR_ROW = new PMRow(null);

	private Map<String, String> i_columns;
	private PMExecutionDetails[] i_details;

	/**
	 * @param columns the row's values by column name
	 */
	public PMRow(Map<String, String> columns)
	{
		i_columns = columns == null ? new HashMap<String, String>() : columns;
	}

	/**
	 * @return the value of the column, or null when the row has none
	 */
	public String getColumn(String name)
	{
		return i_columns.get(name);
	}

	public boolean isNotYetRetrieved()
	{
		return this == NOT_YET_RETRIEVED;
	}

	public boolean isError()
	{
		return this == ERROR_ROW;
	}

	/**
	 * @return the details of the run's steps, or null before they are fetched
	 */
	public PMExecutionDetails[] getDetails()
	{
		return i_details;
	}

	public void setDetails(PMExecutionDetails[] details)
	{
		i_details = details;
	}

	public boolean areDetailsKnown()
	{
		return i_details != null;
	}
}
