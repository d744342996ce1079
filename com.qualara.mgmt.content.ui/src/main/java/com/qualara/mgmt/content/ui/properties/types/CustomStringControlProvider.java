package com.qualara.mgmt.content.ui.properties.types;

import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;

import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a string custom property in a text field that can carry content assist. A change is
 * reported only when the text differs from the original value.
 */
public class CustomStringControlProvider extends CustomPropertyControlProvider
{
	private DecoratedField i_field;

	protected String i_originalValue;

	public CustomStringControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
	}

	protected Control createControl(Composite parent)
	{
		i_field = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(parent, SWT.BORDER);
		final Text text = (Text) i_field.getControl();
		text.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				textModified(text.getText());
			}
		});
		return i_field.getLayoutControl();
	}

	/**
	 * The text control itself (getControl of the decorated field), not the field's layout
	 * composite.
	 */
	public Control getControl()
	{
		return i_field.getControl();
	}

	public DecoratedField getDecoratedTextField()
	{
		return i_field;
	}

	public void storeOriginalValue(String value)
	{
		i_originalValue = value;
	}

	protected void textModified(String text)
	{
		if (!text.equals(i_originalValue))
		{
			fireValuesChanged();
		}
	}

	public Object getValue()
	{
		return ((Text) getControl()).getText();
	}
}
