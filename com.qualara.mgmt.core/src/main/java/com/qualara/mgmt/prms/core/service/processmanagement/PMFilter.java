package com.qualara.mgmt.prms.core.service.processmanagement;

import java.util.Date;

import com.qualara.mgmt.common.core.model.BaseManagementServer;

/**
 * A query of the execution history (filter type 0) or of the schedules (filter type 1) of one
 * server: the conditions a row must meet when filtering is enabled, the sort order and the number
 * of rows of the first page.
 */
public class PMFilter
{
	public static final int EXECUTION_HISTORY = 0;
	public static final int SCHEDULES = 1;

	/**
	 * A span of time, both ends included.
	 */
	public static class DateRange
	{
		private Date i_startDate;
		private Date i_endDate;

		public DateRange(Date startDate, Date endDate)
		{
			i_startDate = startDate;
			i_endDate = endDate;
		}

		public Date getStartDate()
		{
			return i_startDate;
		}

		public Date getEndDate()
		{
			return i_endDate;
		}
	}

	private BaseManagementServer i_server;
	private int i_filterType;
	private boolean i_filteringEnabled;
	private String i_jobName;
	private boolean i_useJobInEditor;
	private String i_jobVersionLabel;
	private String i_completionStatus;
	private String i_eventExecutionStateString;
	private String i_executionMode;
	private DateRange i_executionStartDateRange;
	private boolean i_includeTimeBasedSchedules;
	private boolean i_includeMessageBasedSchedules;
	private String i_messageDomain;
	private String i_messageText;
	private String i_messageSelector;
	private int i_numRowsRequested;
	private String i_sortColumn;
	private boolean i_sortOrderAscending;

	/**
	 * History is sorted newest run first, schedules by their next start.
	 */
	public PMFilter(BaseManagementServer server, int filterType)
	{
		i_server = server;
		i_filterType = filterType;
		i_sortColumn = filterType == EXECUTION_HISTORY ? "eventexe.startDateTime" : "next.trigger"; //$NON-NLS-1$ //$NON-NLS-2$
		i_sortOrderAscending = filterType != EXECUTION_HISTORY;
	}

	public BaseManagementServer getServer()
	{
		return i_server;
	}

	public int getFilterType()
	{
		return i_filterType;
	}

	public boolean isFilteringEnabled()
	{
		return i_filteringEnabled;
	}

	public void setFilteringEnabled(boolean enabled)
	{
		i_filteringEnabled = enabled;
	}

	/**
	 * @return the repository path of the job whose rows are wanted, or null for all jobs
	 */
	public String getJobName()
	{
		return i_jobName;
	}

	public void setJobName(String jobName)
	{
		i_jobName = jobName;
	}

	/**
	 * @return whether the job is the one in the active job editor, set as job name when querying
	 */
	public boolean useJobInEditor()
	{
		return i_useJobInEditor;
	}

	public void setUseJobInEditor(boolean useJobInEditor)
	{
		i_useJobInEditor = useJobInEditor;
	}

	public String getJobVersionLabel()
	{
		return i_jobVersionLabel;
	}

	public void setJobVersionLabel(String label)
	{
		i_jobVersionLabel = label;
	}

	/**
	 * @return the completion code wanted ("0" success, "2" failure), or null
	 */
	public String getCompletionStatus()
	{
		return i_completionStatus;
	}

	public void setCompletionStatus(String status)
	{
		i_completionStatus = status;
	}

	/**
	 * @return the execution state wanted, as its number, or null
	 */
	public String getEventExecutionStateString()
	{
		return i_eventExecutionStateString;
	}

	public void setEventExecutionStateString(String state)
	{
		i_eventExecutionStateString = state;
	}

	public String getExecutionMode()
	{
		return i_executionMode;
	}

	public void setExecutionMode(String mode)
	{
		i_executionMode = mode;
	}

	/**
	 * @return the span the run's start (or the schedule's next start) must lie in, or null
	 */
	public DateRange getExecutionStartDateRange()
	{
		return i_executionStartDateRange;
	}

	public void setExecutionStartDateRange(Date startDate, Date endDate)
	{
		i_executionStartDateRange = new DateRange(startDate, endDate);
	}

	public boolean isIncludeTimeBasedSchedules()
	{
		return i_includeTimeBasedSchedules;
	}

	public void setIncludeTimeBasedSchedules(boolean include)
	{
		i_includeTimeBasedSchedules = include;
	}

	public boolean isIncludeMessageBasedSchedules()
	{
		return i_includeMessageBasedSchedules;
	}

	public void setIncludeMessageBasedSchedules(boolean include)
	{
		i_includeMessageBasedSchedules = include;
	}

	public String getMessageDomain()
	{
		return i_messageDomain;
	}

	public void setMessageDomain(String domain)
	{
		i_messageDomain = domain;
	}

	public String getMessageText()
	{
		return i_messageText;
	}

	public void setMessageText(String text)
	{
		i_messageText = text;
	}

	public String getMessageSelector()
	{
		return i_messageSelector;
	}

	public void setMessageSelector(String selector)
	{
		i_messageSelector = selector;
	}

	public int getNumRowsRequested()
	{
		return i_numRowsRequested;
	}

	public void setNumRowsRequested(int rows)
	{
		i_numRowsRequested = rows;
	}

	/**
	 * @return the column (field name) the rows are sorted by
	 */
	public String getSortColumn()
	{
		return i_sortColumn;
	}

	public void setSortColumn(String column)
	{
		i_sortColumn = column;
	}

	public boolean isSortOrderAscending()
	{
		return i_sortOrderAscending;
	}

	public void setSortOrderAscending(boolean ascending)
	{
		i_sortOrderAscending = ascending;
	}
}
