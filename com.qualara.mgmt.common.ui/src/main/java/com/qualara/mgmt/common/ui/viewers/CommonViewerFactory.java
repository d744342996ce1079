package com.qualara.mgmt.common.ui.viewers;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Builds the client's viewers the same way everywhere.
 */
public class CommonViewerFactory
{
	private CommonViewerFactory()
	{
	}

	/**
	 * Makes a viewer on the table with one column per heading, headers and lines shown. A column
	 * takes the width the user last gave it, kept in the info's settings under
	 * prefix.column.index, else its default layout. The table fills its cell of the parent's grid
	 * (callers may give it other layout data afterwards).
	 */
	public static TableViewer createTableViewer(Table table, TableViewerInfo info)
	{
		final IDialogSettings settings = info.getSettings();
		final String prefix = info.getSettingsPrefix() + ".column."; //$NON-NLS-1$
		String[] headings = info.getColumnHeadings();
		TableLayout layout = new TableLayout();
		for (int i = 0; i < headings.length; i++)
		{
			final String key = prefix + i;
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(headings[i]);
			int width = settings != null && settings.get(key) != null ? settings.getInt(key) : 0;
			layout.addColumnData(width > 0 ? new ColumnPixelData(width) : info.getDefaultColumnLayout()[i]);
			if (settings != null)
			{
				column.addControlListener(new ControlAdapter()
				{
					public void controlResized(ControlEvent e)
					{
						settings.put(key, column.getWidth());
					}
				});
			}
		}
		table.setLayout(layout);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		return new TableViewer(table);
	}
}
