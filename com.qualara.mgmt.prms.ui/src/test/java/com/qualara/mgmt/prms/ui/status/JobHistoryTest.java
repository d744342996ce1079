/*
 * Runs real jobs on the test server and checks what the execution history shows of them. The
 * public static helpers serve other tests too: job() saves a chain of command steps, run() fires
 * the run action with stub workbench parts, answer() handles the modal dialogs the work opens, and
 * runs() and steps() poll the history's content provider until the runs reach a state and their
 * details are loaded. Runs finish asynchronously, so every check waits through waitFor, which
 * pumps UI events up to a 20 second deadline. Widgets are found and pressed by their text through
 * all() and press(), as a user would.
 */
package com.qualara.mgmt.prms.ui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.junit.Test;

import com.qualara.execution.xml.NodeItem;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMLog;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.FilterProcessor;
import com.qualara.mgmt.prms.ui.JobStepLogEditorInput;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.actions.RunJobActionDelegate;
import com.qualara.mgmt.prms.ui.document.JobStepLogDocumentProvider;
import com.qualara.mgmt.prms.ui.event.CommandWorkEventFactory;
import com.qualara.mgmt.prms.ui.event.GeneralWorkEventFactory;
import com.qualara.mgmt.prms.ui.work.generic.GenericWorkFactory;
import com.qualara.mgmt.prms.ui.work.generic.GenericWorkOutputWrapper;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FlowType;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourcePath;

/** run a job, then list, filter, sort, expand, stop and rerun its runs in the execution history, read their logs and download their artifacts. */
public class JobHistoryTest
{
	/**
	 * One label provider is shared by all tests to read the column texts of rows, steps, logs and
	 * artifacts.
	 */
	private static final JobHistoryDetailsLabelProvider LABELS = new JobHistoryDetailsLabelProvider();

