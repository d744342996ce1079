package com.qualara.process.scheduling;

/**
 * A schedule that runs every interval days.
 */
public class DailySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
}
