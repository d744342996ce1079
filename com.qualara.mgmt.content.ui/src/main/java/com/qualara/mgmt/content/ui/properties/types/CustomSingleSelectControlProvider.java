/*
 * Edits a single-select custom property with a read-only combo. load fills the combo with the
 * names of the allowed values and selects the one marked selected. getValue returns the shown name
 * as a String, and each selection reports a value change to the listener.
 */
package com.qualara.mgmt.content.ui.properties.types;

import com.qualara.mgmt.content.ui.properties.MultiSelectionValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a single-select custom property with a read-only combo of its allowed values.
 */
public class CustomSingleSelectControlProvider extends CustomPropertyControlProvider
{
	public CustomSingleSelectControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
	}

	protected Control createControl(Composite parent)
	{
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				fireValuesChanged();
			}
		});
		return combo;
	}

	/**
	 * @param value the allowed values (MultiSelectionValue[]); the selected one is shown
	 */
	public void load(Object value)
	{
		Combo combo = (Combo) getControl();
		MultiSelectionValue[] values = (MultiSelectionValue[]) value;
		// The combo index matches the array index, so select(i) picks the item just added. If
		// several values are marked selected, the last one marked wins, because each select
		// replaces the one before.
		for (int i = 0; i < values.length; i++)
		{
			combo.add(values[i].getName());
			if (values[i].getIsSelected())
			{
				combo.select(i);
			}
		}
	}

	public Object getValue()
	{
		return ((Combo) getControl()).getText();
	}
}
