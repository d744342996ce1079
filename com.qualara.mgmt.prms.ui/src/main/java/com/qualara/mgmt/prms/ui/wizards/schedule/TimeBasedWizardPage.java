package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.ProcessUtil;
import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.HourlySchedule;
import com.qualara.process.scheduling.MonthlySchedule;
import com.qualara.process.scheduling.OnceSchedule;
import com.qualara.process.scheduling.RecurringSchedule;
import com.qualara.process.scheduling.RelativeMonthlySchedule;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.WeeklySchedule;
import com.qualara.process.scheduling.YearlySchedule;
import com.qualara.process.scheduling.types.RelativeDay;
import com.qualara.process.scheduling.types.RelativeOccurrence;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.exolab.castor.types.Time;

@PRMSuiCopyright(
		"\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Example Deployment Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class TimeBasedWizardPage extends WizardPage
{
	/** Log4j logger to append any issues to the log file */
	private static Logger c_logger = Logger.getLogger(TimeBasedWizardPage.class);

	/** The name of this wizard page */
	private static final String PAGE_NAME = "TimeBasedWizardPage"; //$NON-NLS-1$

	private static final String HELP_CONTEXT_ID = ContentContextHelp.HELP_LOC + "idh_dlg_job_schedule"; //$NON-NLS-1$

	/** Number of numbered day entries in the day of month combo */
	private static final int DAYS_IN_MONTH = 31;

	/** Minimum width of the number "Recur every" fields, in pixels */
	private static final int RECUR_MIN_WIDTH = 20;

	/** Number of milliseconds per minute */
	private static final int MS_PER_MINUTE = ( 60 * 1000 );

	/** Number of milliseconds per hour */
	private static final int MS_PER_HOUR = MS_PER_MINUTE * 60;

	/** Maximum number of characters in the "Recur every" fields */
	private static final int RECUR_TEXT_LIMIT = 4;

	/** True while the controls are being updated from the schedule */
	boolean i_inUpdate = false;

	/** The schedule being created/edited */
	private Schedule i_schedule;

	/**
	 * Used to parse/format the widget which allows the time of day the schedule
	 * will run to be specified
	 */
	private DateFormat i_timeFormat;

	/** The configuration mode of this wizard page */
	private int i_mode;

	/** Allows the time of day the schedule will run to be specified */
	private Combo i_timeCombo;

	/** Allows the type of recurrance to be specified */
	private Button i_once;
	private Button i_hourly;
	private Button i_daily;
	private Button i_weekly;
	private Button i_monthly;

	/** Allow modification of the recurrance properties */
	private Composite i_onceControls;
	private Composite i_hourlyControls;
	private Composite i_dailyControls;
	private Composite i_weeklyControls;
	private Composite i_monthlyControls;

	/** Displays dynamically changing recurrance controls */
	private Composite i_recurrenceArea;

	/** Displays the correct recurrance controls only */
	private StackLayout i_recurrenceStack;

	/** Allows the range of the recurrance pattern to be specified */
	private Group i_rangeControls;

	/** Allows the single execution date to be specified */
	private DateWidget i_onceDate;

	/** Allow number of times daily execution occurs to be specified */
	private Text i_dailyRecur;

	/** Allow number of times hourly execution occurs to be specified */
	private Text i_hourlyRecur;

	/** Allow number of times weekly execution occurs to be specified */
	private Text i_weeklyRecur;

	/** Allow day(s) of week weekly execution occurs to be specified */
	private List i_weekday;

	/** Allow number of times monthly execution occurs to be specified */
	private Text i_monthlyRecur;

	/** Allows day within month execution occurs to be specified */
	private Combo i_dayOfMonth;

	/** When to begin the schedule */
	private DateWidget i_startDate;

	/** Label of the start date control */
	private Label i_startDateLabel;

	/** When the end the schedule */
	private Button i_noEnd;
	private Button i_end;
	private DateWidget i_endDate;

	/**
	 * The selection listener for the recurrence pattern radio buttons
	 */
	private SelectionListener i_recurrenceListener = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			Button button = (Button) event.widget;
			// Radio buttons fire for the button being deselected as well as the one being
			// selected. Reacting only to the selected one builds the schedule once per change.
			if (button.getSelection() == false)
			{
				return;
			}
			// Stops updateSchedule from running again while updateControls is pushing schedule
			// values into the controls.
			if(i_inUpdate == true)
			{
				return;
			}
			updateSchedule();
		}
	};

	/**
	 * The selection listenser for the various date widgets on the panel.  It
	 * updates the schedule and the page completion state
	 */
	private SelectionListener i_dateListener = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			if(i_inUpdate == true)
			{
				return;
			}

			updateSchedule();
			
			updatePageComplete();
		}
	};

	/**
	 * Listener for keystrokes in the "Recur every XXX" controls.
	 */
	private KeyListener i_keyListener = new KeyListener()
	{
		public void keyReleased(KeyEvent e)
		{
			updatePageComplete();
		}

		public void keyPressed(KeyEvent e)
		{
			if(i_inUpdate == true)
			{
			    return;
			}
			char c = e.character;
			int keyCode = e.keyCode;
			// Lets through only digits and editing or arrow keys. With the four-character limit, a
			// typed interval is between 0 and 9999, or empty.
			if((Character.isDigit(c) == false) && (keyCode != SWT.BS) &&
					(keyCode != SWT.DEL) && (keyCode != SWT.ARROW_LEFT) &&
					(keyCode != SWT.ARROW_RIGHT))
			{
				e.doit = false;
			}
		}
	};

	/**
	 * The one and only constructor for this wizard page
	 */
	public TimeBasedWizardPage(int mode, Schedule schedule)
	{
		super(PAGE_NAME, Messages.getString("TimeBasedWizardPage.title"), null); //$NON-NLS-1$
		i_schedule = schedule;
		// The short time style of the default locale is used both to fill and to parse the time
		// combo.
		i_timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		i_mode = mode;
	}

	/**
	 * Construct the control for this wizard page
	 *
	 * @param parent the parent <code>Composite</code>
	 */
	public void createControl(Composite parent)
	{
		// Create the control
		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		// Set the layout for the composite
		GridLayout gl = new GridLayout(2, false);
		composite.setLayout(gl);

		// Create the start time controls
		Label messageDomainLab = new Label(composite, SWT.NONE);
		messageDomainLab.setText(Messages.getString("TimeBasedWizardPage.label.startTime")); //$NON-NLS-1$
		i_timeCombo = new Combo(composite, SWT.DROP_DOWN);
		// Clearing the calendar and starting at hour 0 gives 24 entries from midnight to 23:00.
		// These are formatted in the locale's short time style, the same format getStartTime
		// parses.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		for(int i = 0; i < 24; ++i)
		{
			i_timeCombo.add(i_timeFormat.format(cal.getTime()));
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
		i_timeCombo.setText(i_timeFormat.format(new Date()));
		i_timeCombo.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updatePageComplete();
			}
		});

		// Create the "Recurrence Pattern" controls.
		addRecurrenceGroup(composite);

		// Create the "Range of Recurrence" controls.
		createRangeControls(composite);

		// Set the initial form data for the scheduling controls.
		if(i_mode == 1)
		{
			setOnceSchedule(new OnceSchedule());
			updateControls();
		} 
		else
		{
			updateControls();
			updateRecurrenceControls();
		}

		setControl(composite);
	}

	/**
	 * Create the recurrence pattern control group.
	 * 
	 * @param area
	 */
	private void addRecurrenceGroup(Composite area)
	{
	    // Set layout data for the recurrence controls
	    GridData recurrenceGridData = new GridData(GridData.FILL_HORIZONTAL);
	    recurrenceGridData.horizontalSpan = 4;
	    Group buttonGroup = new Group(area, SWT.SHADOW_OUT);
	    buttonGroup.setText(Messages.getString("TimeBasedWizardPage.group.recurrencePattern")); //$NON-NLS-1$
	    buttonGroup.setLayoutData(recurrenceGridData);
	    buttonGroup.setLayout(new GridLayout(3, false));

		// The buttons for setting recurrence.
		Composite buttonArea = new Composite(buttonGroup, SWT.NONE);
		buttonArea.setLayout(new GridLayout(1, false));

		i_once = new Button(buttonArea, SWT.RADIO);
		i_once.setText(Messages.getString("TimeBasedWizardPage.radio.once")); //$NON-NLS-1$
		i_once.addSelectionListener(i_recurrenceListener);

		i_hourly = new Button(buttonArea, SWT.RADIO);
		i_hourly.setText(Messages
				.getString("TimeBasedWizardPage.radio.hourly")); //$NON-NLS-1$
		i_hourly.addSelectionListener(i_recurrenceListener);

		i_daily = new Button(buttonArea, SWT.RADIO);
		i_daily.setText(Messages.getString("TimeBasedWizardPage.radio.daily")); //$NON-NLS-1$
		i_daily.addSelectionListener(i_recurrenceListener);

		i_weekly = new Button(buttonArea, SWT.RADIO);
		i_weekly.setText(Messages.getString("TimeBasedWizardPage.radio.weekly")); //$NON-NLS-1$
		i_weekly.addSelectionListener(i_recurrenceListener);

		i_monthly = new Button(buttonArea, SWT.RADIO);
		i_monthly.setText(Messages.getString("TimeBasedWizardPage.radio.monthly")); //$NON-NLS-1$
		i_monthly.addSelectionListener(i_recurrenceListener);

		// Create the area to hold the currently selected recurrence options.
		i_recurrenceArea = new Composite(buttonGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalAlignment = GridData.CENTER;
		i_recurrenceArea.setLayoutData(gridData);
		i_recurrenceStack = new StackLayout();
		i_recurrenceArea.setLayout(i_recurrenceStack);

		// Create the recurrence pattern controls.
		createOnceControls(i_recurrenceArea);
		createHourlyControls(i_recurrenceArea);
		createDailyControls(i_recurrenceArea);
		createWeeklyControls(i_recurrenceArea);
		createMonthlyControls(i_recurrenceArea);
	}

	/**
	 * Create the range of recurrence controls.
	 * 
	 * @param parent
	 */
	private void createRangeControls(Composite parent)
	{
	    GridData rangeGridData = new GridData(GridData.FILL_HORIZONTAL);
	    rangeGridData.horizontalSpan = 4;
		i_rangeControls = new Group(parent, SWT.SHADOW_OUT);
		i_rangeControls.setLayoutData(rangeGridData);
		i_rangeControls.setLayout(new GridLayout(4, false));
		i_rangeControls.setText(Messages
				.getString("TimeBasedWizardPage.group.rangeRecurrence")); //$NON-NLS-1$

		// The listener for the selection button.
		SelectionListener endListener = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				Button button = (Button) event.widget;
				if(button.getSelection() == false)
				{
					return;
				}
			}
		};

		// The listener for the end date selection.
		SelectionListener endDateListener = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				endDateEnablement();
				
				updatePageComplete();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				endDateEnablement();
				
				updatePageComplete();
			}
		};

		// The start date controls.
		i_startDateLabel = new Label(i_rangeControls, SWT.NONE);
		i_startDateLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.start")); //$NON-NLS-1$
		i_startDateLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_startDate = createCalendarControl(i_rangeControls, new Date());

		// The end date controls.
		i_noEnd = new Button(i_rangeControls, SWT.RADIO);
		i_noEnd.setText(Messages
				.getString("TimeBasedWizardPage.radio.noEndDate")); //$NON-NLS-1$
		i_noEnd.setSelection(true);
		i_noEnd.addSelectionListener(endListener);
		i_noEnd.addSelectionListener(endDateListener);
		// Three filler cells finish the first four-column row, so "end by" and its picker start
		// the next row.
		new Label(i_rangeControls, SWT.NONE);
		new Label(i_rangeControls, SWT.NONE);
		new Label(i_rangeControls, SWT.NONE);

		i_end = new Button(i_rangeControls, SWT.RADIO);
		i_end.setText(Messages.getString("TimeBasedWizardPage.radio.endBy")); //$NON-NLS-1$
		i_end.addSelectionListener(endListener);
		i_end.addSelectionListener(endDateListener);
		Calendar cal = Calendar.getInstance();
		// The end date defaults to one month from now.
		cal.add(Calendar.MONTH, 1);
		i_endDate = createCalendarControl(i_rangeControls, cal.getTime());
	}

	/**
	 * Create the run once controls.
	 * 
	 * @param parent
	 */
	private void createOnceControls(Composite parent)
	{
		// Create the area to hold the recurrence controls.
		i_onceControls = new Composite(parent, SWT.NONE);
		i_onceControls.setLayout(new GridLayout(2, false));
		i_onceControls.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

		// Create the controls to specify the single occurrence.
		Label dateLabel = new Label(i_onceControls, SWT.NONE);
		dateLabel.setText(Messages.getString("TimeBasedWizardPage.label.date")); //$NON-NLS-1$
		i_onceDate = createCalendarControl(i_onceControls, new Date());
	}

	/**
	 * Create the hourly recurrence controls.
	 * 
	 * @param parent
	 */
	private void createHourlyControls(Composite parent)
	{
		// Create the area to hold the recurrence controls.
		i_hourlyControls = new Composite(parent, SWT.NONE);
		i_hourlyControls.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalAlignment = GridData.CENTER;
		i_hourlyControls.setLayoutData(gridData);

		// Create the elements which define the recurrence options.
		Label recurLabel = new Label(i_hourlyControls, SWT.NONE);
		recurLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.recurEvery")); //$NON-NLS-1$
		recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_hourlyRecur = new Text(i_hourlyControls, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.widthHint = RECUR_MIN_WIDTH;
		i_hourlyRecur.setLayoutData(gridData);
		i_hourlyRecur.setTextLimit(RECUR_TEXT_LIMIT);
		i_hourlyRecur.setText("1");
		i_hourlyRecur.addKeyListener(i_keyListener);
		Label recurUnits = new Label(i_hourlyControls, SWT.NONE);
		recurUnits.setText(Messages
				.getString("TimeBasedWizardPage.label.hours")); //$NON-NLS-1$
	}

	/**
	 * Create the daily recurrence controls.
	 * 
	 * @param parent
	 */
	private void createDailyControls(Composite parent)
	{
		// Create the area to hold the recurrence controls.
		i_dailyControls = new Composite(parent, SWT.NONE);
		i_dailyControls.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalAlignment = GridData.CENTER;
		i_dailyControls.setLayoutData(gridData);

		// Create the controls which define the recurrence options.
		Label recurLabel = new Label(i_dailyControls, SWT.NONE);
		recurLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.recurEvery")); //$NON-NLS-1$
		recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_dailyRecur = new Text(i_dailyControls, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.widthHint = RECUR_MIN_WIDTH;
		i_dailyRecur.setLayoutData(gridData);
		i_dailyRecur.setTextLimit(RECUR_TEXT_LIMIT);
		i_dailyRecur.setText("1");
		i_dailyRecur.addKeyListener(i_keyListener);
		Label recurUnits = new Label(i_dailyControls, SWT.NONE);
		recurUnits
				.setText(Messages.getString("TimeBasedWizardPage.label.days")); //$NON-NLS-1$
	}

	/**
	 * Create the weekly recurrence controls.
	 * 
	 * @param parent
	 */
	private void createWeeklyControls(Composite parent)
	{
		// Create the area to hold the recurrence controls.
		i_weeklyControls = new Composite(parent, SWT.NONE);
		i_weeklyControls.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalAlignment = GridData.CENTER;
		i_weeklyControls.setLayoutData(gridData);

		// Create the controls which define the recurrence options.
		Label recurLabel = new Label(i_weeklyControls, SWT.NONE);
		recurLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.recurEvery")); //$NON-NLS-1$
		recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_weeklyRecur = new Text(i_weeklyControls, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.widthHint = RECUR_MIN_WIDTH;
		i_weeklyRecur.setLayoutData(gridData);
		i_weeklyRecur.setTextLimit(RECUR_TEXT_LIMIT);
		i_weeklyRecur.setText("1");
		i_weeklyRecur.addKeyListener(i_keyListener);
		Label recurUnits = new Label(i_weeklyControls, SWT.NONE);
		recurUnits
				.setText(Messages.getString("TimeBasedWizardPage.label.weeks")); //$NON-NLS-1$

		// Day of week controls
		Label weekdayLabel = new Label(i_weeklyControls, SWT.NONE);
		weekdayLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.weekDays")); //$NON-NLS-1$
		weekdayLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_weekday = new List(i_weeklyControls, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		i_weekday.setLayoutData(gridData);
		String[] weekdaySymbols = new DateFormatSymbols().getWeekdays();
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.getFirstDayOfWeek();
		cal.clear();
		// Builds the list from the locale's first weekday and wraps from 7 (Saturday) back to 1
		// (Sunday). getWeekdays() fills slots 1 to 7, so the wrap never reads slot 0.
		for(int i = 0; i < 7; ++i)
		{
			i_weekday.add(weekdaySymbols[dayOfWeek++]);
			if(dayOfWeek > 7)
			{
				dayOfWeek = 1;
			}
		}
		i_weekday.select(0);
	}

	/**
	 * Create the monthly recurrence controls.
	 * 
	 * @param parent
	 */
	private void createMonthlyControls (Composite parent)
	{
		// Create the area to hold the recurrence controls.
		i_monthlyControls = new Composite(parent, SWT.NONE);
		i_monthlyControls.setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalAlignment = GridData.CENTER;
		i_monthlyControls.setLayoutData(gridData);

		// Create the controls which define the recurrence options.
		Label recurLabel = new Label(i_monthlyControls, SWT.NONE);
		recurLabel.setText(Messages
				.getString("TimeBasedWizardPage.label.recurEvery")); //$NON-NLS-1$
		recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_monthlyRecur = new Text(i_monthlyControls, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.widthHint = RECUR_MIN_WIDTH;
		i_monthlyRecur.setLayoutData(gridData);
		i_monthlyRecur.setTextLimit(RECUR_TEXT_LIMIT);
		i_monthlyRecur.setText("1");
		i_monthlyRecur.addKeyListener(i_keyListener);
		Label recurUnits = new Label(i_monthlyControls, SWT.NONE);
		recurUnits.setText(Messages.getString("TimeBasedWizardPage.label.months")); //$NON-NLS-1$

		// Day of month controls
		Label weekdayLabel = new Label(i_monthlyControls, SWT.NONE);
		weekdayLabel.setText(Messages.getString("TimeBasedWizardPage.label.weekday")); //$NON-NLS-1$
		weekdayLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		i_dayOfMonth = new Combo(i_monthlyControls, SWT.DROP_DOWN | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		i_dayOfMonth.setLayoutData(gridData);
		// Add first day of month
		i_dayOfMonth.add(Messages.getString("TimeBasedWizardPage.label.firstDayOfMonth")); //$NON-NLS-1$
		// Add 1 - 31
		for(int i = 1; i <= DAYS_IN_MONTH; ++i)
		{
			i_dayOfMonth.add(String.valueOf(i));
		}
		// Add last day of month
		i_dayOfMonth.add(Messages.getString("TimeBasedWizardPage.label.lastDayOfMonth")); //$NON-NLS-1$
		// Select the first day of month
		i_dayOfMonth.select(0);
	}

	/**
	 * Create a control for picking a calendar date
	 *
	 * @param parent The composite on which to place the control
	 * @param start The date initially selected by the control
	 *
	 * @return The <code>DateWidget</code> control to pick a date
	 */
	private DateWidget createCalendarControl(Composite parent, Date start)
	{
		DateWidget picker = new DateWidget(parent, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		picker.setDate(start);
		picker.addSelectionListener(i_dateListener);
		return picker;
	}

	/**
	 * Update the set of controls to the current data
	 */
	private void updateControls ()
	{
	    i_inUpdate = true;
	    
       	try {
		    // A null schedule is passed on as a null OnceSchedule. setOnceSchedule then shows the
		    // current time and leaves the once date as it is.
		    if((i_schedule != null) && (!(i_schedule instanceof OnceSchedule))) {
			    if(i_schedule instanceof HourlySchedule) {
			        setHourlySchedule((HourlySchedule) i_schedule);
			    } 
		    	else if(i_schedule instanceof DailySchedule) {
			        setDailySchedule((DailySchedule) i_schedule);
		    	} 
		    	else if(i_schedule instanceof WeeklySchedule) {
				    setWeeklySchedule((WeeklySchedule) i_schedule);
		    	} 
		    	else if(i_schedule instanceof MonthlySchedule) {
			        setMonthlySchedule((MonthlySchedule) i_schedule);
		    	} 
		    	else if(i_schedule instanceof RelativeMonthlySchedule) {
			        setRelativeMonthlySchedule((RelativeMonthlySchedule) i_schedule);
		    	} 
		    	else if(i_schedule instanceof YearlySchedule) {
		    		//TODO Implement Yearly
		    	}
		    } else {
		        // A null schedule is treated as single occurrence
			    setOnceSchedule((OnceSchedule) i_schedule);
		    }
    
	        updateRecurrenceControls();
	        // endDateSupported enables the end date picker whichever end radio is chosen. This
	        // call runs after the setters and narrows it back to the "end by" choice.
	        endDateEnablement();
        }
        finally {
            // Reset in finally so one failed setter cannot leave the listeners muted for good.
            i_inUpdate = false;
        }
	}

	/**
	 * Set all UI elements to represent a single occurrence schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setOnceSchedule(OnceSchedule schedule)
	{
		setRecurrenceRadio(i_once);
	    // A single run uses only the once date and the start time, so the range group is disabled.
	    startDateSupported(false);
	    startTimeSupported(true);
	    endDateSupported(false);

	    Date date = (schedule != null) ? schedule.getDateTime() : null;
	    if(date != null)
	    {
	    	setDateControl(i_onceDate, date);
	    }
	    setStartTime(date);
	}

	/**
	 * Set all UI elements to represent a hourly schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setHourlySchedule(HourlySchedule schedule)
	{
		setRecurrenceRadio(i_hourly);
	    setRecurringControls(i_hourlyRecur, schedule);
	}

	/**
	 * Set all UI elements to represent a daily schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setDailySchedule(DailySchedule schedule)
	{
		setRecurrenceRadio(i_daily);
		setRecurringControls(i_dailyRecur, schedule);
	}

	/**
	 * Set all UI elements to represent a weekly schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setWeeklySchedule(WeeklySchedule schedule)
	{
		setRecurrenceRadio(i_weekly);
		setRecurringControls(i_weeklyRecur, schedule);

		// Handle all the days of a week stuff
		String[] weekdaySymbols = new DateFormatSymbols().getWeekdays();
		i_weekday.deselectAll();
		int index = 0;
		if(schedule.getSunday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[1]);
			i_weekday.select(index);
		}
		if(schedule.getMonday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[2]);
			i_weekday.select(index);
		}
		if(schedule.getTuesday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[3]);
			i_weekday.select(index);
		}
		if(schedule.getWednesday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[4]);
			i_weekday.select(index);
		}
		if(schedule.getThursday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[5]);
			i_weekday.select(index);
		}
		if(schedule.getFriday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[6]);
			i_weekday.select(index);
		}
		if(schedule.getSaturday() == true) {
			index = i_weekday.indexOf(weekdaySymbols[7]);
			i_weekday.select(index);
		}
	}

	/**
	 * Set all UI elements to represent a monthly schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setMonthlySchedule(MonthlySchedule schedule)
	{
		i_monthly.setSelection(true);
		setRecurringControls(i_monthlyRecur, schedule);
		if(schedule.hasDayOfMonth() == true)
		{
			int day = schedule.getDayOfMonth();
			// Entries "1" to "31" are looked up by their text. A day outside that range leaves the
			// current selection unchanged.
			int index = i_dayOfMonth.indexOf(String.valueOf(day));
			if(index >= 0)
			{
				i_dayOfMonth.select(index);
			}
		}
		else
		{
			i_dayOfMonth.select(0);			
		}
	}

	/**
	 * Set all UI elements to represent a relative monthly schedule
	 *
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setRelativeMonthlySchedule(RelativeMonthlySchedule schedule)
	{
		i_monthly.setSelection(true);
		setRecurringControls(i_monthlyRecur, schedule);
		
		RelativeDay day = schedule.getDay();
		RelativeOccurrence occurance = schedule.getOccurrence(); 
		if(day != null && day.equals(RelativeDay.DAY) && 
		    occurance != null && occurance.equals(RelativeOccurrence.LAST))
		{
			int index = i_dayOfMonth.indexOf(Messages.getString("TimeBasedWizardPage.label.lastDayOfMonth"));
			if(index >= 0)
			{
				i_dayOfMonth.select(index);
			}
			else
			{
				i_dayOfMonth.deselectAll();
			}
		}
		else
		{
			// Any relative pattern other than the LAST DAY falls back to the "first day" entry.
			// Saving that entry stores a MonthlySchedule on day 1.
			i_dayOfMonth.select(0);			
		}
	}

	/**
	 * Set all UI elements common to all recurring schedules
	 * 
	 * @param intervalControl The control which displays the recurrence interval
	 * @param schedule The schedule of future runs to initialize the UI to
	 */
	private void setRecurringControls(Text intervalControl, RecurringSchedule schedule)
	{
	    startDateSupported(true);
	    startTimeSupported(true);
	    endDateSupported(true);

		if(schedule.hasInterval())
		{
			int interval = schedule.getInterval();
			intervalControl.setText(String.valueOf(interval));
		}
		else
		{
			intervalControl.setText("");
		}
		Time timeOfDay = schedule.getTimeOfDay();
		if(timeOfDay != null)
		{
		    timeOfDay.toDate();
		}
		Date startDate = schedule.getStartDateTime();
		setStartTime(startDate);

		// The start date widget gets the date at midnight, and the time of day is shown separately
		// in the time combo. With no start date, today is used.
		Calendar cal = Calendar.getInstance();
		if(startDate != null)
		{
		    cal.setTime(startDate);
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		if(startDate != null)
		{
		    setDateControl(i_startDate, cal.getTime());
		}
		else
		{
	        setDateControl(i_startDate, new Date());
		}
		Date end = schedule.getEndDateTime();
		setEndControls(end);
	}

	/**
	 * Update the start time combo with the given date's time
	 * 
	 * @param start The start date of the schedule
	 */
	private void setStartTime(Date start)
	{
		if(start != null)
		{
			i_timeCombo.setText(i_timeFormat.format(start));
		}
		else
		{
			i_timeCombo.setText(i_timeFormat.format(new Date()));
		}
	}

	/**
	 * Initialize the end date controls
	 *
	 * @param end The end date/time for the new schedule
	 */
	private void setEndControls(Date end)
	{
		// Setting a radio's selection in code does not clear the others in its group, so both end
		// radios are set explicitly.
		i_end.setSelection(end != null);
		i_noEnd.setSelection(end == null);
		if(end != null)
		{
			setDateControl(i_endDate, end);
		}
	}

	/**
	 * Set the date on the given widget
	 *
	 * @param picker The control which displays the desired date
	 * @param date The default date to display
	 */
	private void setDateControl(DateWidget picker, Date date)
	{
		picker.setDate(date);
	}

	/**
	 * Return a Castor <code>Time</code> object representing the time portion
	 * of the supplied date
	 *
	 * @param date
	 *
	 * @return
	 */
	public static Time getExoTime(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long millisPastMidnight = 0L;
		// Keeps only hours, minutes and seconds, and drops milliseconds. For example, 14:05:09
		// gives 14*3,600,000 + 5*60,000 + 9*1000 = 50,709,000 ms. The largest value, 23:59:59, is
		// 86,399,000, which fits in an int before widening.
		millisPastMidnight = cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
		millisPastMidnight += cal.get(Calendar.MINUTE) * 1000 * 60;
		millisPastMidnight += cal.get(Calendar.SECOND) * 1000;
		Time tod = new Time(millisPastMidnight);
		return tod;
	}

	/**
	 * Update the set of recurrence controls to the current properties
	 */
	private void updateRecurrenceControls()
	{
		if(i_once.getSelection())
		{
			i_recurrenceStack.topControl = i_onceControls;
		}
		if(i_hourly.getSelection())
		{
			i_recurrenceStack.topControl = i_hourlyControls;
		}
		if(i_daily.getSelection())
		{
			i_recurrenceStack.topControl = i_dailyControls;
		}
		if(i_weekly.getSelection())
		{
			i_recurrenceStack.topControl = i_weeklyControls;
		}
		if(i_monthly.getSelection())
		{
			i_recurrenceStack.topControl = i_monthlyControls;
		}
		// The StackLayout shows the new topControl only after a relayout. If no radio is selected,
		// the previous panel stays on top.
		i_recurrenceArea.layout();
	}

	/**
	 * Enable or disable endDate based on selection
	 */
	private void endDateEnablement()
	{
	    // The picker is enabled only when "end by" is chosen and the range controls are enabled.
	    // In once mode they are not.
	    i_endDate.setEnabled(i_end.getSelection() && i_end.isEnabled());
	}
	
	/**
	 * Selection one of the recurrance radios results in that button being
	 * selected and the others deselected.
	 *
	 * @param selected
	 */
	private void setRecurrenceRadio(Button selected)
	{
		// Radios set in code do not deselect the others in their group, so all of them are cleared
		// before one is chosen.
		i_once.setSelection(false);
		i_hourly.setSelection(false);
		i_daily.setSelection(false);
		i_weekly.setSelection(false);
		i_monthly.setSelection(false);
		selected.setSelection(true);
	}

	/**
	 * 
	 * @param value
	 */
	private void startDateSupported(boolean value)
	{
	    i_startDateLabel.setEnabled(value);
	    i_startDate.setEnabled(value);
	}

	/**
	 * 
	 * @param value
	 */
	private void startTimeSupported(boolean value)
	{
	    i_timeCombo.setEnabled(value);
	}
	
	/**
	 * 
	 * @param value
	 */
	private void endDateSupported(boolean value)
	{
	    i_noEnd.setEnabled(value);
	    i_end.setEnabled(value);
	    i_endDate.setEnabled(value);
	}
	
	/**
     * Create a schedule for when the recurrance pattern has changed.  The current
     * schedule can be either a new setting or an existing one
     */
    void updateSchedule() {
        try {
            i_schedule = getNewSchedule();
            // The time combo is later refilled from the time part of the start date-time
            // (setRecurringControls, then setStartTime). Merging the time of day into the start
            // date here, before updateControls, keeps the time the user entered.
            if (i_schedule instanceof RecurringSchedule){
                
                // normalize startdate+timeofday -> startdate
                // this is to avoid having one (and only one) of these 
                // properties wiped out when sending false null values off 
                // the client to the server
                
                RecurringSchedule recSched = (RecurringSchedule)i_schedule;
                
                c_logger.debug("updateSchedule - recSched.getStartDateTime() = " + recSched.getStartDateTime());
                
                Time tod = recSched.getTimeOfDay();
                
                Date nextStartDate = recSched.getStartDateTime();
                
                // set hours-mins-secs from tod to nextStartDate
                nextStartDate.setHours(tod.getHour());
                nextStartDate.setMinutes(tod.getMinute());
                nextStartDate.setSeconds(tod.getSeconds());   
                
                c_logger.debug("updateSchedule - nextStartDate = " + nextStartDate);
                
                // set calculated date back to startrate
                recSched.setStartDateTime(nextStartDate);      
                
                // null out timeofDay                
                recSched.setTimeOfDay(null);
            }
            c_logger.debug("updateSchedule - calling updateControls... ");
            updateControls();
            updateRecurrenceControls();
        } catch (ValidationException ve) {
            // If the time text cannot be parsed, i_schedule and the visible recurrence panel are
            // left as they were, and the failure is only logged.
            c_logger.warn(ve);
        }
    }

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getNewSchedule() throws ValidationException
	{
		Schedule oldSchedule = i_schedule;
		Schedule newSchedule = null;
		if(i_once.getSelection())
		{
			newSchedule = getOnceSchedule(oldSchedule);
		}
		else if(i_hourly.getSelection())
		{
			newSchedule = getHourlySchedule(oldSchedule);
		}
		else if(i_daily.getSelection())
		{
			newSchedule = getDailySchedule(oldSchedule);
		}
		else if(i_weekly.getSelection())
		{
			newSchedule = getWeeklySchedule(oldSchedule);
		}
		else if(i_monthly.getSelection())
		{
			newSchedule = getMonthlySchedule(oldSchedule);
		}
		// Stays null when no recurrence radio is selected. updateControls then treats that as a
		// single occurrence.
		return newSchedule;
	}

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getOnceSchedule(Schedule oldSchedule)
			throws ValidationException
	{
		OnceSchedule schedule = new OnceSchedule();
		copyBaseProperties(schedule, oldSchedule);
		Date startTime = getStartTime();
		Date startDate = getDateFromControl(i_onceDate);
		schedule.setDateTime(combineDateTime(startDate, startTime));
		return schedule;
	}

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getHourlySchedule(Schedule oldSchedule)
			throws ValidationException
	{
		HourlySchedule schedule = new HourlySchedule();
		copyBaseProperties(schedule, oldSchedule);
		setStartDate(schedule);
		setTimeOfDay(schedule);
		setInterval(schedule, i_hourlyRecur);
		setEndDate (schedule);
		return schedule;
	}

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getDailySchedule(Schedule oldSchedule)
			throws ValidationException
	{
		DailySchedule schedule = new DailySchedule();
		copyBaseProperties(schedule, oldSchedule);
		setStartDate(schedule);
		setTimeOfDay(schedule);
		setInterval(schedule, i_dailyRecur);
		setEndDate (schedule);
		return schedule;
	}

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getWeeklySchedule(Schedule oldSchedule)
			throws ValidationException
	{
		WeeklySchedule schedule = new WeeklySchedule();
		copyBaseProperties(schedule, oldSchedule);
		setStartDate(schedule);
		setTimeOfDay(schedule);
		setInterval(schedule, i_weeklyRecur);
		setEndDate (schedule);
		// With no weekday selected, no day flag is set on the schedule.
		int[] index = i_weekday.getSelectionIndices();
		for(int i = 0; i < index.length; ++i)
		{
			int weekday = mapIndexToWeekday(index[i]);
			switch(weekday)
			{
			case Calendar.SUNDAY:
				schedule.setSunday(true);
				break;
			case Calendar.MONDAY:
				schedule.setMonday(true);
				break;
            case Calendar.TUESDAY:
                schedule.setTuesday(true);
                break;
            case Calendar.WEDNESDAY:
                schedule.setWednesday(true);
                break;
            case Calendar.THURSDAY:
                schedule.setThursday(true);
                break;
            case Calendar.FRIDAY:
                schedule.setFriday(true);
                break;
            case Calendar.SATURDAY:
                schedule.setSaturday(true);
                break;
			}
		}
		return schedule;
	}

	/**
	 * Create a schedule for when the recurrance pattern has changed.  The current
	 * schedule can be either a new setting or an existing one
	 *
	 * @return The new schedule
	 * @throws ValidationException
	 */
	private Schedule getMonthlySchedule(Schedule oldSchedule) throws ValidationException
	{
		RecurringSchedule schedule;
		int index = i_dayOfMonth.getSelectionIndex();
		// The combo holds the "first day" entry at index 0, the numbers 1 to 31 at indexes 1 to
		// 31, and the "last day" entry at index 32. So an index above 31 can only be the "last
		// day" entry, and it becomes a relative schedule for the LAST DAY.
		if(index > DAYS_IN_MONTH)
		{
		    // Selected the last day of the month
		    RelativeMonthlySchedule monthlySchedule = new RelativeMonthlySchedule();
		    schedule = monthlySchedule;
		    monthlySchedule.setDay(RelativeDay.DAY);
		    monthlySchedule.setOccurrence(RelativeOccurrence.LAST);
		}
		else
		{
			MonthlySchedule monthlySchedule = new MonthlySchedule();
			schedule = monthlySchedule;
			int day;
		    // Index 0 is the "first day" entry and stores day 1. For indexes 1 to 31 the index
		    // equals the day number, so choosing "15" (index 15) stores day 15.
		    if(index == 0)
		    {
		        // Selected the first day of the month
		        day = 1;
		    }
		    else
		    {
		    	// Selected a specific day of the month
		    	day = index;
		    }
		    monthlySchedule.setDayOfMonth(day);
		}
		copyBaseProperties(schedule, oldSchedule);
		setStartDate(schedule);
		setTimeOfDay(schedule);
		setInterval(schedule, i_monthlyRecur);
		setEndDate (schedule);
		return schedule;
	}

	/**
	 * Copy the base properties from the oldschedule to the new one
	 *
	 * @param schedule The new schedule
	 * @param oldSchedule The old schedule
	 */
	private void copyBaseProperties (Schedule schedule, Schedule oldSchedule)
	{
		// Only the uuid carries over from the old schedule. Every other field is read from the
		// controls.
		if (oldSchedule != null)
		{
			// Copy the uuid
			schedule.setUuid(oldSchedule.getUuid());

		}
	}

	/**
	 * Get the start time parsed from the start time combo
	 *
	 * @return
	 * @throws ValidationException 
	 */
	private Date getStartTime() throws ValidationException
	{
		try
		{
		    // DateFormat.parse returns a Date or throws. The date part of the result is not used,
		    // only its time.
		    return i_timeFormat.parse(i_timeCombo.getText());
		}
		catch(ParseException e)
		{
		    ValidationException ex = new ValidationException("Error in start time", e); //$NON-NLS-1$
		    throw ex;
		}
	}

	/**
	 * Extract a Date from an Eclipse date/time picker widget
	 *
	 * @param picker Eclipse date/time picker
	 * @return Java Date
	 */
	private Date getDateFromControl(DateWidget picker)
	{
	    return picker.getDate();
	}

	/**
	 * Combine the date and time parts of the given values
	 *
	 * @param day The date portion of the result
	 * @param time The time portion of the result
	 *
	 * @return A single date with the given date and time
	 */
	private Date combineDateTime(Date day, Date time)
	{
		Calendar result = Calendar.getInstance();
		Calendar timeCal = Calendar.getInstance();
		result.setTime(day);
		timeCal.setTime(time);
		result.get(Calendar.MILLISECOND);
		// HOUR_OF_DAY is set after AM_PM and HOUR. The time's seconds are kept and milliseconds
		// are cleared. For example, a day at 00:00 plus a parsed "3:30 PM" gives that day at
		// 15:30:00.000.
		result.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));
		result.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
		result.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, 0);
		return result.getTime();
	}

	/**
	 * Copy the start date from the UI to the schedule
	 *
	 * @param schedule The schedule to update
	 */
	private void setStartDate(RecurringSchedule schedule)
	{
        Date startDate = getDateFromControl(i_startDate);
        schedule.setStartDateTime(startDate);
	}

	/**
	 * Copy the Time Of Day from the UI to the schedule
	 *
	 * @param schedule The schedule to update
	 * 
	 * @throws ValidationException
	 */
	private void setTimeOfDay(RecurringSchedule schedule)  throws ValidationException
	{
		Date startTime = getStartTime();
		if(startTime == null) {
		    startTime = new Date();
		}

		Time time = ProcessUtil.getExoTime(startTime);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(startTime);

		// Time zone offset, without daylight savings.
		int offset = cal.get(Calendar.ZONE_OFFSET);
		boolean offsetNegative = offset < 0;
		offset = Math.abs(offset);
		// convert to hours and minutes since the offset is in millisecs
	    int hours = offset / MS_PER_HOUR;
	    int remainder = offset - (hours * MS_PER_HOUR);
	    int mins = remainder / MS_PER_MINUTE;
	    short s_hours = (short)hours;
	    short s_mins = (short)mins;
	    time.setZone(s_hours, s_mins);
	    time.setZoneNegative(offsetNegative);

		schedule.setTimeOfDay(time);
	}

	/**
	 * Copy the interval from the UI to the schedule
	 *
	 * @param schedule The schedule to update
	 */
	private void setInterval(RecurringSchedule schedule, Text control)
	{
		Integer interval = getInterval(control);

		if(interval != null)
		{
			schedule.setInterval(interval.intValue());
		}
		else
		{
			schedule.deleteInterval();
		}
	}

	/**
	 * Copy the end date from the UI to the schedule
	 *
	 * @param schedule The schedule to update
	 */
	private void setEndDate(RecurringSchedule schedule)
	{
		if(i_noEnd.getSelection())
		{
			schedule.setEndDateTime(null);
		}
		else
		{
		    Date endDate = getDateFromControl(i_endDate);

		    schedule.setEndDateTime(endDate);
		}
	}

	/**
	 * Return the Java <code>Calendar</code> weekday equivalent of the given
	 * zero-base integer weekday (where zero indicates the first day of the
	 * week)
	 *
	 * @param index The index to map to a calendar weekday
	 *
	 * @return The calendar weekday equivalent to the given index
	 */
	private int mapIndexToWeekday(int index)
	{
		int firstWeekday = Calendar.getInstance().getFirstDayOfWeek();
		// This must match the order built in createWeeklyControls, which starts the list at the
		// locale's first weekday. With Monday first (2): index 0 gives ((0+2-1)%7)+1 = 2 (Monday),
		// and index 6 gives ((6+1)%7)+1 = 1 (Sunday). With Sunday first (1), index i gives i+1.
		return ((index + firstWeekday - 1) % 7) + 1;
	}

	/**
	 * Get the interval from the value in the text box
	 *
	 * @param control The text control to pull the interval from
	 *
	 * @return The interval, or null if the text is not a number
	 */
	private Integer getInterval(Text control)
	{
		Integer interval = null;
		try
		{
		    // Empty text throws NumberFormatException, so null is returned and setInterval deletes
		    // the interval.
		    interval = new Integer(control.getText());
		}
		catch(java.lang.NumberFormatException e) {}
		return interval;
	}

	/**
	 * Parses the text and then formats it back, comparing without regard to case. Text that parses
	 * but has trailing junk (for example "9:00 AMx" with a US short format) formats back as "9:00
	 * AM" and is rejected.
	 */
	private boolean isStartTimeValid(String time) {
        boolean isValid = true;
        try {
            Date date = i_timeFormat.parse(time);
            String format = i_timeFormat.format(date);
            isValid = format.equalsIgnoreCase (time);
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }
    
	/**
	 * Only the exact text "0" is flagged. An empty field is not flagged here and becomes an unset
	 * interval.
	 */
	public void validateRecurrancePattern() {
        if(i_once.getSelection()) {
            validateRunOnceDate();
        } else if(i_hourly.getSelection()) {
            if(i_hourlyRecur.getText().equals("0")) {
                setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.recurrence.value.hourly"));
            }
        } else if(i_daily.getSelection()) {
            if(i_dailyRecur.getText().equals("0")) {
                setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.recurrence.value.daily"));
            }
        } else if(i_weekly.getSelection()) {
            if(i_weeklyRecur.getText().equals("0")) {
                setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.recurrence.value.weekly"));
            }
        } else if(i_monthly.getSelection()) {
            if(i_monthlyRecur.getText().equals("0")) {
                setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.recurrence.value.monthly"));
            }
        }
    }
	
    private void validateRunOnceDate()  {
        Date runOnceDate = getDateFromControl(i_onceDate);
        Date startTime = null;
        Date dateNow = new Date();
        Calendar result = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        result.setTime(dateNow);
        currentCal.setTime(dateNow);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        Date currentDate = result.getTime();
        try {
            startTime = i_timeFormat.parse(i_timeCombo.getText());
        }
        catch (ParseException e){
        	setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.startTimeInThePast"));
        }
        
        Date runOnceDateTime = combineDateTime(runOnceDate, startTime);
        // "Now" is cut down to the start of the current minute, and the run must be strictly after
        // it. At 10:15:40 a run at 10:15 fails and a run at 10:16 passes.
        if (currentDate.compareTo(runOnceDateTime) >= 0 ) {
        	setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.startTimeInThePast"));
        }

    }

    
	/**
	 * i_schedule is rebuilt only by updateSchedule. That runs on recurrence radio and date widget
	 * selections. Keystrokes in the interval fields and edits to the time combo only revalidate
	 * the page.
	 */
	public Schedule getSchedule() {
		return i_schedule;
	}
	
	private void updatePageComplete()
	{
		// Reset messages
		setErrorMessage(null);
		setMessage(null);
		
		// Later checks run only while no earlier check has set a message, so at most the first
		// failure is shown.
		if(!isStartTimeValid(i_timeCombo.getText())) {
		    setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.startTime", new String[] { i_timeCombo.getText() }));
		}
		
		if (getErrorMessage() == null && getMessage() == null) {
		    validateRecurrancePattern();
		}
		
		if (getErrorMessage() == null && getMessage() == null && !(i_once.getSelection())){
		    // get start and end dates from UI elements
		    Date startDate = i_startDate.getDate();
		    Date endDate;
		    
		    if (i_end.getSelection()) {
		        endDate = i_endDate.getDate();
		    }
		    else {
		        // With "no end date" chosen, the end is the largest possible Date, so the past
		        // check and the end-after-start check always pass for it.
		        endDate = new Date(Long.MAX_VALUE);
		    }
		    // && binds tighter than ||, so this is (i_mode != 0 && start in past) || end in past.
		    // The start date is checked only when i_mode is not 0. The end date is always checked.
		    if (i_mode != 0 && !validateDate(startDate) || !validateDate(endDate)){
		        setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.cannotBeInPast"));
		    }
		    else if (endDate.getTime() <=  startDate.getTime()){
		        setErrorMessage(Messages.getString("TimeBasedWizardPage.error.msg.endAfterStart"));
		    }
		}
		
		// The page is complete only when every check above left both the message and the error
		// message empty.
		if (getErrorMessage() == null && getMessage() == null) {
		    setPageComplete(true);
		} else {
		    setPageComplete(false);
		}
	}
	
    private boolean validateDate(Date selectedDate) {
		Calendar today = Calendar.getInstance();
		Calendar selected = Calendar.getInstance();
		selected.setTime(selectedDate);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND,0);
		today.set(Calendar.MILLISECOND, 0);
		// Any moment from today's midnight on counts as not in the past.
		int compare = selectedDate.compareTo(today.getTime());
		if (compare >= 0) {
			return true;
		}
		else {
			return false;
		}
	}

    public void performHelp() {
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
    }
}
