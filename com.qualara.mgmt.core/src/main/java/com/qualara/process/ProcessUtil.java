package com.qualara.process;

import java.util.Calendar;
import java.util.Date;

import org.exolab.castor.types.Time;

/**
 * Helpers for the process scheduling types.
 */
public class ProcessUtil
{

	/**
	 * The time of day of a date as a Castor Time, from the local wall-clock hours, minutes and
	 * seconds (no time zone, no milliseconds).
	 */
	public static Time getExoTime(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long millisPastMidnight = ((cal.get(Calendar.HOUR_OF_DAY) * 60L + cal.get(Calendar.MINUTE)) * 60L + cal.get(Calendar.SECOND)) * 1000L;
		return new Time(millisPastMidnight);
	}
}
