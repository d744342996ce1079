package com.qualara.mgmt.content.ui.properties.types;

import com.qualara.mgmt.content.ui.properties.MultiSelectionValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits a multi-select custom property with a table of check boxes, one per allowed value.
 */
public class CustomMultiSelectControlProvider extends CustomPropertyControlProvider
{
	private MultiSelectionValue[] i_values = new MultiSelectionValue[0];

	public CustomMultiSelectControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
		((GridData) getControl().getLayoutData()).heightHint = 80;
	}

	protected Control createControl(Composite parent)
	{
		Table table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		table.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (e.detail == SWT.CHECK)
				{
					fireValuesChanged();
				}
			}
		});
		return table;
	}

	/**
	 * @param value the allowed values (MultiSelectionValue[]); the selected ones are checked
	 */
	public void load(Object value)
	{
		i_values = (MultiSelectionValue[]) value;
		for (MultiSelectionValue selectionValue : i_values)
		{
			TableItem item = new TableItem((Table) getControl(), SWT.NONE);
			item.setText(selectionValue.getName());
			item.setChecked(selectionValue.getIsSelected());
		}
	}

	/**
	 * @return the loaded values (MultiSelectionValue[]) with their selection set from the check boxes
	 */
	public Object getValue()
	{
		TableItem[] items = ((Table) getControl()).getItems();
		for (int i = 0; i < items.length; i++)
		{
			i_values[i].setIsSelected(items[i].getChecked());
		}
		return i_values;
	}
}
