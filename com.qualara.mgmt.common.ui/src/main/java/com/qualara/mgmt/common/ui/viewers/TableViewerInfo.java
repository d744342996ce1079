package com.qualara.mgmt.common.ui.viewers;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ColumnLayoutData;

/**
 * What CommonViewerFactory needs to build a table viewer: the column headings, their default
 * layout, and the settings (with a key prefix) in which the column widths are kept.
 */
public class TableViewerInfo
{
	private final String[] i_columnHeadings;

	private ColumnLayoutData[] i_defaultColumnLayout;

	private IDialogSettings i_settings;

	private String i_settingsPrefix;

	public TableViewerInfo(String[] columnHeadings)
	{
		i_columnHeadings = columnHeadings;
	}

	public String[] getColumnHeadings()
	{
		return i_columnHeadings;
	}

	public ColumnLayoutData[] getDefaultColumnLayout()
	{
		return i_defaultColumnLayout;
	}

	public void setDefaultColumnLayout(ColumnLayoutData[] defaultColumnLayout)
	{
		i_defaultColumnLayout = defaultColumnLayout;
	}

	public IDialogSettings getSettings()
	{
		return i_settings;
	}

	public void setSettings(IDialogSettings settings)
	{
		i_settings = settings;
	}

	public String getSettingsPrefix()
	{
		return i_settingsPrefix;
	}

	public void setSettingsPrefix(String settingsPrefix)
	{
		i_settingsPrefix = settingsPrefix;
	}
}
