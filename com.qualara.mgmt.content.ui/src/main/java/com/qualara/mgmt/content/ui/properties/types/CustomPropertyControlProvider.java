package com.qualara.mgmt.content.ui.properties.types;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One row of a custom property editor in a two-column grid: the property's label, then the control
 * that edits its value (made by the subclass for the property's type). Changes are reported to the
 * ICustomPropertyValuesListener.
 */
public abstract class CustomPropertyControlProvider
{
	private Label i_label;

	private Control i_control;

	private String i_customPropertyID;

	private ICustomPropertyValuesListener i_listener;

	/**
	 * @param fillHorizontal whether the control takes the whole width of its column
	 */
	protected CustomPropertyControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		i_label = new Label(parent, SWT.NONE);
		i_label.setText(label);
		i_label.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		i_control = createControl(parent);
		i_control.setLayoutData(new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, fillHorizontal, false));
	}

	protected abstract Control createControl(Composite parent);

	/**
	 * @return the value as the property's type (Boolean, Date, Double, String, MultiSelectionValue[])
	 */
	public abstract Object getValue();

	public boolean isValid()
	{
		return true;
	}

	public Control getControl()
	{
		return i_control;
	}

	public Label getLabelControl()
	{
		return i_label;
	}

	public String getCustomPropertyID()
	{
		return i_customPropertyID;
	}

	public void setCustomPropertyID(String customPropertyID)
	{
		i_customPropertyID = customPropertyID;
	}

	public void setCustomPropertyValuesListener(ICustomPropertyValuesListener listener)
	{
		i_listener = listener;
	}

	protected void fireValuesChanged()
	{
		if (i_listener != null)
		{
			i_listener.valuesChanged();
		}
	}

	protected void fireValidStateChanged()
	{
		if (i_listener != null)
		{
			i_listener.validStateChanged();
		}
	}
}
