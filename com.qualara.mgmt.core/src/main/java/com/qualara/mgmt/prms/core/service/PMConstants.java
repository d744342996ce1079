package com.qualara.mgmt.prms.core.service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Constants of the execution history and schedule views: the date formats of the server's rows,
 * of the display and of the filter dialogs' settings, and the keys of those settings.
 */
public final class PMConstants
{
	/**
	 * The form in which the server writes dates into the columns of its rows.
	 */
	public static final DateFormat SERVER_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"); //$NON-NLS-1$

	/**
	 * The form in which the views show dates.
	 */
	public static final DateFormat DISPLAY_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	/**
	 * The form in which the filter dialogs keep dates in their settings.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$

	/**
	 * Every key of the filter dialogs' settings.
	 */
	public static final String[] FILTER_DIALOG_SETTINGS = { "EnableAllFilters", "JobChecked", "SelectedJobChecked", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"UserEnteredJobChecked", "UserEnteredJobText", "VersionChecked", "VersionComboSelection", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"LastRunStatusChecked", "LastRunStatusComboSelection", "NextScheduledDateChecked", "RelativeTimeChecked", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"RelativeTimeComboSeletion", "AbsoluteTimeChecked", "AbsoluteStartTimeComboSeletion", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"AbsoluteEndTimeComboSeletion", "ExecutionModeChecked", "ExecutionMode", "ScheduleTypeChecked", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"TimeBasedScheduleChecked", "MessageBasedScheduleChecked", "MessageDomainChecked", "MessageDomainName", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"MessageTextChecked", "MessageText", "MessageSelectorChecked", "MessageSelector" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private PMConstants()
	{
	}
}
