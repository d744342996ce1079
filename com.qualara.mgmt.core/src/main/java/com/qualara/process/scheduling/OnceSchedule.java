package com.qualara.process.scheduling;

import java.util.Date;

/**
 * A schedule that runs its job once.
 */
public class OnceSchedule extends Schedule
{
	private static final long serialVersionUID = 1L;
	private Date i_dateTime;

	public Date getDateTime() { return i_dateTime; }
	public void setDateTime(Date dateTime) { i_dateTime = dateTime; }
}
