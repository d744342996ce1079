package com.qualara.mgmt.server;

import com.qualara.execution.xml.Job;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.MessageDrivenJobstep;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.WindowsCommandWork;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FlowType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Stand-in for the server: the process engine. It runs a job's steps on a background thread in
 * flow order and keeps every execution (one per run, with a child per step that ran) in the
 * server's state folder, so that a restart keeps the history. Command and Windows command steps
 * run their command on this machine, and so do file steps, with their inputs and results; other
 * steps are recorded as run. No step type of the client produces iteration lists, so a step that
 * consumes one (its job XML names the list) iterates over the comma-separated values of the job
 * variable of the list's name, which it sees as that variable in each iteration.
 */
final class JobEngine
{
	static final Logger c_logger = Logger.getLogger(JobEngine.class);

	// Execution states, as the history view numbers them.
	static final int STATE_QUEUED = 2;

	static final int STATE_RUNNING = 3;

	static final int STATE_ENDED = 4;

	static final int STATE_ERROR = 6;

	static final int STATE_CANCELING = 8;

	static final int STATE_CANCELED = 9;

	static final String MODE_RUN_NOW = "RunJobNowExecutionMode"; //$NON-NLS-1$

	static final String MODE_SCHEDULED = "ScheduledExecutionMode"; //$NON-NLS-1$

	/** The work type of a step made from a repository file. */
	private static final String FILE_WORK = "ModelManagement.ExecutableContentWork"; //$NON-NLS-1$

