/*
 * Shows and edits the first schedule of a job's event cluster as an SWT panel with a start time, a
 * recurrence type with its own settings, and a start/end range. `updated` stores the edit part and
 * cluster wrapper, then `updateControls` copies the model into the widgets while `i_inUpdate` is
 * set. Each user edit then rebuilds a complete `Schedule` from the widget state in
 * `getNewSchedule` and runs it through an `UpdateScheduleCommand` on the editor. Date fields are a
 * reflectively loaded date picker when its class is on the classpath, otherwise an editable
 * `Combo` of formatted dates. `validate` checks the current input and throws `ValidationException`
 * without changing the model.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.commands.UpdateScheduleCommand;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.process.ProcessUtil;
import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.EventCluster;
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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.exolab.castor.types.Time;

/**
 * Property page for editing the schedule of a PRMS Job.
 *
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Scheduling Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobPropertySchedule extends Composite {
    /**
     * Receives warnings when a schedule cannot be built from the widgets or a reflective
     * date-picker call fails.
     */
    private static final Logger c_log = Logger.getLogger(JobPropertySchedule.class);

    /**
     * Used twice: as the count of consecutive dates in a fallback date combo, and as the highest
     * day index in `getMonthlySchedule`, where any larger selection index means the last-day
     * entry.
     */
    private static final int DAYS_IN_MONTH = 31;
    /**
     * Width hint, in pixels, for each of the four interval text fields.
     */
    private static final int RECUR_MIN_WIDTH = 20;
    /**
     * Count of numeric entries, 1 to 31, placed between the first-day and last-day labels of
     * `i_dayOfMonth`, which puts the last-day label at index 32.
     */
    private static final int NUMBER_DAYS_IN_COMBO = 31;

    /** name of looked up 3rd party date picker class. */
    private static final String DATE_PICKER_CLASS = "com.swtcontrols.calendar.DatePicker";
    /** cached value of the date picker class. */
    private static Class i_datePickerClass = null;
    /**
     * Reflective handles for the date picker, resolved once by `checkForDatePicker` and shared by
     * every instance; they are only invoked while `i_datePickerClass` is non-null.
     */
    private static Constructor i_datePickerConstructor;
    private static Method i_datePickerGetDate;
    private static Method i_datePickerSetDate;
    private static Method i_datePickerSetDateFormat;
    private static Method i_datePickerAddSelectionListener;

    /**
     * Supplies the editor that executes schedule commands; assigned in `updated`.
     */
    private JobDiagramEditPart i_editPart;
    /**
     * Its event cluster's first schedule is the model this panel shows and replaces.
     */
    private EventClusterWrapper i_jobDiagram;
    /**
     * SHORT time format used both to fill and to parse `i_timeCombo`; the MEDIUM date format below
     * serves the fallback date combos in the same way.
     */
    private DateFormat i_timeFormat;
    private DateFormat i_dateFormat;


    /**
     * Recurrence radios; `getNewSchedule`, `updateRecurrenceControls` and `validate` test them in
     * this order, and `setRecurrenceRadio` keeps only one selected.
     */
    private Button i_never;
    private Button i_once;
    private Button i_hourly;
    private Button i_daily;
    private Button i_weekly;
    private Button i_monthly;

    /**
     * One page per radio, stacked in `i_recurrenceArea`; `updateRecurrenceControls` brings the
     * matching one to the top.
     */
    private Composite i_neverControls;
    private Composite i_onceControls;
    private Composite i_hourlyControls;
    private Composite i_dailyControls;
    private Composite i_weeklyControls;
    private Composite i_monthlyControls;

    /**
     * Start date and end-date group shared by every recurring type and disabled for never and
     * once.
     */
    private Group i_rangeControls;
    /**
     * These date fields are typed `Control` because they hold either a picker or a `Combo`; reads
     * and writes go through `getDateFromControl` and `setDateControl`, which branch on
     * `i_datePickerClass` the same way the creation code did.
     */
    private Control i_onceDate;

    /**
     * Interval fields, one per recurring type, each starting at "1" and limited to digit and
     * editing keys by `i_keyListener`.
     */
    private Text i_dailyRecur;
    private Text i_hourlyRecur;
    private Text i_weeklyRecur;
    /**
     * Entries start at the locale's first day of week and wrap, so its selection index must be
     * mapped back through `mapIndexToWeekday`.
     */
    private Combo i_weekday;

    private Text i_monthlyRecur;
    /**
     * Index 0 is the first-day-of-month label, indices 1 to 31 are day numbers, and index 32 is
     * the last-day-of-month label.
     */
    private Combo i_dayOfMonth;
    /**
     * Editable start time; the text, not the list position, is parsed, so any time the SHORT
     * format accepts is valid.
     */
    private Combo i_timeCombo;


    private Control i_startDate;
    private Button i_noEnd;
    private Button i_end;
    private Control i_endDate;

    private StackLayout i_recurrenceStack;
    private Composite i_recurrenceArea;
    /**
     * True while `updateControls` writes model values into widgets, so the listeners ignore the
     * events those writes raise instead of issuing commands back to the editor.
     */
    private boolean i_inUpdate = false;

    /**
     * Builds three stacked groups top to bottom: start time, recurrence pattern (radios beside a
     * stack of per-type pages), and range. No schedule is shown until `updated` is called.
     */
    public JobPropertySchedule(Composite parent, int style) {
        super(parent, style);

        // Locale default formats; the same instances format and parse, so values written to the
        // combos parse back to the same fields.
        i_timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        i_dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);

        // Must run before any `createCalendarCombo` call, because those calls choose between
        // picker and combo from the static state it sets.
        checkForDatePicker();

        RowLayout layout = new RowLayout();
        layout.wrap = true;
        layout.pack = true;
        layout.justify = false;
        layout.type = SWT.VERTICAL;
        layout.marginLeft = 5;
        layout.marginTop = 5;
        layout.marginRight = 5;
        layout.marginBottom = 5;
        layout.spacing = 5;

        setLayout(layout);

        Group startArea = new Group(this, SWT.SHADOW_OUT);
        startArea.setLayout(new GridLayout(2, false));
        startArea.setText(Messages.getString("JobPropertySchedule.group.schedule_time")); //$NON-NLS-1$

        Label timeLabel = new Label(startArea, SWT.NONE);
        timeLabel.setText(Messages.getString("JobPropertySchedule.label.start_time")); //$NON-NLS-1$
        timeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_timeCombo = new Combo(startArea, SWT.DROP_DOWN);
        // Fills 24 entries one hour apart starting at midnight, for example 12:00 AM, 1:00 AM, up
        // to 11:00 PM in a US locale; `clear()` removes today's date and minutes so each entry is
        // a whole hour.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        for (int i = 0; i < 24; i++) {
            i_timeCombo.add(i_timeFormat.format(cal.getTime()));
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Starts at the current time, which is usually not one of the hourly entries.
        i_timeCombo.setText(i_timeFormat.format(new Date()));
        // The listener fields declared at the end of the class are assigned by instance
        // initializers that run right after `super(parent, style)`, so they are non-null when the
        // constructor body registers them.
        i_timeCombo.addModifyListener(i_modifyListener);

        Group buttonGroup = new Group(this, SWT.SHADOW_OUT);
        buttonGroup.setText(Messages.getString("JobPropertySchedule.group.recurrence_pattern")); //$NON-NLS-1$
        buttonGroup.setLayout(new GridLayout(2, false));

        Composite buttonArea = new Composite(buttonGroup, SWT.NONE);
        buttonArea.setLayout(new GridLayout(1, false));

        i_never = new Button(buttonArea, SWT.RADIO);
        i_never.setText(Messages.getString("JobPropertySchedule.radio.never")); //$NON-NLS-1$
        i_never.addSelectionListener(i_recurrenceListener);

        i_once = new Button(buttonArea, SWT.RADIO);
        i_once.setText(Messages.getString("JobPropertySchedule.radio.once")); //$NON-NLS-1$
        i_once.addSelectionListener(i_recurrenceListener);

        i_hourly = new Button(buttonArea, SWT.RADIO);
        i_hourly.setText(Messages.getString("JobPropertySchedule.radio.hourly")); //$NON-NLS-1$
        i_hourly.addSelectionListener(i_recurrenceListener);

        i_daily = new Button(buttonArea, SWT.RADIO);
        i_daily.setText(Messages.getString("JobPropertySchedule.radio.daily")); //$NON-NLS-1$
        i_daily.addSelectionListener(i_recurrenceListener);

        i_weekly = new Button(buttonArea, SWT.RADIO);
        i_weekly.setText(Messages.getString("JobPropertySchedule.radio.weekly")); //$NON-NLS-1$
        i_weekly.addSelectionListener(i_recurrenceListener);

        i_monthly = new Button(buttonArea, SWT.RADIO);
        i_monthly.setText(Messages.getString("JobPropertySchedule.radio.monthly")); //$NON-NLS-1$
        i_monthly.addSelectionListener(i_recurrenceListener);

        // Every page is created as a child of this area; only the stack's `topControl` is visible,
        // and nothing shows until a radio is selected.
        i_recurrenceArea = new Composite(buttonGroup, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalAlignment = GridData.CENTER;
        i_recurrenceArea.setLayoutData(gridData);
        i_recurrenceStack = new StackLayout();
        i_recurrenceArea.setLayout(i_recurrenceStack);
        createNeverControls(i_recurrenceArea);
        createOnceControls(i_recurrenceArea);
        createHourlyControls(i_recurrenceArea);
        createDailyControls(i_recurrenceArea);
        createWeeklyControls(i_recurrenceArea);
        createMonthlyControls(i_recurrenceArea);

        createRangeControls(this);
    }

    /**
     * Loads the date picker class and the constructor and methods used on it once per class
     * loader. A missing class leaves `i_datePickerClass` null, so fallback combos are built and
     * the lookup is retried at the next construction.
     */
    private void checkForDatePicker() {
        if (i_datePickerClass != null) {
            return;
        }
        try {
            i_datePickerClass = Class.forName(DATE_PICKER_CLASS);
            i_datePickerConstructor = i_datePickerClass.getConstructor(new Class[] { Composite.class, int.class });
            i_datePickerGetDate = i_datePickerClass.getDeclaredMethod("getDate");
            i_datePickerSetDate = i_datePickerClass.getDeclaredMethod("setDate", new Class[] { Date.class });
            i_datePickerSetDateFormat = i_datePickerClass.getDeclaredMethod("setDateFormat", new Class[] { int.class });
            i_datePickerAddSelectionListener = i_datePickerClass.getDeclaredMethod("addSelectionListener",
                    new Class[] { SelectionListener.class });
        } catch (ClassNotFoundException e) {
            // will happen when we don't have the specified 3rd party jar
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the current widget state into a schedule and applies it through the editor's command
     * execution. If any field fails to parse, the failure is logged and the model stays unchanged.
     */
    private void updateSchedule() {
        try {
            Schedule newSchedule = getNewSchedule();
            UpdateScheduleCommand command = new UpdateScheduleCommand(i_editPart, newSchedule);
            getEditor().executeCommand(command);
        } catch (ValidationException e) {
            c_log.warn("Invalid schedule", e);
        }
    }

    /**
     * Reads the existing schedule first so the builder can carry its uuid over; returns null when
     * no radio is selected.
     */
    private Schedule getNewSchedule() throws ValidationException {
        Schedule oldSchedule = getSchedule();
        Schedule newSchedule = null;

        if (i_never.getSelection()) {
            newSchedule = getNeverSchedule(oldSchedule);
        } else if (i_once.getSelection()) {
            newSchedule = getOnceSchedule(oldSchedule);
        } else if (i_hourly.getSelection()) {
            newSchedule = getHourlySchedule(oldSchedule);
        } else if (i_daily.getSelection()) {
            newSchedule = getDailySchedule(oldSchedule);
        } else if (i_weekly.getSelection()) {
            newSchedule = getWeeklySchedule(oldSchedule);
        } else if (i_monthly.getSelection()) {
            newSchedule = getMonthlySchedule(oldSchedule);
        }
        return newSchedule;
    }

    /**
     * Builds a never-running schedule that keeps only the old uuid. It still reads the start time
     * and once date; if either read throws, `setStartTime` rewrites the time combo, with the
     * parsed time when only the date failed or with the current time when the time itself failed
     * to parse.
     */
    private Schedule getNeverSchedule(Schedule oldSchedule) {
        NeverSchedule schedule = new NeverSchedule();
        copyBaseProperties(schedule, oldSchedule);
        Date startTime = null;
        try {
            startTime = getStartTime();
            getDateFromControl(i_onceDate);
        } catch (Exception e) {
            setStartTime(startTime);
        }
        return schedule;
    }

    /**
     * Combines the date from `i_onceDate` with the time-of-day from `i_timeCombo` into the single
     * run instant; a parse failure in either propagates as `ValidationException`.
     */
    private Schedule getOnceSchedule(Schedule oldSchedule) throws ValidationException {
        OnceSchedule schedule = new OnceSchedule();
        copyBaseProperties(schedule, oldSchedule);
        Date startTime = getStartTime();
        Date startDate = getDateFromControl(i_onceDate);
        schedule.setDateTime(combineDateTime(startDate, startTime));
        return schedule;
    }

    /**
     * Hourly, daily, weekly and monthly builders share this order: uuid, start date from the range
     * group, time of day, interval from the type's own field, then end date. The first
     * `ValidationException` aborts the whole build.
     */
    private Schedule getHourlySchedule(Schedule oldSchedule) throws ValidationException {
        HourlySchedule schedule = new HourlySchedule();
        copyBaseProperties(schedule, oldSchedule);
        setStartDate(schedule, oldSchedule);
        setTimeOfDay(schedule);
        setInterval(schedule, i_hourlyRecur);
        setEndDate(schedule);
        return schedule;
    }

    private Schedule getDailySchedule(Schedule oldSchedule) throws ValidationException {
        DailySchedule schedule = new DailySchedule();
        copyBaseProperties(schedule, oldSchedule);
        setStartDate(schedule, oldSchedule);
        setTimeOfDay(schedule);
        setInterval(schedule, i_dailyRecur);
        setEndDate(schedule);
        return schedule;
    }

    private Schedule getWeeklySchedule(Schedule oldSchedule) throws ValidationException {
        WeeklySchedule schedule = new WeeklySchedule();
        copyBaseProperties(schedule, oldSchedule);
        setStartDate(schedule, oldSchedule);
        setTimeOfDay(schedule);
        setInterval(schedule, i_weeklyRecur);
        setEndDate(schedule);

        // Only one weekday can be chosen in the combo, so exactly one day flag is set; the other
        // flags keep whatever default a new `WeeklySchedule` has.
        int index = i_weekday.getSelectionIndex();
        if (index >= 0) {
            int weekday = mapIndexToWeekday(index);
            switch (weekday) {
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

    private Schedule getMonthlySchedule(Schedule oldSchedule) throws ValidationException {
        RecurringSchedule schedule = null;
        // Index 32 (the last-day label) is the only value above `DAYS_IN_MONTH` and produces a
        // relative "last day" schedule; every other index builds a fixed day-of-month schedule.
        int index = i_dayOfMonth.getSelectionIndex();
        if (index > DAYS_IN_MONTH) {
            RelativeMonthlySchedule monthlySchedule = new RelativeMonthlySchedule();
            schedule = monthlySchedule;
            // Last day of month
            monthlySchedule.setDay(RelativeDay.DAY);
            monthlySchedule.setOccurrence(RelativeOccurrence.LAST);
        } else {
            MonthlySchedule monthlySchedule = new MonthlySchedule();
            schedule = monthlySchedule;
            // Index 0 is the first-day-of-month label and maps to day 1, the same as index 1;
            // indices 1 to 31 are the day itself, for example index 15 gives day 15.
            int day = (index == 0 ? 1 : index);
            monthlySchedule.setDayOfMonth(day);
        }
        copyBaseProperties(schedule, oldSchedule);
        setStartDate(schedule, oldSchedule);
        setTimeOfDay(schedule);
        setInterval(schedule, i_monthlyRecur);
        setEndDate(schedule);
        return schedule;
    }

    /**
     * Inverts the combo ordering built in `createWeeklyControls`. With Monday first (2), index 0
     * gives ((0+2-1)%7)+1 = 2 (Monday) and index 6 gives ((6+2-1)%7)+1 = 1 (Sunday), matching
     * `Calendar` constants 1 to 7.
     */
    private int mapIndexToWeekday(int index) {
        int firstWeekday = Calendar.getInstance().getFirstDayOfWeek();
        return ((index + firstWeekday - 1) % 7) + 1;
    }

    /**
     * Only the uuid is carried from the old schedule; every other property of the new one comes
     * from the widgets.
     */
    private void copyBaseProperties(Schedule schedule, Schedule oldSchedule) {
        if (oldSchedule != null) {
            schedule.setUuid(oldSchedule.getUuid());
        }
    }

    /**
     * With "no end date" selected, the end is cleared to null; otherwise the end date control must
     * parse or the build fails.
     */
    private void setEndDate(RecurringSchedule schedule) throws ValidationException {
        if (i_noEnd.getSelection()) {
            schedule.setEndDateTime(null);
        } else {
            Date endDate = getDateFromControl(i_endDate);
            schedule.setEndDateTime(endDate);
        }
    }

    /**
     * Converts the parsed start time to the castor `Time` the schedule model stores.
     */
    private void setTimeOfDay(RecurringSchedule schedule) throws ValidationException {
        Date startTime = getStartTime();
        if (startTime == null) {
            startTime = new Date();
        }
        schedule.setTimeOfDay(ProcessUtil.getExoTime(startTime));
    }

    /**
     * A non-numeric or empty field removes the interval from the schedule rather than failing;
     * `validateRecurrence` is what rejects such input.
     */
    private void setInterval(RecurringSchedule schedule, Text control) {
        Integer interval = getInterval(control);
        if (interval != null) {
            schedule.setInterval(interval);
        } else {
            schedule.deleteInterval();
        }
    }

    /**
     * The start date always comes from the range control and is stored as the schedule's start
     * date-time.
     */
    private void setStartDate(RecurringSchedule schedule, Schedule oldSchedule) throws ValidationException {
        Date startDate = getDateFromControl(i_startDate);
        schedule.setStartDateTime(startDate);
    }

    /**
     * Returns null for empty or non-numeric text or for values beyond `int` range; "0" and
     * negative numbers still parse.
     */
    private Integer getInterval(Text control) {
        Integer interval = null;
        try {
            interval = new Integer(control.getText());
        } catch (NumberFormatException e) {
        }
        return interval;
    }

    /**
     * The parsed `Date` carries only the time fields on the epoch day, so callers combine it with
     * a real date before storing it as an instant.
     */
    private Date getStartTime() throws ValidationException {
        try {
            return i_timeFormat.parse(i_timeCombo.getText());
        } catch (ParseException e) {
            ValidationException ex = new ValidationException("Error in start time", e);
            throw ex;
        }
    }

    /**
     * Keeps the calendar day of `day` and takes hour, minute and second from `time`, zeroing
     * milliseconds. For example, day 5 Mar and time 14:30 give 5 Mar 14:30:00.000.
     */
    private Date combineDateTime(Date day, Date time) {
        Calendar result = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        result.setTime(day);
        timeCal.setTime(time);
        result.get(Calendar.MILLISECOND);
        result.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));
        result.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
        // `HOUR_OF_DAY` is set after `AM_PM` and `HOUR`, so the 24-hour value decides the hour of
        // the result.
        result.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    /**
     * With the picker, calls its `getDate` reflectively and wraps reflection failures in
     * `ValidationException`. Without it, the control is the fallback `Combo`, and its text is
     * parsed with the MEDIUM date format.
     */
    private Date getDateFromControl(Control control) throws ValidationException {
        if (i_datePickerClass != null) {
            Object result = null;
            try {
                result = i_datePickerGetDate.invoke(control, null);
            } catch (IllegalAccessException ex) {
                throw new ValidationException("Error getting date from control", ex);
            } catch (InvocationTargetException ex) {
                throw new ValidationException("Error getting date from control", ex);
            }
            return (Date) result;
        } else {
            String dateString = ((Combo) control).getText();
            return getDate(dateString);
        }
    }

    /**
     * Parsed dates fall at midnight of the given day in the default time zone.
     */
    private Date getDate(String date) throws ValidationException {
        try {
            return i_dateFormat.parse(date);
        } catch (ParseException e) {
            ValidationException ex = new ValidationException("Error parsing date", e);
            throw ex;
        }
    }

    /**
     * Redraw is suspended while the top page changes and is restored in `finally`, even if layout
     * throws. If no radio is selected, the previous top page stays.
     */
    private void updateRecurrenceControls() {
        setRedraw(false);
        try {
            if (i_never.getSelection()) {
                i_recurrenceStack.topControl = i_neverControls;
            }
            if (i_once.getSelection()) {
                i_recurrenceStack.topControl = i_onceControls;
            }
            if (i_hourly.getSelection()) {
                i_recurrenceStack.topControl = i_hourlyControls;
            }
            if (i_daily.getSelection()) {
                i_recurrenceStack.topControl = i_dailyControls;
            }
            if (i_weekly.getSelection()) {
                i_recurrenceStack.topControl = i_weeklyControls;
            }
            if (i_monthly.getSelection()) {
                i_recurrenceStack.topControl = i_monthlyControls;
            }
            // `StackLayout` only shows a new `topControl` after the parent is laid out again.
            i_recurrenceArea.layout();
        } finally {
            setRedraw(true);
        }
    }

    /**
     * Empty page: a never schedule has no settings of its own.
     */
    private void createNeverControls(Composite parent) {
        i_neverControls = new Composite(parent, SWT.NONE);
    }

    private void createOnceControls(Composite parent) {
        // Once
        i_onceControls = new Composite(parent, SWT.NONE);
        i_onceControls.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);

        gridData.verticalAlignment = GridData.CENTER;
        i_onceControls.setLayoutData(gridData);

        Label dateLabel = new Label(i_onceControls, SWT.NONE);
        dateLabel.setText(Messages.getString("JobPropertySchedule.label.date"));

        // Starts at today; the picker gets a listener to apply its changes, and the fallback combo
        // gets `i_modifyListener`.
        i_onceDate = createCalendarCombo(i_onceControls, new Date(), new Date());
    }

    private void createHourlyControls(Composite parent) {
        // Hourly
        i_hourlyControls = new Composite(parent, SWT.NONE);
        i_hourlyControls.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalAlignment = GridData.CENTER;
        i_hourlyControls.setLayoutData(gridData);

        Label recurLabel = new Label(i_hourlyControls, SWT.NONE);
        recurLabel.setText(Messages.getString("JobPropertySchedule.label.recur_every")); //$NON-NLS-1$
        recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // The interval starts at "1", matching the default `setRecurringControls` writes when a
        // schedule has no interval.
        i_hourlyRecur = new Text(i_hourlyControls, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = RECUR_MIN_WIDTH;
        i_hourlyRecur.setLayoutData(gridData);
        i_hourlyRecur.setText("1"); //$NON-NLS-1$
        i_hourlyRecur.addModifyListener(i_modifyListener);
        // Filters keystrokes to digits and editing keys; each accepted edit still reaches the
        // model through the modify listener.
        i_hourlyRecur.addKeyListener(i_keyListener);

        Label recurUnits = new Label(i_hourlyControls, SWT.NONE);
        recurUnits.setText(Messages.getString("JobPropertySchedule.label.hours")); //$NON-NLS-1$
    }

    private void createDailyControls(Composite parent) {
        // Daily
        i_dailyControls = new Composite(parent, SWT.NONE);
        i_dailyControls.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalAlignment = GridData.CENTER;
        i_dailyControls.setLayoutData(gridData);

        Label recurLabel = new Label(i_dailyControls, SWT.NONE);
        recurLabel.setText(Messages.getString("JobPropertySchedule.label.recur_every")); //$NON-NLS-1$
        recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_dailyRecur = new Text(i_dailyControls, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = RECUR_MIN_WIDTH;
        i_dailyRecur.setLayoutData(gridData);
        i_dailyRecur.setText("1"); //$NON-NLS-1$
        i_dailyRecur.addModifyListener(i_modifyListener);
        i_dailyRecur.addKeyListener(i_keyListener);

        Label recurUnits = new Label(i_dailyControls, SWT.NONE);
        recurUnits.setText(Messages.getString("JobPropertySchedule.label.days")); //$NON-NLS-1$
    }

    private void createWeeklyControls(Composite parent) {
        // Weekly
        i_weeklyControls = new Composite(parent, SWT.NONE);
        i_weeklyControls.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalAlignment = GridData.CENTER;
        i_weeklyControls.setLayoutData(gridData);

        Label recurLabel = new Label(i_weeklyControls, SWT.NONE);
        recurLabel.setText(Messages.getString("JobPropertySchedule.label.recur_every")); //$NON-NLS-1$
        recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_weeklyRecur = new Text(i_weeklyControls, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = RECUR_MIN_WIDTH;
        i_weeklyRecur.setLayoutData(gridData);
        i_weeklyRecur.setText("1"); //$NON-NLS-1$
        i_weeklyRecur.addModifyListener(i_modifyListener);
        i_weeklyRecur.addKeyListener(i_keyListener);

        Label recurUnits = new Label(i_weeklyControls, SWT.NONE);
        recurUnits.setText(Messages.getString("JobPropertySchedule.label.weeks")); //$NON-NLS-1$

        Label weekdayLabel = new Label(i_weeklyControls, SWT.NONE);
        weekdayLabel.setText(Messages.getString("JobPropertySchedule.label.week_days")); //$NON-NLS-1$
        weekdayLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_weekday = new Combo(i_weeklyControls, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_weekday.setLayoutData(gridData);
        // The symbols array is indexed by `Calendar` constants 1 to 7, so `dayOfWeek` can index it
        // directly.
        String[] weekdaySymbols = new DateFormatSymbols().getWeekdays();
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.getFirstDayOfWeek();
        cal.clear();

        // Adds seven names starting at the locale's first day and wrapping after Saturday (7) back
        // to Sunday (1); with Monday first the order is Monday through Saturday, then Sunday.
        for (int i = 0; i < 7; i++) {
            i_weekday.add(weekdaySymbols[dayOfWeek++]);
            if (dayOfWeek > 7) {
                dayOfWeek = 1;
            }
        }
        // Defaults to the locale's first day of the week.
        i_weekday.select(0);
        i_weekday.addModifyListener(i_modifyListener);
    }

    private void createMonthlyControls(Composite parent) {
        // Monthly
        i_monthlyControls = new Composite(parent, SWT.NONE);
        i_monthlyControls.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.verticalAlignment = GridData.CENTER;
        i_monthlyControls.setLayoutData(gridData);

        Label recurLabel = new Label(i_monthlyControls, SWT.NONE);
        recurLabel.setText(Messages.getString("JobPropertySchedule.label.recur_every")); //$NON-NLS-1$
        recurLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_monthlyRecur = new Text(i_monthlyControls, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = RECUR_MIN_WIDTH;
        i_monthlyRecur.setLayoutData(gridData);
        i_monthlyRecur.setText("1"); //$NON-NLS-1$
        i_monthlyRecur.addModifyListener(i_modifyListener);
        i_monthlyRecur.addKeyListener(i_keyListener);

        Label recurUnits = new Label(i_monthlyControls, SWT.NONE);
        recurUnits.setText(Messages.getString("JobPropertySchedule.label.months")); //$NON-NLS-1$

        Label weekdayLabel = new Label(i_monthlyControls, SWT.NONE);
        weekdayLabel.setText(Messages.getString("JobPropertySchedule.label.weekday")); //$NON-NLS-1$
        weekdayLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // Read-only, so the selection index always matches one of the 33 entries listed below,
        // which `getMonthlySchedule` relies on.
        i_dayOfMonth = new Combo(i_monthlyControls, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_dayOfMonth.setLayoutData(gridData);
        i_dayOfMonth.add(Messages.getString("JobPropertySchedule.label.first_day_of_month")); //$NON-NLS-1$
        for (int i = 1; i <= NUMBER_DAYS_IN_COMBO; i++) {
            i_dayOfMonth.add(String.valueOf(i));
        }
        i_dayOfMonth.add(Messages.getString("JobPropertySchedule.label.last_day_of_month")); //$NON-NLS-1$
        i_dayOfMonth.select(0);
        i_dayOfMonth.addModifyListener(i_modifyListener);

    }

    /**
     * Four-column grid. Row one: label, start date, "no end" radio, filler. Row two: two fillers,
     * "end by" radio, end date. This places the two end radios in the same column.
     */
    private Composite createRangeControls(Composite parent) {
        i_rangeControls = new Group(parent, SWT.SHADOW_OUT);
        i_rangeControls.setLayout(new GridLayout(4, false));
        i_rangeControls.setText(Messages.getString("JobPropertySchedule.group.range_recurrence")); //$NON-NLS-1$

        // Radios send a selection event both when they turn off and when they turn on; only the
        // one turning on triggers a rebuild of the schedule.
        SelectionListener endListener = new SelectionAdapter() {
            // This listener handles both the no end date and the end by radios
            public void widgetSelected(SelectionEvent event) {
                Button button = (Button) event.widget;
                if (!button.getSelection()) {
                    return;
                }
                updateSchedule();
            }
        };
        Label startDateLabel = new Label(i_rangeControls, SWT.NONE);
        startDateLabel.setText(Messages.getString("JobPropertySchedule.label.start")); //$NON-NLS-1$
        startDateLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_startDate = createCalendarCombo(i_rangeControls, new Date(), new Date());

        i_noEnd = new Button(i_rangeControls, SWT.RADIO);
        i_noEnd.setText(Messages.getString("JobPropertySchedule.radio.no_end_date")); //$NON-NLS-1$
        i_noEnd.setSelection(true);
        i_noEnd.addSelectionListener(endListener);
        // Fillers that complete row one and push the "end by" radio under the "no end" radio.
        new Label(i_rangeControls, SWT.NONE);
        new Label(i_rangeControls, SWT.NONE);
        new Label(i_rangeControls, SWT.NONE);

        i_end = new Button(i_rangeControls, SWT.RADIO);
        i_end.setText(Messages.getString("JobPropertySchedule.radio.end_by")); //$NON-NLS-1$
        i_end.addSelectionListener(endListener);
        // The end date defaults to one month from now, and is used only once "end by" is chosen.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        i_endDate = createCalendarCombo(i_rangeControls, cal.getTime(), new Date());

        return i_rangeControls;
    }

    /**
     * Uses the picker when `checkForDatePicker` found it, otherwise an editable combo of dates.
     */
    private Control createCalendarCombo(Composite parent, Date startDate, Date minDate) {
        Control result;

        if (i_datePickerClass != null) {
            result = createDatePicker(parent, startDate, minDate);
        } else {
            result = createDateCombo(parent, startDate);
        }

        return result;
    }

    /**
     * Builds the picker reflectively with a border, an initial date, the SHORT date format and
     * `i_dateListener`. Any reflection failure is logged and can leave the returned control null
     * or only partly set up.
     */
    private Control createDatePicker(Composite parent, Date startDate, Date minDate) {
        Control result = null;
        try {
            result = (Control) i_datePickerConstructor.newInstance(new Object[] { parent, new Integer(SWT.BORDER) });
            i_datePickerSetDate.invoke(result, new Object[] { startDate });
            i_datePickerSetDateFormat.invoke(result, new Object[] { new Integer(java.text.DateFormat.SHORT) });
            i_datePickerAddSelectionListener.invoke(result, new Object[] { i_dateListener });
        } catch (IllegalArgumentException e) {
            c_log.warn(e);
        } catch (InstantiationException e) {
            c_log.warn(e);
        } catch (IllegalAccessException e) {
            c_log.warn(e);
        } catch (InvocationTargetException e) {
            c_log.warn(e);
        }
        return result;
    }

    /**
     * Lists `DAYS_IN_MONTH` consecutive dates starting at `startDate`, or today when it is null;
     * for example, 1 Jan lists 1 Jan through 31 Jan. The text stays editable, so dates outside the
     * list can be typed.
     */
    private Control createDateCombo(Composite parent, Date startDate) {
        Combo result = new Combo(parent, SWT.DROP_DOWN);

        // Fill the combo box with consecutive dates from the start date
        Calendar cal = Calendar.getInstance();
        if (startDate != null) {
            cal.setTime(startDate);
        }

        for (int i = 0; i < DAYS_IN_MONTH; i++) {
            result.add(i_dateFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        result.setText(i_dateFormat.format(startDate != null ? startDate : new Date()));
        result.addModifyListener(i_modifyListener);
        return result;
    }

    /**
     * Public entry point for showing a job's schedule: stores both references, then refreshes
     * every widget from the model.
     */
    public void updated(JobDiagramEditPart part, EventClusterWrapper rootEventCluster) {
        i_editPart = part;
        i_jobDiagram = rootEventCluster;
        if (i_editPart == null) {
        }
        updateControls();
    }

    /**
     * Copies the model schedule into the widgets and enables only the fields its type uses.
     * `i_inUpdate` stays set throughout, including when a setter throws, so the resulting modify
     * events do not write the model back.
     */
    private void updateControls() {
        i_inUpdate = true;
        try {
            Schedule schedule = getSchedule();
            // A missing schedule is shown the same way as a never schedule.
            if (schedule == null || schedule instanceof NeverSchedule) {
                setNeverSchedule();
            } else if (schedule instanceof OnceSchedule) {
                setOnceSchedule((OnceSchedule) schedule);
            } else if (schedule instanceof HourlySchedule) {
                setHourlySchedule((HourlySchedule) schedule);
            } else if (schedule instanceof DailySchedule) {
                setDailySchedule((DailySchedule) schedule);
            } else if (schedule instanceof WeeklySchedule) {
                setWeeklySchedule((WeeklySchedule) schedule);
            } else if (schedule instanceof MonthlySchedule) {
                setMonthlySchedule((MonthlySchedule) schedule);
            } else if (schedule instanceof RelativeMonthlySchedule) {
                setRelativeMonthlySchedule((RelativeMonthlySchedule) schedule);
            } else if (schedule instanceof YearlySchedule) {
                // yearly schedules have no controls on this page
            }
            // Called after the radios are set so the matching page is brought to the top.
            updateRecurrenceControls();
        } finally {
            i_inUpdate = false;
        }
    }

    /**
     * All six radios are cleared first because setting one SWT radio in code does not deselect its
     * siblings.
     */
    private void setRecurrenceRadio(Button selected) {
        i_never.setSelection(false);
        i_once.setSelection(false);
        i_hourly.setSelection(false);
        i_daily.setSelection(false);
        i_weekly.setSelection(false);
        i_monthly.setSelection(false);
        selected.setSelection(true);
    }

    /**
     * These three helpers turn the start-date, start-time and range widgets on or off to match
     * what the current schedule type uses.
     */
    private void startDateSupported(boolean value) {
        i_startDate.setEnabled(value);
    }

    private void startTimeSupported(boolean value) {
        i_timeCombo.setEnabled(value);
    }

    private void endDateSupported(boolean value) {
        i_noEnd.setEnabled(value);
        i_end.setEnabled(value);
        i_endDate.setEnabled(value);
    }

    /**
     * A never schedule uses none of the shared fields, so all of them are disabled.
     */
    private void setNeverSchedule() {
        setRecurrenceRadio(i_never);
        startDateSupported(false);
        startTimeSupported(false);
        endDateSupported(false);
    }

    /**
     * A once schedule uses only the start time and its own date field. A null date-time leaves the
     * date field as it was, and `setStartTime` then shows the current time.
     */
    private void setOnceSchedule(OnceSchedule schedule) {
        setRecurrenceRadio(i_once);
        startDateSupported(false);
        startTimeSupported(true);
        endDateSupported(false);

        Date date = schedule.getDateTime();
        if (date != null) {
            setDateControl(i_onceDate, date);
        }
        setStartTime(date);
    }

    private void setHourlySchedule(HourlySchedule schedule) {
        setRecurrenceRadio(i_hourly);
        setRecurringControls(i_hourlyRecur, schedule);
    }

    private void setDailySchedule(DailySchedule schedule) {
        setRecurrenceRadio(i_daily);
        setRecurringControls(i_dailyRecur, schedule);
    }

    /**
     * The combo can show only one day, so the first true flag in Sunday-to-Saturday order wins. It
     * is found by its localized name, and with no day set the first entry is selected.
     */
    private void setWeeklySchedule(WeeklySchedule schedule) {
        setRecurrenceRadio(i_weekly);
        setRecurringControls(i_weeklyRecur, schedule);
        String[] weekdaySymbols = new DateFormatSymbols().getWeekdays();
        int index = 0;
        if (schedule.getSunday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.SUNDAY]);
        } else if (schedule.getMonday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.MONDAY]);
        } else if (schedule.getTuesday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.TUESDAY]);
        } else if (schedule.getWednesday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.WEDNESDAY]);
        } else if (schedule.getThursday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.THURSDAY]);
        } else if (schedule.getFriday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.FRIDAY]);
        } else if (schedule.getSaturday()) {
            index = i_weekday.indexOf(weekdaySymbols[Calendar.SATURDAY]);
        }
        i_weekday.select(index);
    }

    private void setMonthlySchedule(MonthlySchedule schedule) {
        setRecurrenceRadio(i_monthly);
        setRecurringControls(i_monthlyRecur, schedule);
        if (schedule.hasDayOfMonth()) {
            int day = schedule.getDayOfMonth();
            // The combo entries are the plain numbers, so day 15 finds "15" at index 15; a day not
            // in the list leaves the selection unchanged.
            int index = i_dayOfMonth.indexOf(String.valueOf(day));
            if (index >= 0) {
                i_dayOfMonth.select(index);
            }
        } else {
            i_dayOfMonth.select(0);
        }
    }

    /**
     * Only the last-day-of-month rule has a combo entry; any other relative day or occurrence is
     * shown as index 0, the first-day label.
     */
    private void setRelativeMonthlySchedule(RelativeMonthlySchedule schedule) {
        setRecurrenceRadio(i_monthly);
        setRecurringControls(i_monthlyRecur, schedule);
        RelativeDay day = schedule.getDay();
        RelativeOccurrence occurance = schedule.getOccurrence();
        if (day != null && day.equals(RelativeDay.DAY) && occurance != null && occurance.equals(RelativeOccurrence.LAST)) {
            // Last day of month
            int index = i_dayOfMonth.indexOf(Messages.getString("JobPropertySchedule.label.last_day_of_month")); //$NON-NLS-1$
            if (index >= 0) {
                i_dayOfMonth.select(index);
            } else {
                i_dayOfMonth.deselectAll();
            }
        } else {
            i_dayOfMonth.select(0);
        }
    }

    /**
     * Shared by all recurring types: enables the start and range widgets, then fills the interval
     * (defaulting to "1"), the start time, the start date (defaulting to today) and the end
     * controls.
     */
    private void setRecurringControls(Text intervalControl, RecurringSchedule schedule) {
        startDateSupported(true);
        startTimeSupported(true);
        endDateSupported(true);

        if (schedule.hasInterval()) {
            int interval = schedule.getInterval();
            intervalControl.setText(String.valueOf(interval));
        } else {
            intervalControl.setText("1"); //$NON-NLS-1$
        }

        Date startTime = schedule.getTimeOfDay().toDate();
        setStartTime(startTime);

        Date startDate = schedule.getStartDateTime();
        if (startDate != null) {
            setDateControl(i_startDate, startDate);
        } else {
            setDateControl(i_startDate, new Date());
        }

        Date end = schedule.getEndDateTime();
        setEndControls(end);
    }

    /**
     * A null start shows the current time, formatted the same way the combo is parsed.
     */
    private void setStartTime(Date start) {
        if (start != null) {
            i_timeCombo.setText(i_timeFormat.format(start));
        } else {
            i_timeCombo.setText(i_timeFormat.format(new Date()));
        }
    }

    /**
     * A null end selects "no end date" and leaves the end date control showing its previous value.
     */
    private void setEndControls(Date end) {
        i_end.setSelection(end != null);
        i_noEnd.setSelection(end == null);
        if (end != null) {
            setDateControl(i_endDate, end);
        }
    }

    /**
     * The picker path logs reflection failures and leaves the control unchanged. The combo path
     * writes the MEDIUM-formatted text, which need not be one of its list entries.
     */
    private void setDateControl(Control control, Date date) {
        if (i_datePickerClass != null) {
            try {
                i_datePickerSetDate.invoke(control, new Object[] { date });
            } catch (IllegalArgumentException e) {
                c_log.warn(e);
            } catch (IllegalAccessException e) {
                c_log.warn(e);
            } catch (InvocationTargetException e) {
                c_log.warn(e);
            }
        } else {
            String dateString = i_dateFormat.format(date);
            ((Combo) control).setText(dateString);
        }
    }

    /**
     * Only the first schedule of the cluster is shown and replaced. Null is returned when the
     * wrapper, the cluster or the schedule array is missing or empty.
     */
    private Schedule getSchedule() {
        if (i_jobDiagram == null) {
            return null;
        }
        EventCluster cluster = i_jobDiagram.getEventCluster();
        if (cluster == null) {
            return null;
        }
        Schedule[] schedules = cluster.getSchedule();
        if (schedules == null || schedules.length == 0) {
            return null;
        }
        return schedules[0];
    }

    /**
     * Null until `updated` has supplied an edit part.
     */
    private PrmsClusterEditor getEditor() {
        if (i_editPart != null) {
            return i_editPart.getEditor();
        }
        return null;
    }

    /**
     * Convert Java Date into exolab Time
     */
    public static Time getExoTime(final Date date) {
        // We do this the old fashioned way so that timezone isnt taken into account
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long millisPastMidnight = 0;

        // Adds the wall-clock fields into milliseconds past midnight, for example 14:30:15 gives
        // (14*3600 + 30*60 + 15) * 1000 = 52,215,000.
        millisPastMidnight = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        millisPastMidnight += cal.get(Calendar.MINUTE) * 60;
        millisPastMidnight += cal.get(Calendar.SECOND);
        millisPastMidnight *= 1000;

        Time tod = new Time(millisPastMidnight);
        return tod;
    }

    /**
     * Runs the type-specific checks, which throw with user-facing messages, then builds a schedule
     * without executing it so that any remaining parse error also surfaces. With "never" selected,
     * only the build runs.
     */
    public void validate() throws ValidationException {
        if (i_once.getSelection()) {
            validateRunOnceDate();
        } else if (i_hourly.getSelection()) {
            validateStartEndDate();
            validateRecurrence(i_hourlyRecur, Messages.getString("JobPropertySchedule.recurrence.value.error.msg.hourly"));
        } else if (i_daily.getSelection()) {
            validateStartEndDate();
            validateRecurrence(i_dailyRecur, Messages.getString("JobPropertySchedule.recurrence.value.error.msg.daily"));
        } else if (i_weekly.getSelection()) {
            validateStartEndDate();
            validateRecurrence(i_weeklyRecur, Messages.getString("JobPropertySchedule.recurrence.value.error.msg.weekly"));
        } else if (i_monthly.getSelection()) {
            validateStartEndDate();
            validateRecurrence(i_monthlyRecur, Messages.getString("JobPropertySchedule.recurrence.value.error.msg.monthly"));
        }

        // The result is discarded; only the exceptions matter here.
        getNewSchedule();
    }

    /**
     * Rejects a once run that is not strictly after the current minute.
     */
    private void validateRunOnceDate() throws ValidationException {
        Date runOnceDate = getDateFromControl(i_onceDate);

        // the run once date and time must be later than the current time
        Date startTime = null;
        Date dateNow = new Date();
        Calendar result = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        result.setTime(dateNow);
        currentCal.setTime(dateNow);
        // The current time is truncated to the minute, so at 10:15:42 the comparison uses
        // 10:15:00. A run today at 10:15 fails (equal) and 10:16 passes.
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        Date currentDate = result.getTime();

        // An unparseable time gets the same user-facing title and message as a past time, instead
        // of the generic text from `getStartTime`.
        try {
            startTime = i_timeFormat.parse(i_timeCombo.getText());
        } catch (ParseException e) {

            ValidationException ve = new ValidationException(Messages.getString("JobPropertySchedule.title.start.time.invalid")); //$NON-NLS-1$
            ve.addValidationMessage(Messages.getString("JobPropertySchedule.message.start.time.invalid")); //$NON-NLS-1$
            throw ve;
        }
        // The chosen date and time are merged the same way `getOnceSchedule` merges them before
        // storing the run.
        Date runOnceDateTime = combineDateTime(runOnceDate, startTime);

        // compareTo() will have result either negative , zero or positive
        if (currentDate.compareTo(runOnceDateTime) >= 0) {
            ValidationException ve = new ValidationException(Messages.getString("JobPropertySchedule.title.start.time.invalid")); //$NON-NLS-1$
            ve.addValidationMessage(Messages.getString("JobPropertySchedule.message.start.time.invalid")); //$NON-NLS-1$
            throw ve;
        }
    }

    /**
     * Only checked when "end by" is selected; the start must be strictly earlier than the end, so
     * equal dates fail.
     */
    private void validateStartEndDate() throws ValidationException {
        if (!i_end.getSelection()) {
            return;
        }
        // Either date failing to parse throws from here before the ordering check runs.
        Date startDate = getDateFromControl(i_startDate);
        Date endDate = getDateFromControl(i_endDate);

        // the start date must be before the end date
        // compareTo() will have result either negative , zero or positive
        if (startDate.compareTo(endDate) >= 0) {
            ValidationException ve = new ValidationException(Messages.getString("JobPropertySchedule.title.start.end.time.invalid")); //$NON-NLS-1$
            ve.addValidationMessage(Messages.getString("JobPropertySchedule.message.start.end.time.invalid")); //$NON-NLS-1$
            throw ve;
        }
    }

    /**
     * Empty, non-numeric, out-of-range, zero and negative intervals all fail. `errorMsg` adds the
     * type-specific detail under a shared title.
     */
    private void validateRecurrence(Text control, String errorMsg) throws ValidationException {
        Integer interval = getInterval(control);
        if (interval == null || interval.intValue() <= 0) {
            ValidationException ve = new ValidationException(Messages
                    .getString("JobPropertySchedule.message.recurrence.value.error")); //$NON-NLS-1$
            ve.addValidationMessage(errorMsg);
            throw ve;
        }
    }

    /**
     * Handles all six recurrence radios: it builds and applies the schedule for the newly chosen
     * type, then reloads the widgets from the model. That reload enables the right fields and
     * shows the right page, or restores the previous type if the build failed.
     */
    private SelectionListener i_recurrenceListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            Button button = (Button) event.widget;
            if (!button.getSelection()) {
                // We are only interested in the radio going on, not off
                return;
            }
            // Setting radios from the model must not push the schedule back.
            if (i_inUpdate) {
                return;
            }
            updateSchedule();
            updateControls();
        }
    };

    /**
     * Registered on each date picker; every date change rebuilds and applies the schedule.
     */
    private SelectionListener i_dateListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            if (i_inUpdate) {
                return;
            }
            updateSchedule();
        }
    };

    /**
     * Shared by the time combo, the interval fields, the weekday and day-of-month combos and the
     * fallback date combos; each edit applies a fresh schedule unless the model is being loaded.
     */
    private ModifyListener i_modifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            if (i_inUpdate) {
                return;
            }
            updateSchedule();
        }
    };

    /**
     * Only the key press is filtered; key releases are ignored.
     */
    private KeyListener i_keyListener = new KeyListener() {

        public void keyReleased(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            if (i_inUpdate) {
                return;
            }
            char c = e.character;
            int keyCode = e.keyCode;
            // Accepts digits, Backspace, Delete and the left and right arrows; any other key press
            // is cancelled through `doit`. Arrow keys carry no character, so they pass only
            // through the key code test.
            if (!Character.isDigit(c) && keyCode != SWT.BS && keyCode != SWT.DEL && keyCode != SWT.ARROW_LEFT
                    && keyCode != SWT.ARROW_RIGHT) {
                e.doit = false;
            }
        }
    };
}
