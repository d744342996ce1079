package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Names a schedule in a request to the server.
 */
public class ScheduleSpecifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Schedule i_schedule;

	public Schedule getSchedule() { return i_schedule; }
	public void setSchedule(Schedule schedule) { i_schedule = schedule; }
}
