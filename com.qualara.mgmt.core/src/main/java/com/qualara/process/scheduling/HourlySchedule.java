package com.qualara.process.scheduling;

/**
 * A schedule that runs every interval hours.
 */
public class HourlySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
}
