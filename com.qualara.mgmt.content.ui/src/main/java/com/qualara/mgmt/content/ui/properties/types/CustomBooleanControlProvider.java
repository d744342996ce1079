/*
 * Edits a boolean custom property with a check box. load sets the box from a Boolean, getValue
 * reads it back as a Boolean, and every click on the box reports a value change to the listener.
 */
package com.qualara.mgmt.content.ui.properties.types;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a yes/no custom property with a check box.
 */
public class CustomBooleanControlProvider extends CustomPropertyControlProvider
{
	public CustomBooleanControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
	}

	protected Control createControl(Composite parent)
	{
		Button button = new Button(parent, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				fireValuesChanged();
			}
		});
		return button;
	}

	/**
	 * The value must be a non-null Boolean, because the cast and the unboxing fail on anything
	 * else.
	 */
	public void load(Object value)
	{
		((Button) getControl()).setSelection(((Boolean) value).booleanValue());
	}

	public Object getValue()
	{
		return Boolean.valueOf(((Button) getControl()).getSelection());
	}
}
