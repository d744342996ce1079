/*
 * Edits a date custom property with a bordered drop-down date widget. load puts a Date into the
 * widget, getValue reads the widget's date back, and each selection in the widget reports a value
 * change to the listener.
 */
package com.qualara.mgmt.content.ui.properties.types;

import com.qualara.mgmt.content.ui.widgets.DateWidget;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a date custom property with a drop-down date picker.
 */
public class CustomDateControlProvider extends CustomPropertyControlProvider
{
	public CustomDateControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
	}

	protected Control createControl(Composite parent)
	{
		DateWidget widget = new DateWidget(parent, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		widget.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				fireValuesChanged();
			}
		});
		return widget;
	}

	/**
	 * The value is cast to Date, so a value of any other type fails here.
	 */
	public void load(Object value)
	{
		((DateWidget) getControl()).setDate((Date) value);
	}

	public Object getValue()
	{
		return ((DateWidget) getControl()).getDate();
	}
}
