/*
 * Serves process management by delegating to the JobEngine and Schedules singletons. Submitting a
 * job runs the version its label names, or "LATEST" or its marker. query builds rows from the
 * executions or the schedule entries, applies the filter only when filtering is enabled, and sorts
 * by the requested column, comparing values as numbers, then as SERVER_FORMAT dates, then as
 * case-insensitive text. It keeps each sorted list in a weak map keyed by its filter, from which
 * nextPage slices later pages, with firstRow counted from 1. Creating or updating a schedule or
 * message-driven job always enables it, and message-driven ones are stored with the NO_BROKER
 * error; failures reach callers wrapped as RemoteException by failure.
 */
package com.qualara.mgmt.server;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecution;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleSpecifier;
import com.qualara.repository.schema.Version;

/**
 * Stand-in for the server: process management over the {@link JobEngine} and the
 * {@link Schedules}. Runs jobs, answers the execution history and the schedules as pages of rows
 * with the columns the history and schedule views read, filtered and sorted as the filter asks.
 */
public class ProcessServer extends StandInService implements ProcessManagementService
{
	private static final int DEFAULT_PAGE = 50;

	/** The error of every message-based job: no broker delivers messages to the stand-in. */
	private static final String NO_BROKER = "No message broker is attached to this server: the job receives no messages"; //$NON-NLS-1$