	/** The working directory of a step, as its inputs' targets and results' sources name it. */
	private static final String WORKING_DIRECTORY = "/${workingDirectory}"; //$NON-NLS-1$

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{JobVariable\\.([^}]*)\\}"); //$NON-NLS-1$

	private static final Pattern COMPARISON = Pattern.compile("\\s*(\\S+)\\s*(==|!=|<=|>=|<|>|=)\\s*(\\S+)\\s*"); //$NON-NLS-1$

	private static JobEngine c_instance;

	/**
	 * One run of a job, or of one of its steps (then it is a child of the job's execution).
	 */
	static final class Execution implements Serializable
	{
		private static final long serialVersionUID = 1L;

		final String i_id = UUID.randomUUID().toString();

		String i_name;

		String i_eventUuid;

		String i_jobPath;

		String i_jobId;

		int i_version;

		String i_label;

		String i_user;

		String i_mode;

		String i_scheduleId;

		/** The list a step iterated over. */
		String i_list;

		/** The item of the list an iteration ran for. */
		String i_item;

		final Map<String, String> i_values = Collections.synchronizedMap(new LinkedHashMap<String, String>());

		volatile int i_state = STATE_QUEUED;

		volatile boolean i_success;

		volatile Date i_start;

		volatile Date i_end;

		final StringBuffer i_log = new StringBuffer();

		final List<Execution> i_steps = new CopyOnWriteArrayList<Execution>();

		/** The results the step stored, each as its repository path, '#' and the version. */
		final List<String> i_artifacts = new CopyOnWriteArrayList<String>();

		transient volatile boolean i_cancel;

		transient volatile Process i_process;

		Execution getStep(String id)
		{
			for (Execution step : i_steps)
			{
				if (step.i_id.equals(id))
				{
					return step;
				}
			}
			return null;
		}
	}

	private final Repository i_repository;

	private final File i_store;

	private final List<Execution> i_executions;

	private JobEngine(Repository repository)
	{
		i_repository = repository;
		i_store = new File(repository.getStateFolder(), "executions.ser"); //$NON-NLS-1$
		i_executions = new CopyOnWriteArrayList<Execution>(load(i_store));
		for (Execution execution : i_executions)
		{
			// a run cut short by a stop of the server
			if (execution.i_end == null)
			{
				execution.i_state = STATE_ERROR;
				execution.i_end = new Date();
			}
		}
	}

	static synchronized JobEngine get()
	{
		Repository repository = Repository.get();
		if (c_instance == null || c_instance.i_repository != repository)
		{
			c_instance = new JobEngine(repository);
		}
		return c_instance;
	}

	Repository getRepository()
	{
		return i_repository;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> load(File file)
	{
		if (file.exists())
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
			{
				return (List<T>)in.readObject();
			}
			catch (IOException | ClassNotFoundException e)
			{
				c_logger.error("Cannot read " + file + ", starting empty", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new ArrayList<T>();
	}

	static synchronized void store(File file, List<?> objects)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(new ArrayList<Object>(objects));
		}
		catch (IOException e)
		{
			c_logger.error("Cannot write " + file, e); //$NON-NLS-1$
		}
	}

	private void save()
	{
		store(i_store, i_executions);
	}

	/**
	 * @return every execution, newest first
	 */
	List<Execution> getExecutions()
	{
		return i_executions;
	}

	Execution find(String id)
	{
		for (Execution execution : i_executions)
		{
			if (execution.i_id.equals(id))
			{
				return execution;
			}
		}
		return null;
	}

	/**
	 * @return the execution and the step execution with the id, or null
	 */
	Execution[] findStep(String id)
	{
		for (Execution execution : i_executions)
		{
			Execution step = execution.getStep(id);
			if (step != null)
			{
				return new Execution[] { execution, step };
			}
		}
		return null;
	}

	/**
	 * @return the job (event cluster) that a version of a job file holds
	 */
	EventCluster readCluster(String path, int version) throws Exception
	{
		String xml = new String(i_repository.getContent(path, version), StandardCharsets.UTF_8);
		return (EventCluster)Unmarshaller.unmarshal(EventCluster.class, new StringReader(xml));
	}

	/**
	 * Starts a run of a version of a job on a background thread.
	 * @param number the version to run, or 0 for the one the label or marker names
	 * @param values parameter values by name; parameters without one take their default
	 * @param onlyStep the uuid of the one step to run, or null for the whole job
	 */
	Execution submit(String path, String labelOrMarker, int number, String user, String mode, String scheduleId,
		Map<String, String> values, String onlyStep) throws Exception
	{
		int version = number > 0 ? number : i_repository.findVersion(path, labelOrMarker);
		if (version == 0)
		{
			throw new IllegalArgumentException("No version " + labelOrMarker + " of " + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final EventCluster cluster = readCluster(path, version);
		final Execution execution = new Execution();
		execution.i_name = path;
		execution.i_jobPath = path;
		execution.i_jobId = i_repository.getId(path);
		execution.i_version = version;
		execution.i_label = labelOrMarker == null || labelOrMarker.length() == 0 ? "LATEST" : labelOrMarker; //$NON-NLS-1$
		execution.i_user = user;
		execution.i_mode = mode;
		execution.i_scheduleId = scheduleId;
		if (cluster.getJobParameters() != null)
		{
			for (JobParameter parameter : cluster.getJobParameters().getParameter())
			{
				execution.i_values.put(parameter.getName(), parameter.getDefault());
			}
		}
		if (values != null)
		{
			execution.i_values.putAll(values);
		}
		i_executions.add(0, execution);
		save();
		Thread thread = new Thread("Job " + path) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				runJob(execution, cluster, onlyStep);
			}
		};
		thread.setDaemon(true);
		thread.start();
		return execution;
	}

	static Map<String, String> toMap(JobParameterValues values)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; values != null && i < values.getParameterValueCount(); i++)
		{
			map.put(values.getParameterValue(i).getName(), values.getParameterValue(i).getValue());
		}
		return map;
	}

	/**
	 * Runs the steps in flow order: a step with no flows into it starts; a flow fires when its
	 * type (success, failure, completion, a conditional expression) holds for the step it leaves;
	 * a step runs once every flow into it is decided and at least one fired.
	 */
	private void runJob(Execution execution, EventCluster cluster, String onlyStep)
	{
		execution.i_start = new Date();
		execution.i_state = STATE_RUNNING;
		log(execution, "Job " + execution.i_jobPath + " version " + execution.i_version + " (" + execution.i_label //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ ") started by " + execution.i_user); //$NON-NLS-1$
		boolean success = true;
		try
		{
			Event[] events = cluster.getEvent();
			EventFlow[] flows = cluster.getEventFlow();
			Map<Event, Integer> undecided = new HashMap<Event, Integer>();
			Map<Event, Boolean> fired = new HashMap<Event, Boolean>();
			for (Event event : events)
			{
				undecided.put(event, 0);
			}
			for (EventFlow flow : flows)
			{
				Event child = resolve(events, flow.getReferencedChildEvent());
				undecided.put(child, undecided.get(child) + 1);
			}
			LinkedList<Event> ready = new LinkedList<Event>();
			for (Event event : events)
			{
				if (onlyStep != null ? onlyStep.equals(event.getUuid()) : undecided.get(event) == 0)
				{
					ready.add(event);
				}
			}
			while (!ready.isEmpty() && !execution.i_cancel)
			{
				Event event = ready.removeFirst();
				Execution step = runStep(execution, event);
				success &= step.i_success;
				for (EventFlow flow : onlyStep != null ? new EventFlow[0] : flows)
				{
					if (resolve(events, flow.getReferencedParentEvent()) == event)
					{
						decide(events, flows, resolve(events, flow.getReferencedChildEvent()), fires(flow, step, execution),
							undecided, fired, ready);
					}
				}
			}
		}
		catch (Exception e)
		{
			c_logger.error("Run of " + execution.i_jobPath + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			log(execution, "Error: " + e); //$NON-NLS-1$
			execution.i_state = STATE_ERROR;
			success = false;
		}
		execution.i_success = success && !execution.i_cancel;
		if (execution.i_state != STATE_ERROR)
		{
			execution.i_state = execution.i_cancel ? STATE_CANCELED : STATE_ENDED;
		}
		execution.i_end = new Date();
		log(execution, "Job " + (execution.i_cancel ? "canceled" : execution.i_success ? "succeeded" : "failed")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		save();
	}

	/**
	 * Records that a flow into a step is decided; once all are, the step runs when one fired,
	 * else it is skipped and the flows leaving it are decided as not fired.
	 */
	private void decide(Event[] events, EventFlow[] flows, Event child, boolean fires, Map<Event, Integer> undecided,
		Map<Event, Boolean> fired, LinkedList<Event> ready)
	{
		undecided.put(child, undecided.get(child) - 1);
		if (fires)
		{
			fired.put(child, Boolean.TRUE);
		}
		if (undecided.get(child) == 0)
		{
			if (fired.containsKey(child))
			{
				ready.add(child);
			}
			else
			{
				for (EventFlow flow : flows)
				{
					if (resolve(events, flow.getReferencedParentEvent()) == child)
					{
						decide(events, flows, resolve(events, flow.getReferencedChildEvent()), false, undecided, fired, ready);
					}
				}
			}
		}
	}

	private static Event resolve(Event[] events, Object reference)
	{
		for (Event event : events)
		{
			if ((reference instanceof ReferenceById && event.getUuid() != null && event.getUuid().equals(((ReferenceById)reference).getUuid()))
				|| (reference instanceof ReferenceByObject && ((ReferenceByObject)reference).getObjectReference() == event))
			{
				return event;
			}
		}
		throw new IllegalStateException("A flow names a step the job does not hold"); //$NON-NLS-1$
	}

	private boolean fires(EventFlow flow, Execution step, Execution execution)
	{
		FlowType type = flow.getFlowType();
		if (FlowType.SUCCESS.equals(type))
		{
			return step.i_success;
		}
		if (FlowType.FAILURE.equals(type))
		{
			return !step.i_success;
		}
		if (FlowType.EXPRESSION.equals(type))
		{
			boolean result = evaluate(substitute(flow.getEvaluationExpression(), execution.i_values), step);
			log(execution, "Condition " + flow.getEvaluationExpression() + " after " + step.i_name + ": " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return result;
		}
		return true;
	}

	/**
	 * Evaluates a condition such as "completion_code == 0", "success == true", "true" or
	 * comparisons joined by "&&" and "||"; completion_code is the exit code of the step the flow
	 * leaves and success whether it succeeded.
	 */
	static boolean evaluate(String expression, Execution step)
	{
		if (expression == null || expression.trim().length() == 0)
		{
			return false;
		}
		for (String alternative : expression.split("\\|\\|")) //$NON-NLS-1$
		{
			boolean all = true;
			for (String part : alternative.split("&&")) //$NON-NLS-1$
			{
				all &= comparison(part, step);
			}
			if (all)
			{
				return true;
			}
		}
		return false;
	}

	private static boolean comparison(String part, Execution step)
	{
		Matcher matcher = COMPARISON.matcher(part);
		if (!matcher.matches())
		{
			return Boolean.parseBoolean(value(part.trim(), step));
		}
		String left = value(matcher.group(1), step);
		String right = value(matcher.group(3), step);
		String op = matcher.group(2);
		int compare;
		try
		{
			compare = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
		}
		catch (NumberFormatException e)
		{
			compare = left.compareToIgnoreCase(right);
		}
		return op.startsWith("=") ? compare == 0 : op.equals("!=") ? compare != 0 : op.equals("<") ? compare < 0 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			: op.equals(">") ? compare > 0 : op.equals("<=") ? compare <= 0 : compare >= 0; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String value(String token, Execution step)
	{
		String t = token.replaceAll("^[\"']|[\"']$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (t.equalsIgnoreCase("completion_code")) //$NON-NLS-1$
		{
			return Integer.toString(step.i_values.containsKey("exitCode") ? Integer.parseInt(step.i_values.get("exitCode")) : (step.i_success ? 0 : 1)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return t.equalsIgnoreCase("success") ? Boolean.toString(step.i_success) : t; //$NON-NLS-1$
	}

	static String substitute(String text, Map<String, String> values)
	{
		if (text == null)
		{
			return null;
		}
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String value = values.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private Execution runStep(Execution execution, Event event)
	{
		Execution step = new Execution();
		step.i_name = event.getName();
		step.i_eventUuid = event.getUuid();
		step.i_jobPath = execution.i_jobPath;
		step.i_user = execution.i_user;
		step.i_start = new Date();
		step.i_state = STATE_RUNNING;
		execution.i_steps.add(step);
		log(execution, "Step " + step.i_name + " started"); //$NON-NLS-1$ //$NON-NLS-2$
		String list = event.getConsumeIterationList();
		if (list == null)
		{
			perform(execution, step, event, execution.i_values);
		}
		else
		{
			step.i_list = list;
			String items = execution.i_values.get(list);
			log(step, items == null ? "No job variable " + list + " gives the items of the list" : "Iterating over the list " + list + ": " + items); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			step.i_success = items != null;
			for (String item : items == null || items.trim().length() == 0 ? new String[0] : items.split(",")) //$NON-NLS-1$
			{
				if (execution.i_cancel)
				{
					break;
				}
				Execution iteration = new Execution();
				iteration.i_item = item.trim();
				iteration.i_start = new Date();
				iteration.i_state = STATE_RUNNING;
				step.i_steps.add(iteration);
				Map<String, String> values = new HashMap<String, String>(execution.i_values);
				values.put(list, iteration.i_item);
				perform(execution, iteration, event, values);
				iteration.i_end = new Date();
				iteration.i_state = execution.i_cancel ? STATE_CANCELED : STATE_ENDED;
				step.i_success &= iteration.i_success;
			}
		}
		step.i_end = new Date();
		step.i_state = execution.i_cancel ? STATE_CANCELED : STATE_ENDED;
		log(execution, "Step " + step.i_name + (step.i_success ? " succeeded" : " failed")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		save();
		return step;
	}

	/**
	 * Does the work of a step once, with the values of the job variables.
	 */
	private void perform(Execution execution, Execution step, Event event, Map<String, String> values)
	{
		try
		{
			Work work = event instanceof WorkEvent ? ((WorkEvent)event).getWork() : null;
			if (work instanceof CommandWork)
			{
				runCommand(execution, step, ((CommandWork)work).getCommandToRun(), ((CommandWork)work).getWorkingDirectory(), values);
			}
			else if (work instanceof WindowsCommandWork)
			{
				runCommand(execution, step, ((WindowsCommandWork)work).getCommandToRun(), ((WindowsCommandWork)work).getWorkingDirectory(), values);
			}
			else if (work instanceof GenericWork && FILE_WORK.equals(work.getWorkType()))
			{
				runFile(execution, step, (GenericWork)work, values);
			}
			else
			{
				log(step, describe(event, work, values));
				step.i_success = true;
			}
		}
		catch (Exception e)
		{
			log(step, "Error: " + e); //$NON-NLS-1$
			step.i_success = false;
		}
	}

	private static String describe(Event event, Work work, Map<String, String> values)
	{
		StringBuilder text = new StringBuilder();
		if (work instanceof GenericWork)
		{
			text.append("Ran ").append(work.getWorkType()).append(" step ").append(event.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < ((GenericWork)work).getAttributeValuePairCount(); i++)
			{
				text.append("\n").append(((GenericWork)work).getAttributeValuePair(i).getAttributeName()).append(": ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(substitute(((GenericWork)work).getAttributeValuePair(i).getValue(), values));
			}
		}
		else if (event instanceof MessageDrivenJobstep)
		{
			MessageDrivenJobstep step = (MessageDrivenJobstep)event;
			text.append("Ran message-driven step ").append(event.getName()).append(" (message domain ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(step.getMessageDomainID()).append(", message text ").append(substitute(step.getMessageText(), values)) //$NON-NLS-1$
				.append(", selector ").append(substitute(step.getMessageSelector(), values)) //$NON-NLS-1$
				.append("); no message broker is attached, so it went on at once"); //$NON-NLS-1$
		}
		else
		{
			text.append("Ran step ").append(event.getName()).append(" of type ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(event instanceof CustomEvent ? ((CustomEvent)event).getEventType() : work != null ? work.getWorkType() : event.getClass().getSimpleName());
		}
		return text.toString();
	}

	/**
	 * Runs a command through the shell of this machine in its working directory; exit code 0 is
	 * success, and the output and errors go to the step's log.
	 */
	private void runCommand(Execution execution, Execution step, String command, String directory, Map<String, String> values) throws Exception
	{
		String line = substitute(command, values);
		String folder = substitute(directory, values);
		boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows"); //$NON-NLS-1$ //$NON-NLS-2$
		ProcessBuilder builder = windows ? new ProcessBuilder("cmd", "/c", line) : new ProcessBuilder("sh", "-c", line); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (folder != null && folder.trim().length() > 0)
		{
			builder.directory(new File(folder.trim()));
		}
		builder.redirectErrorStream(true);
		log(step, "Running: " + line + (folder != null && folder.trim().length() > 0 ? " in " + folder.trim() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Process process = builder.start();
		step.i_process = process;
		execution.i_process = process;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
		{
			String output;
			while ((output = reader.readLine()) != null)
			{
				step.i_log.append(output).append('\n');
			}
		}
		int code = process.waitFor();
		step.i_values.put("exitCode", Integer.toString(code)); //$NON-NLS-1$
		step.i_success = code == 0 && !execution.i_cancel;
		log(step, "Exit code " + code); //$NON-NLS-1$
	}

	/**
	 * Runs a file step as its job XML (the work's "parameters") says: in the working directory of
	 * its General tab, else in a new temporary folder, where each input's repository file (at the
	 * input's version) is copied under its target name first; then each result whose source file
	 * the command wrote, unless discarded, is stored as a new version at its repository location.
	 */
	private void runFile(Execution execution, Execution step, GenericWork work, Map<String, String> values) throws Exception
	{
		ScheduleParameters parameters = null;
		for (AttributeValuePair pair : work.getAttributeValuePair())
		{
			if ("parameters".equals(pair.getAttributeName())) //$NON-NLS-1$
			{
				parameters = ((Job)Unmarshaller.unmarshal(Job.class, new StringReader(pair.getValue()))).getScheduleParameters();
			}
		}
		String directory = parameters.getExecutable().getWorkingDirectory();
		File folder = directory != null && directory.length() > 0 ? new File(substitute(new URI(directory).getPath(), values))
			: Files.createTempDirectory("step").toFile(); //$NON-NLS-1$
		for (Node node : parameters.getNode())
		{
			for (NodeItem item : node.getNodeItem())
			{
				if (item.getInput() != null && isRepository(item.getInput().getValue()))
				{
					URI uri = new URI(item.getInput().getValue());
					String path = Repository.normalize(uri.getPath());
					int version = i_repository.findVersion(path, uri.getFragment() != null ? uri.getFragment().substring(2) : null);
					File target = local(item.getInput().getNode()[0].getNodeItem(0).getOutput().getValue(), folder);
					log(step, "Input " + path + " version " + version + " to " + target); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Files.write(target.toPath(), i_repository.getContent(path, version));
				}
			}
		}
		runCommand(execution, step, parameters.getExecutable().getCommandLine(), folder.getPath(), values);
		for (Node node : parameters.getNode())
		{
			for (NodeItem item : node.getNodeItem())
			{
				File source = item.getOutput() != null && isRepository(item.getOutput().getValue())
					? local(item.getOutput().getNode()[0].getNodeItem(0).getInput().getValue(), folder) : null;
				if (source != null && source.isFile())
				{
					String path = Repository.normalize(new URI(item.getOutput().getValue()).getPath());
					int version = i_repository.addVersion(path, Files.readAllBytes(source.toPath()), execution.i_user);
					log(step, "Result " + source + " stored as " + path + " version " + version); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					step.i_artifacts.add(path + "#" + version); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @return whether a location is in the repository (a discarded result is not)
	 */
	private static boolean isRepository(String location) throws URISyntaxException
	{
		return ContentServer.SCHEME.equals(new URI(location).getScheme());
	}

	/**
	 * @return the file of a step's location: under the working folder when in the working directory
	 *         or relative
	 */
	private static File local(String location, File folder) throws URISyntaxException
	{
		String path = new URI(location).getPath().replace(WORKING_DIRECTORY, folder.getPath());
		return new File(path).isAbsolute() ? new File(path) : new File(folder, path);
	}

	static void log(Execution execution, String text)
	{
		synchronized (execution.i_log)
		{
			execution.i_log.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append(' ').append(text).append('\n'); //$NON-NLS-1$
		}
	}

	/**
	 * Follows a job (or a folder of jobs) to its new path.
	 */
	void moved(String path, String newPath)
	{
		for (Execution execution : i_executions)
		{
			if (execution.i_jobPath.equals(path) || execution.i_jobPath.startsWith(path + "/")) //$NON-NLS-1$
			{
				execution.i_jobPath = newPath + execution.i_jobPath.substring(path.length());
				execution.i_name = execution.i_jobPath;
			}
		}
		save();
	}

	/**
	 * Stops a running execution: the step that runs is ended and no further step starts.
	 */
	void cancel(String id)
	{
		Execution execution = find(id);
		if (execution != null && execution.i_end == null)
		{
			execution.i_cancel = true;
			execution.i_state = STATE_CANCELING;
			log(execution, "Cancel requested"); //$NON-NLS-1$
			Process process = execution.i_process;
			if (process != null)
			{
				process.descendants().forEach(ProcessHandle::destroy);
				process.destroy();
			}
		}
	}

	void delete(String[] ids)
	{
		for (String id : ids)
		{
			Execution execution = find(id);
			if (execution != null)
			{
				cancel(id);
				i_executions.remove(execution);
			}
		}
		save();
	}

	/**
	 * Runs again the failed iterations of a step's execution: the step alone, in a new execution of
	 * the same job version under the same label, over the items of those iterations.
	 */
	void rerunFailed(String id) throws Exception
	{
		Execution[] found = findStep(id);
		if (found == null)
		{
			throw new IllegalArgumentException("No step execution " + id); //$NON-NLS-1$
		}
		Execution execution = found[0];
		StringBuilder failed = new StringBuilder();
		for (Execution iteration : found[1].i_steps)
		{
			if (!iteration.i_success)
			{
				failed.append(failed.length() > 0 ? "," : "").append(iteration.i_item); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (failed.length() > 0)
		{
			Map<String, String> values = new HashMap<String, String>(execution.i_values);
			values.put(found[1].i_list, failed.toString());
			submit(execution.i_jobPath, execution.i_label, execution.i_version, execution.i_user, execution.i_mode,
				execution.i_scheduleId, values, found[1].i_eventUuid);
		}
	}
}
