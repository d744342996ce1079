/*
 * Adds to the recurring schedule one flag per week day, and a day is chosen when its flag is true.
 * All seven flags are primitives that start false, so a new weekly schedule has no day chosen
 * until a setter is called.
 */
package com.qualara.process.scheduling;

/**
 * A schedule that runs on the chosen week days every interval weeks.
 */
public class WeeklySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
	/**
	 * The day flags are independent, so any combination can be set, including none or all seven.
	 */
	private boolean i_sunday;
	private boolean i_monday;
	private boolean i_tuesday;
	private boolean i_wednesday;
	private boolean i_thursday;
	private boolean i_friday;
	private boolean i_saturday;

	public boolean getSunday() { return i_sunday; }
	public void setSunday(boolean sunday) { i_sunday = sunday; }
	public boolean getMonday() { return i_monday; }
	public void setMonday(boolean monday) { i_monday = monday; }
	public boolean getTuesday() { return i_tuesday; }
	public void setTuesday(boolean tuesday) { i_tuesday = tuesday; }
	public boolean getWednesday() { return i_wednesday; }
	public void setWednesday(boolean wednesday) { i_wednesday = wednesday; }
	public boolean getThursday() { return i_thursday; }
	public void setThursday(boolean thursday) { i_thursday = thursday; }
	public boolean getFriday() { return i_friday; }
	public void setFriday(boolean friday) { i_friday = friday; }
	public boolean getSaturday() { return i_saturday; }
	public void setSaturday(boolean saturday) { i_saturday = saturday; }
}
