package com.qualara.mgmt.server;

import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.HourlySchedule;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MonthlySchedule;
import com.qualara.process.scheduling.OnceSchedule;
import com.qualara.process.scheduling.RecurringSchedule;
import com.qualara.process.scheduling.RelativeMonthlySchedule;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.WeeklySchedule;
import com.qualara.process.scheduling.YearlySchedule;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.exolab.castor.types.Time;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Stand-in for the server: the schedules of jobs. Time-based schedules run their job when due
 * (checked every few seconds); message-based jobs are only kept, as no message broker is
 * attached. Both are kept, as their XML, in the server's state folder so that a restart keeps
 * them.
 */
final class Schedules
{
	private static final long CHECK_PERIOD = 10000;

	// Frequency codes that the schedule view shows as once, daily, weekly, monthly, yearly and hourly.
	private static final String[] FREQUENCIES = { "0", "1", "2", "3", "4", "5" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private static Schedules c_instance;

	/**
	 * A schedule or message-based job of one job.
	 */
	static final class Entry implements Serializable
	{
		private static final long serialVersionUID = 1L;

		String i_id;

		String i_jobPath;

		String i_label;

		String i_user;

		boolean i_messageDriven;

		String i_type;

		String i_xml;

		Date i_next;
	}

	private final JobEngine i_engine;

	private final File i_store;

	private final List<Entry> i_entries;

	private final Timer i_timer = new Timer("Schedules", true); //$NON-NLS-1$

	private Schedules(JobEngine engine)
	{
		i_engine = engine;
		i_store = new File(engine.getRepository().getStateFolder(), "schedules.ser"); //$NON-NLS-1$
		i_entries = new CopyOnWriteArrayList<Entry>(JobEngine.<Entry>load(i_store));
		i_timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				runDue();
			}
		}, CHECK_PERIOD, CHECK_PERIOD);
	}

	static synchronized Schedules get()
	{
		JobEngine engine = JobEngine.get();
		if (c_instance == null || c_instance.i_engine != engine)
		{
			if (c_instance != null)
			{
				c_instance.i_timer.cancel();
			}
			c_instance = new Schedules(engine);
		}
		return c_instance;
	}

	List<Entry> getEntries()
	{
		return i_entries;
	}

	Entry find(String id)
	{
		for (Entry entry : i_entries)
		{
			if (entry.i_id.equals(id))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Adds a schedule or message-based job of the job at a location URI, such as
	 * scheme://host/Jobs/nightly.job#l.production (no fragment: LATEST).
	 * @return the id given to it
	 */
	synchronized String create(String jobLocation, Object schedule, String user) throws Exception
	{
		URI uri = new URI(jobLocation);
		String path = Repository.normalize(uri.getPath());
		if (!i_engine.getRepository().exists(path))
		{
			throw new IllegalArgumentException("No job at " + path); //$NON-NLS-1$
		}
		Entry entry = new Entry();
		entry.i_id = UUID.randomUUID().toString();
		entry.i_jobPath = path;
		entry.i_user = user;
		String fragment = uri.getFragment();
		entry.i_label = fragment != null && fragment.startsWith("l.") ? fragment.substring(2) : "LATEST"; //$NON-NLS-1$ //$NON-NLS-2$
		i_entries.add(entry);
		update(entry, schedule);
		return entry.i_id;
	}

	/**
	 * Stores a changed schedule or message-based job under its id.
	 */
	synchronized void update(Entry entry, Object schedule) throws Exception
	{
		entry.i_messageDriven = schedule instanceof MessageDrivenJob;
		if (schedule instanceof Schedule)
		{
			((Schedule)schedule).setUuid(entry.i_id);
			if (((Schedule)schedule).getScheduledLabel() != null)
			{
				entry.i_label = ((Schedule)schedule).getScheduledLabel();
			}
			entry.i_next = next((Schedule)schedule, new Date(System.currentTimeMillis() - 1));
		}
		else
		{
			((MessageDrivenJob)schedule).setUuid(entry.i_id);
		}
		StringWriter xml = new StringWriter();
		Marshaller.marshal(schedule, xml);
		entry.i_type = schedule.getClass().getName();
		entry.i_xml = xml.toString();
		JobEngine.store(i_store, i_entries);
	}

	synchronized void delete(String[] ids)
	{
		for (String id : ids)
		{
			Entry entry = find(id);
			if (entry != null)
			{
				i_entries.remove(entry);
			}
		}
		JobEngine.store(i_store, i_entries);
	}

	/**
	 * Follows a job (or a folder of jobs) to its new path.
	 */
	synchronized void moved(String path, String newPath)
	{
		for (Entry entry : i_entries)
		{
			if (entry.i_jobPath.equals(path) || entry.i_jobPath.startsWith(path + "/")) //$NON-NLS-1$
			{
				entry.i_jobPath = newPath + entry.i_jobPath.substring(path.length());
			}
		}
		JobEngine.store(i_store, i_entries);
	}

	static Object read(Entry entry) throws Exception
	{
		return Unmarshaller.unmarshal(Class.forName(entry.i_type), new StringReader(entry.i_xml));
	}

	private synchronized void runDue()
	{
		Date now = new Date();
		for (Entry entry : i_entries)
		{
			if (!entry.i_messageDriven && entry.i_next != null && !entry.i_next.after(now))
			{
				try
				{
					Schedule schedule = (Schedule)read(entry);
					entry.i_next = next(schedule, now);
					if (schedule.getScheduleEnabled())
					{
						i_engine.submit(entry.i_jobPath, entry.i_label, 0, entry.i_user, JobEngine.MODE_SCHEDULED, entry.i_id,
							JobEngine.toMap(schedule.getParameterValues()), null);
					}
				}
				catch (Exception e)
				{
					JobEngine.c_logger.error("Scheduled run of " + entry.i_jobPath + " failed to start", e); //$NON-NLS-1$ //$NON-NLS-2$
					entry.i_next = null;
				}
				JobEngine.store(i_store, i_entries);
			}
		}
	}

	/**
	 * @return the frequency code of a schedule as the schedule view reads it
	 */
	static String frequency(Schedule schedule)
	{
		int index = schedule instanceof DailySchedule ? 1 : schedule instanceof WeeklySchedule ? 2
			: schedule instanceof MonthlySchedule || schedule instanceof RelativeMonthlySchedule ? 3
				: schedule instanceof YearlySchedule ? 4 : schedule instanceof HourlySchedule ? 5 : 0;
		return FREQUENCIES[index];
	}

	/**
	 * @return the first time after a moment at which a schedule is due, or null when it is not
	 *         due again
	 */
	static Date next(Schedule schedule, Date after)
	{
		if (schedule instanceof OnceSchedule)
		{
			Date at = ((OnceSchedule)schedule).getDateTime();
			return at != null && at.after(after) ? at : null;
		}
		if (!(schedule instanceof RecurringSchedule) || ((RecurringSchedule)schedule).getStartDateTime() == null)
		{
			return null;
		}
		RecurringSchedule recurring = (RecurringSchedule)schedule;
		Calendar start = Calendar.getInstance();
		start.setTime(recurring.getStartDateTime());
		Time time = recurring.getTimeOfDay();
		if (time != null)
		{
			start.set(Calendar.HOUR_OF_DAY, time.getHour());
			start.set(Calendar.MINUTE, time.getMinute());
			start.set(Calendar.SECOND, time.getSeconds());
			start.set(Calendar.MILLISECOND, 0);
		}
		int interval = recurring.hasInterval() && recurring.getInterval() > 0 ? recurring.getInterval() : 1;
		int field = schedule instanceof HourlySchedule ? Calendar.HOUR_OF_DAY : schedule instanceof DailySchedule ? Calendar.DAY_OF_YEAR
			: schedule instanceof WeeklySchedule ? Calendar.WEEK_OF_YEAR : schedule instanceof YearlySchedule ? Calendar.YEAR : Calendar.MONTH;
		Date end = endOfDay(recurring.getEndDateTime());
		// periods before the moment are skipped by their longest length, then walked one by one
		long periodMillis = field == Calendar.HOUR_OF_DAY ? 3600000L : field == Calendar.DAY_OF_YEAR ? 86400000L
			: field == Calendar.WEEK_OF_YEAR ? 604800000L : field == Calendar.MONTH ? 2678400000L : 31622400000L;
		long skip = Math.max(0, (after.getTime() - start.getTimeInMillis()) / (periodMillis * interval) - 1);
		for (long period = skip; period < skip + 1000; period++)
		{
			Calendar base = (Calendar)start.clone();
			base.add(field, (int)(period * interval));
			for (Date candidate : candidates(schedule, base))
			{
				if (end != null && candidate.after(end))
				{
					return null;
				}
				if (candidate.after(after) && !candidate.before(start.getTime()))
				{
					return candidate;
				}
			}
		}
		return null;
	}

	private static Date endOfDay(Date date)
	{
		if (date == null)
		{
			return null;
		}
		Calendar end = Calendar.getInstance();
		end.setTime(date);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		return end.getTime();
	}

	/**
	 * @return the times in the period that starts at base at which a schedule is due, in order
	 */
	private static List<Date> candidates(Schedule schedule, Calendar base)
	{
		List<Date> result = new ArrayList<Date>();
		if (schedule instanceof WeeklySchedule)
		{
			WeeklySchedule weekly = (WeeklySchedule)schedule;
			boolean[] days = { weekly.getSunday(), weekly.getMonday(), weekly.getTuesday(), weekly.getWednesday(),
				weekly.getThursday(), weekly.getFriday(), weekly.getSaturday() };
			Calendar day = (Calendar)base.clone();
			day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
			for (int i = 0; i < 7; i++)
			{
				if (days[day.get(Calendar.DAY_OF_WEEK) - 1])
				{
					result.add(day.getTime());
				}
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		else if (schedule instanceof MonthlySchedule && ((MonthlySchedule)schedule).hasDayOfMonth())
		{
			Calendar day = (Calendar)base.clone();
			day.set(Calendar.DAY_OF_MONTH, Math.min(((MonthlySchedule)schedule).getDayOfMonth(), day.getActualMaximum(Calendar.DAY_OF_MONTH)));
			result.add(day.getTime());
		}
		else if (schedule instanceof RelativeMonthlySchedule)
		{
			// the one relative day the schedule types name: the last (LAST) day (DAY) of the month
			Calendar day = (Calendar)base.clone();
			day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
			result.add(day.getTime());
		}
		else
		{
			result.add(base.getTime());
		}
		return result;
	}
}
