package com.qualara.process.scheduling;

/**
 * A schedule that runs once a year.
 */
public class YearlySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
}