	/**
	 * A saved job in the folder "runs": one command step a command, named by it, each joined to the
	 * next by a flow of the type.
	 */
	public static AdaptableJob job(String name, FlowType flow, String... commands) throws Exception
	{
		// The job is created in the folder "runs" through the PRMS service, so its path is /runs/
		// followed by the name and .job, as the tests assert.
		AdaptableJob job = ((PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID)).createNewJob(TestClient.folder("runs"), null, name, null, null);
		EventClusterWrapper diagram = new EventClusterWrapper(job.getEventCluster(), TestClient.server());
		EventWrapper previous = null;
		// Each command becomes a command-work step named by it; with no commands no step is added,
		// which the artifact test uses to build its own step.
		for (String command : commands)
		{
			WorkEvent event = (WorkEvent) new CommandWorkEventFactory().createNewEvent();
			event.setName(command);
			((CommandWork) event.getWork()).setCommandToRun(command);
			EventWrapper step = new WorkEventWrapper(event, TestClient.server());
			diagram.addChild(step);
			// Consecutive steps are joined by a flow of the given type and the first has no
			// predecessor, so n commands give n - 1 flows.
			if (previous != null)
			{
				new EventFlowWrapper(previous, step, job.getEventCluster(), flow);
			}
			previous = step;
		}
		// The job is saved once, after the whole chain is built.
		new JobHelper(TestClient.server()).saveJob(diagram.getChildren(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());
		return job;
	}

	/**
	 * Runs the action delegate, enabled, on the job in a window whose page has no editor open.
	 * @see #answer(Map, Consumer)
	 */
	public static List<String> run(RunJobActionDelegate delegate, AdaptableJob job, Map<String, Consumer<Shell>> answers)
	{
		return answer(answers, parent -> {
			// The page proxy returns null for every call, which is what leaves the window with no
			// active editor.
			Object page = Proxy.newProxyInstance(JobHistoryTest.class.getClassLoader(), new Class[] { IWorkbenchPage.class }, (proxy, method, args) -> null);
			// The window proxy answers getShell with the parent shell, so the dialogs the action
			// opens are children of it, and getActivePage with the page proxy; every other call
			// returns null.
			delegate.init((IWorkbenchWindow) Proxy.newProxyInstance(JobHistoryTest.class.getClassLoader(), new Class[] { IWorkbenchWindow.class },
					(proxy, method, args) -> "getShell".equals(method.getName()) ? parent : "getActivePage".equals(method.getName()) ? page : null));
			// An empty anonymous subclass, because Action is abstract; the delegate sets its
			// enablement from the selection.
			Action action = new Action()
			{
			};
			delegate.selectionChanged(action, new StructuredSelection(job));
			assertTrue(action.isEnabled());
			// Runs on the parent shell while answer()'s timer records and closes any message the
			// run opens.
			delegate.run(action);
		});
	}

	/**
	 * Does the work on a parent shell, answering each dialog opened on it with the answer for the
	 * dialog's title, or else closing it.
	 * @return the messages of the dialogs closed
	 */
	public static List<String> answer(Map<String, Consumer<Shell>> answers, Consumer<Shell> work)
	{
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		List<String> messages = new ArrayList<String>();
		List<Shell> answered = new ArrayList<Shell>();
		Runnable answer = new Runnable()
		{
			public void run()
			{
				// Ends the polling once the work is done and the parent has been disposed.
				if (parent.isDisposed())
				{
					return;
				}
				// Re-armed before the dialogs are handled, so polling goes on while an answer is
				// itself blocked in a modal loop, as when pressing OK opens a refusal message in
				// filterDialogSelectsTheRuns.
				display.timerExec(200, this);
				for (Shell dialog : parent.getShells())
				{
					// Each shell is handled once: the answered list stops a dialog still open on
					// the next tick from being answered or closed again.
					if (!dialog.isDisposed() && dialog.isVisible() && !answered.contains(dialog))
					{
						answered.add(dialog);
						// Dialogs are matched by title; one without an answer is closed after its
						// message is recorded.
						if (answers.containsKey(dialog.getText()))
						{
							answers.get(dialog.getText()).accept(dialog);
						}
						else
						{
							messages.add(message(dialog));
							dialog.close();
						}
					}
				}
			}
		};
		display.timerExec(200, answer);
		// The work usually opens a modal dialog and so returns only after the timer has answered
		// or closed it.
		work.accept(parent);
		parent.dispose();
		return messages;
	}

	/** The message of a message dialog: its first label with text, depth first. */
	public static String message(Composite composite)
	{
		// A label gives its own text, a composite is searched in turn and any other control counts
		// as empty, so the first non-empty label found depth first wins and "" is returned if
		// there is none.
		for (Control child : composite.getChildren())
		{
			String text = child instanceof Label ? ((Label) child).getText() : child instanceof Composite ? message((Composite) child) : "";
			if (!text.isEmpty())
			{
				return text;
			}
		}
		return "";
	}

	/** The controls of the class in the composite, depth first. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> all(Composite composite, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren())
		{
			// A matching composite is listed before its descendants, so the results are in
			// pre-order.
			if (type.isInstance(child))
			{
				found.add((T) child);
			}
			if (child instanceof Composite)
			{
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** Chooses the button of the text as the user does: checks a check box, selects a radio button or pushes a button. */
	public static void press(Composite composite, String text)
	{
		for (Button button : all(composite, Button.class))
		{
			if (button.getText().equals(text))
			{
				// A programmatic selection does not clear the other radios of a group, so every
				// radio sibling is cleared first.
				if ((button.getStyle() & SWT.RADIO) != 0)
				{
					for (Control sibling : button.getParent().getChildren())
					{
						if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0)
						{
							((Button) sibling).setSelection(false);
						}
					}
				}
				// A check box is only ever checked here, never unchecked, so tests that need one
				// cleared do it themselves; the Selection event is fired because setSelection
				// sends none.
				button.setSelection(true);
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// No button has exactly the text; the text becomes the exception's message.
		throw new IllegalArgumentException(text);
	}

	/**
	 * Runs the work with a workbench that answers only its help system, which the dialogs reach
	 * (there is no OSGi in tests, so no real workbench).
	 */
	public static <T> T withHelpSystem(Callable<T> work) throws Exception
	{
		// Workbench.instance is a private static field; Unsafe.allocateInstance creates a
		// Workbench without running any constructor, and that bare object is put in it.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Field instance = Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), Workbench.class));
		try
		{
			return work.call();
		}
		finally
		{
			// Cleared in finally so later code never sees the bare workbench, even when the work
			// throws.
			instance.set(null, null);
		}
	}

	/**
	 * Pumps UI events until the condition holds, failing with "timed out" after 20 seconds; when
	 * no event is pending a 20 ms timer is armed so that sleep wakes up to test the condition
	 * again.
	 */
	public static void waitFor(BooleanSupplier condition)
	{
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!display.readAndDispatch())
			{
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/** The history's content provider on a tree, queried with the filter. */
	public static JobHistoryDetailsContentProvider history(PMFilter filter)
	{
		// The tree is virtual, so its items are created lazily, as in the view; each call makes a
		// new shell that is never opened.
		TreeViewer viewer = new TreeViewer(new Tree(new Shell(Display.getDefault()), SWT.VIRTUAL));
		JobHistoryDetailsContentProvider provider = new JobHistoryDetailsContentProvider(viewer.getControl().getShell(), viewer);
		viewer.setContentProvider(provider);
		// Setting the input hands the filter to the provider, which queries the history with it.
		viewer.setInput(filter);
		return provider;
	}

	public static PMFilter filter(String jobName) throws Exception
	{
		PMFilter filter = new PMFilter(TestClient.server(), PMFilter.EXECUTION_HISTORY);
		filter.setFilteringEnabled(true);
		filter.setJobName(jobName);
		return filter;
	}

	/** The rows of the job's runs, queried again until every run is in the state. */
	public static PMRow[] runs(String jobName, String state) throws Exception
	{
		JobHistoryDetailsContentProvider provider = history(filter(jobName));
		waitFor(() -> {
			// Setting the same input again makes the provider query afresh on every poll.
			provider.i_viewer.setInput(provider.i_viewer.getInput());
			// Waits until every returned row has the state; runs("twosteps.job", "4"), for
			// example, returns once the job's runs are all in state "4".
			return Arrays.stream(provider.getRows()).allMatch(row -> row.getColumn("eventexe.state").equals(state));
		});
		return provider.getRows();
	}

	/** The executions of the run: its steps in the order they ran (the run's own log left out). */
	public static List<PMExecutionDetails> steps(PMRow row) throws Exception
	{
		JobHistoryDetailsContentProvider provider = history(filter(row.getColumn("jobPath")));
		// getDetails starts loading the row's details; waitFor then pumps events until the row
		// holds them.
		provider.getDetails(row, 0);
		waitFor(() -> row.getDetails() != null);
		List<PMExecutionDetails> steps = new ArrayList<PMExecutionDetails>(Arrays.asList(row.getDetails()));
		// The run's own entry is named by the job's file name, the path without its 6-character
		// "/runs/" prefix: "/runs/twosteps.job" gives "twosteps.job"; assertTrue checks that entry
		// was there.
		assertTrue(steps.removeIf(step -> step.getEventName().equals(row.getColumn("jobPath").substring(6))));
		for (PMExecutionDetails step : steps)
		{
			// Each step's children are loaded the same way and then fetched, so callers can read
			// the step's log and iterations.
			provider.getChild(step, 0);
			waitFor(() -> step.areChildrenKnown());
			provider.getChildObjects(step);
		}
		return steps;
	}

	/** The history view's table on a shell of its own, with the view's action bars, which it otherwise finds through the workbench. */
	public static JobHistoryTableComposite table() throws Exception
	{
		JobHistoryTableComposite table = new JobHistoryTableComposite(new Shell(Display.getDefault()), SWT.NONE, new DialogSettings("table"));
		Field bars = JobHistoryTableComposite.class.getDeclaredField("i_actionBars");
		bars.setAccessible(true);
		bars.set(table, Proxy.newProxyInstance(JobHistoryTest.class.getClassLoader(), new Class[] { IActionBars.class }, (proxy, method, args) -> null));
		return table;
	}

	@Test
	public void runsTwoCommandStepsAndShowsThemInTheHistory() throws Exception
	{
		AdaptableJob job = job("twosteps", FlowType.SUCCESS, "echo one", "echo two");
		// The only dialog the run opens is its submission message, which answer() records and
		// closes.
		assertEquals(Arrays.asList("The job twosteps.job (version LATEST) has been submitted with notifications."),
				run(new RunJobActionDelegate(), job, Collections.emptyMap()));
		// State "4" is the succeeded state the tests wait for; column 0 shows the job path and
		// column 2 the status.
		PMRow[] rows = runs("twosteps.job", "4");
		assertEquals(1, rows.length);
		assertEquals("/runs/twosteps.job", LABELS.getColumnText(rows[0], 0));
		assertEquals("Success", LABELS.getColumnText(rows[0], 2));

		List<PMExecutionDetails> steps = steps(rows[0]);
		assertEquals(2, steps.size());
		// Steps come back in run order, so index 0 is "echo one".
		for (int i = 0; i < 2; i++)
		{
			PMExecutionDetails step = steps.get(i);
			assertEquals(i == 0 ? "echo one" : "echo two", LABELS.getColumnText(step, 0));
			assertEquals("Success", LABELS.getColumnText(step, 2));
			PMLog log = step.getLog();
			assertEquals("Log", LABELS.getColumnText(log, 0));
			// the log as the step log editor shows it
			JobStepLogDocumentProvider document = new JobStepLogDocumentProvider();
			JobStepLogEditorInput input = new JobStepLogEditorInput(log.getLogText(), step.getEventName(), step.getUuid());
			document.connect(input);
			// Each step's log must hold its command's output on a line of its own.
			assertTrue(document.getDocument(input).get().contains(i == 0 ? "\none\n" : "\ntwo\n"));
			assertTrue(document.isReadOnly(input));
		}
	}

	@Test
	public void failedStepTakesItsFailureFlowOnly() throws Exception
	{
		// With failure flows the second step runs only after the first fails; exit 3 fails it, so
		// both steps run and the job is reported as a failure.
		run(new RunJobActionDelegate(), job("recovers", FlowType.FAILURE, "echo bad; exit 3", "echo recovered"), Collections.emptyMap());
		// With success flows a failing first step ends the run, so "echo never" never runs.
		run(new RunJobActionDelegate(), job("stops", FlowType.SUCCESS, "exit 4", "echo never"), Collections.emptyMap());
		PMRow recovers = runs("recovers.job", "4")[0];
		assertEquals("Failure", LABELS.getColumnText(recovers, 2));
		List<PMExecutionDetails> steps = steps(recovers);
		assertEquals(Arrays.asList("Failure", "Success"), Arrays.asList(LABELS.getColumnText(steps.get(0), 2), LABELS.getColumnText(steps.get(1), 2)));
		assertTrue(steps.get(0).getLog().getLogText().contains("bad\n"));
		// The failed step's log holds both the command's output and its exit code.
		assertTrue(steps.get(0).getLog().getLogText().contains("Exit code 3"));

		steps = steps(runs("stops.job", "4")[0]);
		assertEquals(1, steps.size());
		assertEquals("exit 4", steps.get(0).getEventName());
		assertEquals("Failure", LABELS.getColumnText(steps.get(0), 2));
	}

	@Test
	public void filterDialogSelectsTheRuns() throws Exception
	{
		run(new RunJobActionDelegate(), job("filterok", FlowType.SUCCESS, "echo ok"), Collections.emptyMap());
		run(new RunJobActionDelegate(), job("filterbad", FlowType.SUCCESS, "exit 1"), Collections.emptyMap());
		runs("filterok.job", "4");
		runs("filterbad.job", "4");
		IDialogSettings settings = new DialogSettings("history");
		FilterProcessor processor = new FilterProcessor(PMFilter.EXECUTION_HISTORY);

		// the failed runs of a job named by hand; an end date before the start is refused first
		Map<String, Consumer<Shell>> answers = Collections.singletonMap("Job History Filters", dialog -> {
			press(dialog, "Enable filtering");
			press(dialog, "Job:");
			press(dialog, "");
			all(dialog, Text.class).get(0).setText("filterbad.job");
			press(dialog, "Status:");
			// The second combo holds the statuses; Failure is chosen by its index.
			Combo status = all(dialog, Combo.class).get(1);
			status.select(status.indexOf("Failure"));
			press(dialog, "Start date");
			press(dialog, "Absolute:");
			all(dialog, DateWidget.class).get(1).setDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
			press(dialog, "OK");
			all(dialog, DateWidget.class).get(1).setDate(new Date());
			press(dialog, "OK");
		});
		ContentManagementServer server = TestClient.server();
		// The dialog writes its choices into settings, under the section named by its prefix,
		// which FilterProcessor reads back below.
		List<String> messages = withHelpSystem(() -> answer(answers, parent -> new JobHistoryQueryFilterDialog(parent, server, settings).open()));
		assertEquals(Arrays.asList("The end date must not be before the start date."), messages);
		PMFilter filter = processor.getFilter(TestClient.server(), settings.getSection(JobHistoryQueryFilterDialog.SETTINGS_PREFIX));

		// the dates are not checked once their filter is off
		Map<String, Consumer<Shell>> unchecked = Collections.singletonMap("Job History Filters", dialog -> {
			press(dialog, "Enable filtering");
			press(dialog, "Start date");
			press(dialog, "Absolute:");
			all(dialog, DateWidget.class).get(1).setDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
			// press() can only check a box, so Start date is unchecked here by hand, with the
			// Selection event the dialog listens for.
			for (Button button : all(dialog, Button.class))
			{
				if (button.getText().equals("Start date"))
				{
					button.setSelection(false);
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			press(dialog, "OK");
			// If OK has already closed the dialog it is not closed again.
			if (!dialog.isDisposed())
			{
				dialog.close();
			}
		});
		messages = withHelpSystem(() -> answer(unchecked, parent -> new JobHistoryQueryFilterDialog(parent, server, new DialogSettings("unchecked")).open()));
		// No refusal: the earlier end date is ignored while Start date is off.
		assertEquals(Collections.emptyList(), messages);
		// The filter from the first dialog selects only the failed filterbad run.
		PMRow[] rows = history(filter).getRows();
		assertEquals(1, rows.length);
		assertEquals("/runs/filterbad.job", rows[0].getColumn("jobPath"));
		assertEquals("Failure", LABELS.getColumnText(rows[0], 2));

		// Show in history: the view keeps the job in the settings and queries with the filter they give
		filter = new PMFilter(TestClient.server(), PMFilter.EXECUTION_HISTORY);
		filter.setFilteringEnabled(true);
		filter.setJobName("/runs/filterok.job");
		filter.setCompletionStatus("0");
		// updateFilterSettings writes the filter into the settings and getFilter rebuilds one from
		// them, so the completion status "0" must survive the round trip.
		processor.updateFilterSettings(filter, settings);
		filter = processor.getFilter(TestClient.server(), settings);
		assertEquals("0", filter.getCompletionStatus());
		rows = history(filter).getRows();
		assertEquals(1, rows.length);
		assertEquals("Success", LABELS.getColumnText(rows[0], 2));
	}

	@Test
	public void historyFetchesPagesUpToARowFarDown() throws Exception
	{
		AdaptableJob job = job("paged", FlowType.SUCCESS, "echo ok");
		for (int i = 0; i < 3; i++)
		{
			run(new RunJobActionDelegate(), job, Collections.emptyMap());
		}
		runs("paged.job", "4");
		PMFilter filter = filter("paged.job");
		// One row per page, so reaching row 2 of 3 takes a fetch beyond the first page.
		filter.setNumRowsRequested(1);
		JobHistoryDetailsContentProvider provider = history(filter);
		// The row count is known at once, while rows not yet fetched are null, which the wait
		// below relies on.
		assertEquals(3, provider.getRows().length);
		// the last row first, as when the scroll bar is dragged to the end
		provider.updateElement(filter, 2);
		waitFor(() -> provider.getRows()[2] != null);
		assertEquals("/runs/paged.job", provider.getRows()[2].getColumn("jobPath"));
	}

	@Test
	public void tableStopsRunsAndSortsTheStatusBySuccess() throws Exception
	{
		// The sleep keeps the run going long enough to be cancelled.
		run(new RunJobActionDelegate(), job("sortstopped", FlowType.SUCCESS, "sleep 30"), Collections.emptyMap());
		// Waits for state "3", which the run is in before the cancel; the row is kept to compare
		// its object ID afterwards.
		PMRow running = runs("sortstopped.job", "3")[0];

		JobHistoryTableComposite table = table();
		table.query(filter("sortstopped.job"));
		Tree tree = table.i_viewer.getTree();
		waitFor(() -> tree.getItemCount() == 1 && tree.getItem(0).getData() instanceof PMRow);
		tree.setSelection(tree.getItem(0));
		tree.notifyListeners(SWT.Selection, new Event());
		// For this row cancel is enabled and delete is not.
		assertTrue(table.getCancelActionEnablement());
		assertFalse(table.getDeleteActionEnablement());
		table.cancelJobs();
		// The same run, matched by object ID, reaches state "9" once cancelled.
		assertEquals(running.getColumn("eventexe.objId"), runs("sortstopped.job", "9")[0].getColumn("eventexe.objId"));

		run(new RunJobActionDelegate(), job("sortok", FlowType.SUCCESS, "echo ok"), Collections.emptyMap());
		runs("sortok.job", "4");
		// newest first: succeeded (state 4), cancelled (state 9); by status the unsuccessful come first
		table.query(new PMFilter(TestClient.server(), PMFilter.EXECUTION_HISTORY));
		// Firing Selection on the status column sorts by it, as a header click does.
		table.i_viewer.getTree().getColumn(2).notifyListeners(SWT.Selection, new Event());
		// The executionSuccess values are compared as strings, so "false" sorts before "true";
		// starting from "false" lets the first row pass, and the last check shows the final row
		// succeeded.
		String previous = "false";
		for (PMRow row : ((JobHistoryDetailsContentProvider) table.i_viewer.getContentProvider()).getRows())
		{
			assertTrue(previous.compareTo(row.getColumn("eventexe.executionSuccess")) <= 0);
			previous = row.getColumn("eventexe.executionSuccess");
		}
		assertEquals("true", previous);
		while (Display.getDefault().readAndDispatch())
		{
			// the table's pending updates, before it goes
		}
		table.getShell().dispose();
	}

	@Test
	public void tableRerunsTheFailedIterationsOfAStep() throws Exception
	{
		// The command fails only for the item south, so of north, south and east only the second
		// iteration fails.
		AdaptableJob job = job("iterates", FlowType.SUCCESS, "test ${JobVariable.regions} != south");
		// no step of the client produces iteration lists, so the job's XML names the list and the variable gives its items
		job.getEventCluster().getEvent()[0].setConsumeIterationList("regions");
		JobParameter regions = new JobParameter();
		regions.setName("regions");
		regions.setDefault("north,south,east");
		job.getEventCluster().setJobParameters(new JobParameters());
		job.getEventCluster().getJobParameters().addParameter(regions);
		// Saved again because the cluster was changed directly; the diagram lists are empty.
		new JobHelper(TestClient.server()).saveJob(new ArrayList<EventWrapper>(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());
		run(new RunJobActionDelegate(), job, Collections.emptyMap());
		PMExecutionDetails step = steps(runs("iterates.job", "4")[0]).get(0);
		assertEquals("Failure", LABELS.getColumnText(step, 2));
		// Children 1 to 3 of the step are its three iterations.
		List<Object> iterations = history(filter("iterates.job")).getChildObjects(step).subList(1, 4);
		// an iteration is named as its step, which titles its log
		assertEquals("test ${JobVariable.regions} != south Log", new JobStepLogEditorInput(null, LABELS.getColumnText(iterations.get(1), 0), null).getName());
		assertEquals(Arrays.asList("Success", "Failure", "Success"), Arrays.asList(LABELS.getColumnText(iterations.get(0), 2),
				LABELS.getColumnText(iterations.get(1), 2), LABELS.getColumnText(iterations.get(2), 2)));

		JobHistoryTableComposite table = table();
		table.query(filter("iterates.job"));
		Tree tree = table.i_viewer.getTree();
		waitFor(() -> tree.getItemCount() == 1 && tree.getItem(0).getData() instanceof PMRow);
		// Expanding makes the virtual tree create the row's child items, which are filled in
		// through later events, hence the wait.
		table.i_viewer.expandToLevel(tree.getItem(0).getData(), 1);
		// getText asks the virtual tree for the item's element
		waitFor(() -> Arrays.stream(tree.getItem(0).getItems()).anyMatch(item -> "test ${JobVariable.regions} != south".equals(item.getText())));
		// The iterative step is selected, which enables rerunning its failed iterations.
		tree.setSelection(Arrays.stream(tree.getItem(0).getItems()).filter(item -> item.getData() instanceof PMExecutionDetails
				&& ((PMExecutionDetails) item.getData()).isIterative()).findFirst().get());
		tree.notifyListeners(SWT.Selection, new Event());
		assertTrue(table.getRerunActionEnablement());
		table.rerunFailedIterations();
		// the new run, newest first, runs the step alone over the failed item
		PMRow[] rows = runs("iterates.job", "4");
		assertEquals(2, rows.length);
		step = steps(rows[0]).get(0);
		PMExecutionDetails again = (PMExecutionDetails) history(filter("iterates.job")).getChildObjects(step).get(1);
		// The rerun's step has one iteration, over south only, and its log shows the command with
		// the item substituted.
		assertEquals(1, step.getChildren().getIterationsCount());
		assertTrue(again.getLog().getLogText().contains("Running: test south != south"));
		assertEquals(LABELS.getColumnText(rows[1], 1), LABELS.getColumnText(rows[0], 1));
		table.getShell().dispose();
	}

	@Test
	public void fileStepStoresItsResultAsAnArtifactToDownload() throws Exception
	{
		// the step of a dropped script (the server's template), with a result row for the file the script writes
		AdaptableJob job = job("artifact", FlowType.SUCCESS);
		// The script is written into the server's data folder under runs, so the path
		// /runs/writes.sh names it.
		Files.writeString(new File(TestClient.data(), "runs/writes.sh").toPath(), "echo done > out.txt\n");
		IdentificationSpecifier script = new IdentificationSpecifier();
		script.setIdentifier(new ResourcePath());
		script.getIdentifier().setValue("/runs/writes.sh");
		// The server's execute template for the script supplies the step's parameter text.
		TemplateParameters template = new TemplateParameters(TestClient.content().getTemplate(script, "execute"));
		NodeItem row = new NodeItem();
		row.setOutput(GenericWorkFactory.createNewOutput());
		// The output row points at /runs/results/out.txt in the spsscr store, where the step's
		// result is kept as an artifact.
		new GenericWorkOutputWrapper(row.getOutput()).setLocation("spsscr", "/runs/results", "out.txt");
		template.getScheduleParameterNode("Generic.Output").addNodeItem(row);
		WorkEvent event = (WorkEvent) new GeneralWorkEventFactory().createNewEvent();
		event.setName("writes.sh");
		((GenericWork) event.getWork()).getAttributeValuePair(0).setValue(template.getTemplateText());
		EventClusterWrapper diagram = new EventClusterWrapper(job.getEventCluster(), TestClient.server());
		diagram.addChild(new WorkEventWrapper(event, TestClient.server()));
		new JobHelper(TestClient.server()).saveJob(diagram.getChildren(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());
		run(new RunJobActionDelegate(), job, Collections.emptyMap());

		PMExecutionDetails step = steps(runs("artifact.job", "4")[0]).get(0);
		assertEquals("Success", LABELS.getColumnText(step, 2));
		// Child 1 of the step is the artifact, labelled by its stored path.
		ArtifactLocator artifact = (ArtifactLocator) history(filter("artifact.job")).getChildObjects(step).get(1);
		assertEquals("/runs/results/out.txt", LABELS.getColumnText(artifact, 0));
		File target = File.createTempFile("out", ".txt");
		// Downloading copies the stored result into the temporary file, which then holds what the
		// script echoed.
		artifact.downloadArtifact(target);
		assertEquals("done\n", Files.readString(target.toPath()));
	}
}