	private static final String[] EVENT_TYPES = { "ModelManagement.ExecutableContentWork", "ProcessManagement.CommandWork", //$NON-NLS-1$ //$NON-NLS-2$
		"ProcessManagement.WindowsCommandWork", "ProcessManagement.NotificationWork", "ProcessManagement.MessageDrivenJobstep" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * The rows of each query, so that its later pages come from the same answer.
	 */
	private static final Map<PMFilter, List<PMRow>> c_answers = Collections.synchronizedMap(new WeakHashMap<PMFilter, List<PMRow>>());

	static RemoteException failure(Exception cause)
	{
		return new RemoteException(cause.getMessage(), cause);
	}

	static String format(Date date)
	{
		synchronized (PMConstants.SERVER_FORMAT)
		{
			return date == null ? null : PMConstants.SERVER_FORMAT.format(date);
		}
	}

	@Override
	public JobParameters getJobParameters(String jobPath, String label) throws RemoteException
	{
		try
		{
			String path = Repository.normalize(jobPath);
			int version = JobEngine.get().getRepository().findVersion(path, label);
			if (version == 0)
			{
				throw new IllegalArgumentException("No version " + label + " of " + path); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return JobEngine.get().readCluster(path, version).getJobParameters();
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public void submitJob(AdaptableJob job, boolean withNotifications) throws RemoteException
	{
		submit(job, null, withNotifications);
	}

	@Override
	public void submitJobWithOptions(AdaptableJob job, JobOptions options) throws RemoteException
	{
		submit(job, JobEngine.toMap(options.getParameterValues()), options.getNotificationEnabled());
	}

	/**
	 * Runs the version the job stands for: the latest when it is marked so, else its marker.
	 */
	private void submit(AdaptableJob job, Map<String, String> values, boolean withNotifications) throws RemoteException
	{
		try
		{
			Version version = job.getVersion();
			String path = getContentServer().pathOf(job);
			String label = version.getLabelCount() > 0 ? version.getLabel(0) : null;
			if (label == null || (version.hasLatest() && version.isLatest()))
			{
				label = version.hasLatest() && version.isLatest() ? "LATEST" : version.getMarker(); //$NON-NLS-1$
			}
			JobEngine.Execution execution = JobEngine.get().submit(path, label, 0, getUser(), JobEngine.MODE_RUN_NOW, null, values, null);
			JobEngine.log(execution, "Notifications " + (withNotifications ? "on" : "off") + "; the stand-in mails none"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public boolean isSupportedEvent(String eventType)
	{
		for (String type : EVENT_TYPES)
		{
			if (type.equals(eventType))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public PMPageResult query(PMFilter filter)
	{
		List<PMRow> rows = filter.getFilterType() == PMFilter.SCHEDULES ? scheduleRows(filter) : historyRows(filter);
		final String column = filter.getSortColumn();
		final int order = filter.isSortOrderAscending() ? 1 : -1;
		if (column != null)
		{
			Collections.sort(rows, new Comparator<PMRow>()
			{
				@Override
				public int compare(PMRow row1, PMRow row2)
				{
					return order * compareValues(row1.getColumn(column), row2.getColumn(column));
				}
			});
		}
		c_answers.put(filter, rows);
		return page(filter, rows, 0);
	}

	@Override
	public PMPageResult nextPage(PMPageResult previous, int firstRow, int filterType)
	{
		List<PMRow> rows = c_answers.get(previous.getFilter());
		return page(previous.getFilter(), rows != null ? rows : new ArrayList<PMRow>(), firstRow - 1);
	}

	private static PMPageResult page(PMFilter filter, List<PMRow> rows, int first)
	{
		int size = filter.getNumRowsRequested() > 0 ? filter.getNumRowsRequested() : DEFAULT_PAGE;
		int start = Math.min(Math.max(first, 0), rows.size());
		List<PMRow> page = rows.subList(start, Math.min(start + size, rows.size()));
		return new PMPageResult(filter, rows.size(), page.toArray(new PMRow[page.size()]));
	}

	/**
	 * Compares column values as numbers, else as server dates, else as text; a missing value first.
	 */
	static int compareValues(String value1, String value2)
	{
		if (value1 == null || value2 == null)
		{
			return value1 == null ? (value2 == null ? 0 : -1) : 1;
		}
		try
		{
			return Double.compare(Double.parseDouble(value1), Double.parseDouble(value2));
		}
		catch (NumberFormatException e)
		{
			try
			{
				synchronized (PMConstants.SERVER_FORMAT)
				{
					return PMConstants.SERVER_FORMAT.parse(value1).compareTo(PMConstants.SERVER_FORMAT.parse(value2));
				}
			}
			catch (java.text.ParseException notDates)
			{
				return value1.compareToIgnoreCase(value2);
			}
		}
	}

	private static boolean matchesJob(PMFilter filter, String jobPath)
	{
		String job = filter.getJobName();
		return job == null || job.trim().length() == 0 || jobPath.equalsIgnoreCase(Repository.normalize(job))
			|| Repository.nameOf(jobPath).equalsIgnoreCase(job.trim());
	}

	private static boolean inRange(PMFilter filter, Date date)
	{
		PMFilter.DateRange range = filter.getExecutionStartDateRange();
		return range == null || (date != null && (range.getStartDate() == null || !date.before(range.getStartDate()))
			&& (range.getEndDate() == null || !date.after(range.getEndDate())));
	}

	private static boolean matchesStatus(PMFilter filter, JobEngine.Execution execution)
	{
		String status = filter.getCompletionStatus();
		String state = filter.getEventExecutionStateString();
		boolean ended = execution != null && execution.i_state == JobEngine.STATE_ENDED;
		return (status == null || (ended && execution.i_success == "0".equals(status))) //$NON-NLS-1$
			&& (state == null || (execution != null && Integer.toString(execution.i_state).equals(state)));
	}

	private List<PMRow> historyRows(PMFilter filter)
	{
		boolean filtering = filter.isFilteringEnabled();
		List<PMRow> rows = new ArrayList<PMRow>();
		for (JobEngine.Execution execution : JobEngine.get().getExecutions())
		{
			if (!filtering || (matchesJob(filter, execution.i_jobPath) && matchesStatus(filter, execution)
				&& (filter.getJobVersionLabel() == null || filter.getJobVersionLabel().equals(execution.i_label))
				&& (filter.getExecutionMode() == null || filter.getExecutionMode().equals(execution.i_mode))
				&& inRange(filter, execution.i_start)))
			{
				Map<String, String> columns = new HashMap<String, String>();
				columns.put("eventexe.objId", execution.i_id); //$NON-NLS-1$
				columns.put("jobPath", execution.i_jobPath); //$NON-NLS-1$
				columns.put("job.objid", execution.i_jobId); //$NON-NLS-1$
				columns.put("fileversion.marker", Integer.toString(execution.i_version)); //$NON-NLS-1$
				columns.put("fileversionlabeled.label", execution.i_label); //$NON-NLS-1$
				columns.put("eventexe.state", Integer.toString(execution.i_state)); //$NON-NLS-1$
				columns.put("eventexe.executionSuccess", Boolean.toString(execution.i_success)); //$NON-NLS-1$
				columns.put("eventexe.startDateTime", format(execution.i_start != null ? execution.i_start : new Date())); //$NON-NLS-1$
				columns.put("eventexe.userName", execution.i_user); //$NON-NLS-1$
				if (execution.i_start != null && execution.i_end != null)
				{
					columns.put("executionRuntime", Double.toString((execution.i_end.getTime() - execution.i_start.getTime()) / 1000.0)); //$NON-NLS-1$
				}
				rows.add(new PMRow(columns));
			}
		}
		return rows;
	}

	private JobEngine.Execution lastRun(String scheduleId)
	{
		for (JobEngine.Execution execution : JobEngine.get().getExecutions())
		{
			if (scheduleId.equals(execution.i_scheduleId))
			{
				return execution;
			}
		}
		return null;
	}

	private List<PMRow> scheduleRows(PMFilter filter)
	{
		boolean filtering = filter.isFilteringEnabled();
		boolean timeBased = !filtering || filter.isIncludeTimeBasedSchedules() || !filter.isIncludeMessageBasedSchedules();
		boolean messageBased = !filtering || filter.isIncludeMessageBasedSchedules() || !filter.isIncludeTimeBasedSchedules();
		List<PMRow> rows = new ArrayList<PMRow>();
		Repository repository = JobEngine.get().getRepository();
		for (Schedules.Entry entry : Schedules.get().getEntries())
		{
			try
			{
				Object read = Schedules.read(entry);
				JobEngine.Execution last = lastRun(entry.i_id);
				Map<String, String> columns = new HashMap<String, String>();
				columns.put("jobPath", entry.i_jobPath); //$NON-NLS-1$
				columns.put("usesfiledep.label", entry.i_label); //$NON-NLS-1$
				if (repository.exists(entry.i_jobPath))
				{
					columns.put("job.objid", repository.getId(entry.i_jobPath)); //$NON-NLS-1$
					int version = repository.findVersion(entry.i_jobPath, entry.i_label);
					columns.put("fileversion.marker", version == 0 ? null : Integer.toString(version)); //$NON-NLS-1$
				}
				if (last != null)
				{
					columns.put("lastrun.startDateTime", format(last.i_start)); //$NON-NLS-1$
					columns.put("lastrun.status", last.i_state == JobEngine.STATE_ENDED ? (last.i_success ? "Succeeded" : "Failed") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						: last.i_state == JobEngine.STATE_CANCELED ? "Canceled" : last.i_state == JobEngine.STATE_ERROR ? "Error" : "Running"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				boolean matches;
				if (read instanceof Schedule)
				{
					Schedule schedule = (Schedule)read;
					String credential = getContentServer().getName(schedule.getCredentialID());
					columns.put("schedule.objid", entry.i_id); //$NON-NLS-1$
					columns.put("trigger.summary", Schedules.frequency(schedule)); //$NON-NLS-1$
					columns.put("next.trigger", format(entry.i_next)); //$NON-NLS-1$
					columns.put("credentials.name", credential != null ? credential : entry.i_user); //$NON-NLS-1$
					matches = timeBased && (!filtering || inRange(filter, entry.i_next));
				}
				else
				{
					MessageDrivenJob job = (MessageDrivenJob)read;
					String domain = getContentServer().getName(job.getMessageDomainID());
					String credential = getContentServer().getName(job.getCredentialID());
					columns.put("messagedriven.objid", entry.i_id); //$NON-NLS-1$
					columns.put("trigger.summary", domain != null ? domain : job.getMessageDomainID()); //$NON-NLS-1$
					columns.put("next.trigger", job.getMessageText()); //$NON-NLS-1$
					columns.put("messagedriven.errorFlag", Boolean.toString(job.getErrorMessage() != null && job.getErrorMessage().length() > 0)); //$NON-NLS-1$
					columns.put("credentials.name", credential != null ? credential : entry.i_user); //$NON-NLS-1$
					matches = messageBased && (!filtering || ((filter.getMessageDomain() == null || filter.getMessageDomain().equals(domain)
						|| filter.getMessageDomain().equals(job.getMessageDomainID()))
						&& (filter.getMessageText() == null || filter.getMessageText().equals(job.getMessageText()))
						&& (filter.getMessageSelector() == null || filter.getMessageSelector().equals(job.getMessageSelector()))));
				}
				if (matches && (!filtering || (matchesJob(filter, entry.i_jobPath) && (filter.getCompletionStatus() == null || matchesStatus(filter, last))
					&& (filter.getJobVersionLabel() == null || filter.getJobVersionLabel().equals(entry.i_label)))))
				{
					rows.add(new PMRow(columns));
				}
			}
			catch (Exception e)
			{
				JobEngine.c_logger.error("Cannot read the schedule " + entry.i_id, e); //$NON-NLS-1$
			}
		}
		return rows;
	}

	private JobEngine.Execution execution(PMRow row) throws RemoteException
	{
		JobEngine.Execution execution = JobEngine.get().find(row.getColumn("eventexe.objId")); //$NON-NLS-1$
		if (execution == null)
		{
			throw new RemoteException("The execution no longer exists"); //$NON-NLS-1$
		}
		return execution;
	}

	@Override
	public PMExecutionDetails[] getExecutionDetails(PMRow row) throws RemoteException
	{
		List<PMExecutionDetails> details = new ArrayList<PMExecutionDetails>();
		for (JobEngine.Execution step : execution(row).i_steps)
		{
			PMExecutionDetails stepDetails = details(new PMExecutionDetails(row, step.i_id, step.i_name), step);
			stepDetails.setIterative(step.i_list != null);
			details.add(stepDetails);
		}
		return details.toArray(new PMExecutionDetails[details.size()]);
	}

	/**
	 * Fills in the times, outcome, log and artifacts (the repository URIs of the results stored) of
	 * an execution.
	 */
	private <T extends PMExecutionDetails> T details(T details, JobEngine.Execution execution)
	{
		details.setExecution(execution.i_start, execution.i_end, execution.i_state, execution.i_success);
		details.setLogText(execution.i_log.toString());
		List<String> locations = new ArrayList<String>();
		// runs stored before artifacts were kept have none
		for (String artifact : execution.i_artifacts != null ? execution.i_artifacts : Collections.<String>emptyList())
		{
			int hash = artifact.lastIndexOf('#');
			locations.add(getContentServer().uriOf(artifact.substring(0, hash), Integer.parseInt(artifact.substring(hash + 1))));
		}
		details.setArtifactLocations(locations.toArray(new String[locations.size()]));
		return details;
	}

	@Override
	public PMExecutionDetails getExecutionLog(PMRow row) throws RemoteException
	{
		JobEngine.Execution execution = execution(row);
		return details(new PMExecutionDetails(row, execution.i_id, Repository.nameOf(execution.i_jobPath)), execution);
	}

	/**
	 * The iterations of a step's execution, numbered from 1 and named as the step; steps have no
	 * cleanup run.
	 */
	@Override
	public PMChildExecutionDetails getChildExecutionDetails(PMExecutionDetails parent)
	{
		JobEngine.Execution[] found = JobEngine.get().findStep(parent.getUuid());
		List<JobEngine.Execution> runs = found != null ? found[1].i_steps : new ArrayList<JobEngine.Execution>();
		PMChildExecution[] iterations = new PMChildExecution[runs.size()];
		for (int i = 0; i < iterations.length; i++)
		{
			iterations[i] = details(new PMChildExecution(parent, runs.get(i).i_id, parent.getEventName(), i + 1), runs.get(i));
		}
		return new PMChildExecutionDetails(iterations, null);
	}

	@Override
	public void cancelJob(String eventExecutionId)
	{
		JobEngine.get().cancel(eventExecutionId);
	}

	@Override
	public void deleteJobExecutions(String[] eventExecutionIds)
	{
		JobEngine.get().delete(eventExecutionIds);
	}

	@Override
	public void rerunFailedIterations(PMExecutionDetails details) throws RemoteException
	{
		try
		{
			JobEngine.get().rerunFailed(details.getUuid());
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public void createSchedule(String jobUri, ScheduleSpecifier specifier) throws RemoteException
	{
		specifier.getSchedule().setScheduleEnabled(true);
		create(jobUri, specifier.getSchedule());
	}

	private void create(String jobUri, Object schedule) throws RemoteException
	{
		try
		{
			Schedules.get().create(jobUri, schedule, getUser());
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	private void update(String id, Object schedule) throws RemoteException
	{
		Schedules.Entry entry = id != null ? Schedules.get().find(id) : null;
		if (entry == null)
		{
			throw new RemoteException("No schedule " + id); //$NON-NLS-1$
		}
		try
		{
			Schedules.get().update(entry, schedule);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	private static Object read(String id) throws RemoteException
	{
		Schedules.Entry entry = Schedules.get().find(id);
		if (entry == null)
		{
			throw new RemoteException("No schedule " + id); //$NON-NLS-1$
		}
		try
		{
			return Schedules.read(entry);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	@Override
	public void updateSchedule(ScheduleSpecifier specifier) throws RemoteException
	{
		specifier.getSchedule().setScheduleEnabled(true);
		update(specifier.getSchedule().getUuid(), specifier.getSchedule());
	}

	@Override
	public Schedule getSchedule(String scheduleId) throws RemoteException
	{
		return (Schedule)read(scheduleId);
	}

	@Override
	public void deleteSchedules(String[] scheduleIds)
	{
		Schedules.get().delete(scheduleIds);
	}

	@Override
	public void createMessageDrivenJob(String jobUri, MessageDrivenJobSpecifier specifier) throws RemoteException
	{
		specifier.getMessageDrivenJob().setEnabled(true);
		specifier.getMessageDrivenJob().setErrorMessage(NO_BROKER);
		create(jobUri, specifier.getMessageDrivenJob());
	}

	@Override
	public void updateMessageDrivenJob(MessageDrivenJobSpecifier specifier) throws RemoteException
	{
		specifier.getMessageDrivenJob().setEnabled(true);
		specifier.getMessageDrivenJob().setErrorMessage(NO_BROKER);
		update(specifier.getMessageDrivenJob().getUuid(), specifier.getMessageDrivenJob());
	}

	@Override
	public MessageDrivenJob getMessageDrivenJob(String messageDrivenJobId) throws RemoteException
	{
		return (MessageDrivenJob)read(messageDrivenJobId);
	}
}
