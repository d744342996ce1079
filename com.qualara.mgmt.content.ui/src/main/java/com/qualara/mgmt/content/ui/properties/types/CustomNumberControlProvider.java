package com.qualara.mgmt.content.ui.properties.types;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a numeric custom property as text in the default locale's number format. The text is
 * valid when empty or a whole number string; each edit re-reports the valid state.
 */
public class CustomNumberControlProvider extends CustomStringControlProvider
{
	public CustomNumberControlProvider(Composite parent, String label, boolean fillHorizontal)
	{
		super(parent, label, fillHorizontal);
	}

	protected void textModified(String text)
	{
		super.textModified(text);
		fireValidStateChanged();
	}

	public boolean isValid()
	{
		String text = ((Text) getControl()).getText().trim();
		return text.length() == 0 || parse(text) != null;
	}

	/**
	 * @return the number as a Double, or null when the text is empty or not a number
	 */
	public Object getValue()
	{
		return parse(((Text) getControl()).getText().trim());
	}

	private Double parse(String text)
	{
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance().parse(text, position);
		return number != null && position.getIndex() == text.length() ? Double.valueOf(number.doubleValue()) : null;
	}
}
