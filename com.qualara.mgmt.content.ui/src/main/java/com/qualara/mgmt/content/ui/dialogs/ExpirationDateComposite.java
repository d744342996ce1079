/*
 * Three radio buttons in a three-column grid choose never, a period set with a spinner and a
 * combo, or a date from a DateWidget. updateEnablement runs after every radio selection and
 * enables only the inputs of the chosen option. The constructor preselects a period when an
 * ExpiresAfter is given, ahead of any ExpirationDate, and otherwise never. getExpirationDate turns
 * the choice into a concrete date, counting a period from the current time. getExpiresAfter
 * reports the spinner and combo as they stand, whichever button is chosen.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.execution.xml.ExpiresAfter;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.repository.schema.ExpirationDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * Chooses when something expires: never (button 0), after a period of days, weeks, months or
 * years (button 1) or on a date (button 2).
 */
public class ExpirationDateComposite extends Composite
{
	/** Periods as stored in ExpiresAfter, in the order of the combo, with their Calendar fields. */
	private static final String[] c_periods = { "days", "weeks", "months", "years" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * This array runs in parallel with c_periods, so a single combo index picks both the stored
	 * name and the Calendar field.
	 */
	private static final int[] c_calendarFields = { Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR };

	private Button[] i_buttons = new Button[3];

	private Spinner i_number;

	private Combo i_period;

	private DateWidget i_date;

	public ExpirationDateComposite(Composite parent, int style, ExpirationDate expirationDate, ExpiresAfter expiresAfter)
	{
		super(parent, style);
		setLayout(new GridLayout(3, false));
		// A span of 3 puts never on a row of its own; after and on each take one cell, followed by
		// their inputs.
		i_buttons[0] = createRadio(Messages.getString("ExpirationDateComposite.never"), 3); //$NON-NLS-1$
		i_buttons[1] = createRadio(Messages.getString("ExpirationDateComposite.after"), 1); //$NON-NLS-1$
		i_number = new Spinner(this, SWT.BORDER);
		// The spinner starts at 1, ranges from 1 to 9999, has no decimal digits, steps by 1 and
		// pages by 10.
		i_number.setValues(1, 1, 9999, 0, 1, 10);
		i_period = new Combo(this, SWT.READ_ONLY);
		for (String period : c_periods)
		{
			i_period.add(Messages.getString("ExpirationDateComposite.period." + period)); //$NON-NLS-1$
		}
		i_period.select(0);
		i_buttons[2] = createRadio(Messages.getString("ExpirationDateComposite.on"), 1); //$NON-NLS-1$
		i_date = new DateWidget(this, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		// Today is the default, so choosing a date always has a value even when no ExpirationDate
		// is given.
		i_date.setDate(new Date());

		int selected = 0;
		if (expiresAfter != null)
		{
			selected = 1;
			i_number.setSelection(expiresAfter.getNumber());
			// A period string not found in c_periods gives indexOf -1, which Math.max turns into 0
			// (days).
			i_period.select(Math.max(0, Arrays.asList(c_periods).indexOf(expiresAfter.getExpirationPeriod())));
		}
		else if (expirationDate != null && expirationDate.getValue() != null)
		{
			selected = 2;
			i_date.setDate(expirationDate.getValue());
		}
		// selected indexes i_buttons with the same meaning as getSelectedButton: 0 never, 1
		// period, 2 date.
		i_buttons[selected].setSelection(true);
		updateEnablement();
	}

	private Button createRadio(String text, int span)
	{
		Button button = new Button(this, SWT.RADIO);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				updateEnablement();
			}
		});
		return button;
	}

	private void updateEnablement()
	{
		i_number.setEnabled(i_buttons[1].getSelection());
		i_period.setEnabled(i_buttons[1].getSelection());
		i_date.setEnabled(i_buttons[2].getSelection());
	}

	/**
	 * @return 0 never, 1 after a period, 2 on a date
	 */
	public int getSelectedButton()
	{
		// The check starts at 1, so when neither the period nor the date button is selected, the
		// answer falls back to 0 (never).
		for (int i = 1; i < i_buttons.length; i++)
		{
			if (i_buttons[i].getSelection())
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * @return the chosen date; for a period, the date that far from now; no value for never
	 */
	public ExpirationDate getExpirationDate()
	{
		// For never, the object is returned with no value set.
		ExpirationDate expirationDate = new ExpirationDate();
		int selected = getSelectedButton();
		if (selected == 2)
		{
			expirationDate.setValue(i_date.getDate());
		}
		else if (selected == 1)
		{
			Calendar calendar = Calendar.getInstance();
			// For example, a spinner value of 3 with "weeks" runs add(WEEK_OF_YEAR, 3), which
			// gives the date 21 days from now.
			calendar.add(c_calendarFields[i_period.getSelectionIndex()], i_number.getSelection());
			expirationDate.setValue(calendar.getTime());
		}
		return expirationDate;
	}

	public ExpiresAfter getExpiresAfter()
	{
		ExpiresAfter expiresAfter = new ExpiresAfter();
		// The values are filled in whichever button is selected; callers use getSelectedButton to
		// decide whether they apply.
		expiresAfter.setNumber(i_number.getSelection());
		expiresAfter.setExpirationPeriod(c_periods[i_period.getSelectionIndex()]);
		return expiresAfter;
	}
}
