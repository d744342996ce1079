package com.qualara.process.scheduling;

/**
 * A schedule that runs on a day of the month every interval months.
 */
public class MonthlySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
	private Integer i_dayOfMonth;

	public Integer getDayOfMonth() { return i_dayOfMonth; }
	public void setDayOfMonth(Integer dayOfMonth) { i_dayOfMonth = dayOfMonth; }
	public boolean hasDayOfMonth() { return i_dayOfMonth != null; }
}
