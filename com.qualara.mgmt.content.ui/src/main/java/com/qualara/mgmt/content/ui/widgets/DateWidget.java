/*
 * A composite wrapping one SWT DateTime, whose date it reads and writes through Calendar, with
 * selection, enablement and focus passed on to it.
 */
package com.qualara.mgmt.content.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * A date picker: a composite holding one SWT DateTime of the given style (for example a drop-down
 * date). getDate answers the picked day at midnight.
 */
public class DateWidget extends Composite
{
	private DateTime i_dateTime;

	/**
	 * The style goes to the inner DateTime; the composite itself always gets SWT.NONE.
	 */
	public DateWidget(Composite parent, int style)
	{
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		i_dateTime = new DateTime(this, style);
	}

	public Date getDate()
	{
		Calendar calendar = Calendar.getInstance();
		// Clearing zeroes the time fields, so the Date is that day at midnight local time instead
		// of carrying the current hour.
		calendar.clear();
		// DateTime and Calendar both count months from zero, so the month passes through
		// unchanged.
		calendar.set(i_dateTime.getYear(), i_dateTime.getMonth(), i_dateTime.getDay());
		return calendar.getTime();
	}

	public void setDate(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only year, month and day of the date in the default time zone reach the picker; its time
		// of day is dropped.
		i_dateTime.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void addSelectionListener(SelectionListener listener)
	{
		i_dateTime.addSelectionListener(listener);
	}

	public void setEnabled(boolean enabled)
	{
		// The state is also set on the DateTime so the picker itself follows it.
		super.setEnabled(enabled);
		i_dateTime.setEnabled(enabled);
	}

	public boolean setFocus()
	{
		return i_dateTime.setFocus();
	}
}
