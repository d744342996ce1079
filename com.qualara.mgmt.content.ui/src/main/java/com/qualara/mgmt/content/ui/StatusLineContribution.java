/*
 * Keeps the status-line text in a field, so setText works both before fill creates the CLabel and
 * after that label is disposed.
 */
package com.qualara.mgmt.content.ui;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * A text field of the status line, e.g. the number of rows a view shows.
 */
public class StatusLineContribution extends ContributionItem
{
	private static final int WIDTH_IN_CHARS = 30;

	private String i_text;

	private CLabel i_label;

	public StatusLineContribution(String text)
	{
		i_text = text;
	}

	public void fill(Composite parent)
	{
		i_label = new CLabel(parent, SWT.SHADOW_NONE);
		StatusLineLayoutData data = new StatusLineLayoutData();
		// The width is the font height times 30; for example, a 9-point font gives a widthHint of
		// 270.
		data.widthHint = i_label.getFont().getFontData()[0].getHeight() * WIDTH_IN_CHARS;
		i_label.setLayoutData(data);
		i_label.setText(i_text);
	}

	public void setText(String text)
	{
		i_text = text;
		// Before fill, or after disposal, only i_text changes, and the next fill shows it.
		if(i_label != null && !i_label.isDisposed())
		{
			i_label.setText(text);
		}
	}
}
