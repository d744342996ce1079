package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.RelativeDay;
import com.qualara.process.scheduling.types.RelativeOccurrence;

/**
 * A schedule that runs on a relative day (e.g. the last day) of the month.
 */
public class RelativeMonthlySchedule extends RecurringSchedule
{
	private static final long serialVersionUID = 1L;
	private RelativeDay i_day;
	private RelativeOccurrence i_occurrence;

	public RelativeDay getDay() { return i_day; }
	public void setDay(RelativeDay day) { i_day = day; }
	public RelativeOccurrence getOccurrence() { return i_occurrence; }
	public void setOccurrence(RelativeOccurrence occurrence) { i_occurrence = occurrence; }
}
