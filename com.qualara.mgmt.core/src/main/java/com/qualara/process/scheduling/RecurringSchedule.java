package com.qualara.process.scheduling;

import java.util.Date;

import org.exolab.castor.types.Time;

/**
 * A schedule that runs its job repeatedly from a start date, at a time of day, every
 * interval units, until an optional end date.
 */
public class RecurringSchedule extends Schedule
{
	private static final long serialVersionUID = 1L;
	private Date i_startDateTime;
	private Date i_endDateTime;
	private Time i_timeOfDay;
	private Integer i_interval;

	public Date getStartDateTime() { return i_startDateTime; }
	public void setStartDateTime(Date startDateTime) { i_startDateTime = startDateTime; }
	public Date getEndDateTime() { return i_endDateTime; }
	public void setEndDateTime(Date endDateTime) { i_endDateTime = endDateTime; }
	public Time getTimeOfDay() { return i_timeOfDay; }
	public void setTimeOfDay(Time timeOfDay) { i_timeOfDay = timeOfDay; }
	public Integer getInterval() { return i_interval; }
	public void setInterval(Integer interval) { i_interval = interval; }
	public boolean hasInterval() { return i_interval != null; }
	public void deleteInterval() { i_interval = null; }
}
