/*
 * Creates and edits time-based and message-based schedules through their wizards, checks Show in
 * Job Schedules, and reads the results back from the process management service. A wizard blocks
 * inside the call that opens it, so finish and newCredential arm a display timer first. When the
 * timer fires, top finds the newest visible shell, the callback fills it and a button is pressed,
 * which ends the blocking call. Controls are found with all and button, which walk the widget tree
 * depth first. Workbench windows, parts and pages are proxies built by proxy that answer only the
 * methods named.
 */
package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.schedule.JobScheduleDetailsView;
import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.OnceSchedule;

/** time-based and message-based schedules, new and edited, and Show in Job Schedules. */
public class ScheduleJobActionDelegateTest
{
	@Test
	public void timeBasedScheduleNewAndEdit() throws Exception
	{
		AdaptableJob job = job("timed");
		JobParameter region = new JobParameter();
		region.setName("region");
		region.setDefault("eu");
		EventCluster cluster = job.getEventCluster();
		// The parameter is added to the job's cluster and saved as a new version, so the wizard's
		// variable page lists it with its default eu.
		cluster.setJobParameters(new JobParameters());
		cluster.getJobParameters().addParameter(region);
		StringWriter xml = new StringWriter();
		cluster.marshal(xml);
		TestClient.content().createNewVersion(job, new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
		Shell parent = new Shell(Display.getDefault());
		ScheduleJobActionDelegate delegate = new ScheduleJobActionDelegate();
		// The window proxy leads through its part service and active part to the parent shell.
		delegate.init(window(parent));
		delegate.selectionChanged(new Action() {}, new StructuredSelection(job));
		// Tomorrow at 10:30, with seconds left as they are; the check below compares whole
		// minutes.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_YEAR, 1);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 30);
		// Armed now, the wizard is filled once it opens inside delegate.run below.
		finish(dialog -> {
			newCredential((Composite) dialog.getCurrentPage().getControl(), "runner");
			Composite timing = page(dialog, "TimeBasedWizardPage");
			((Combo) all(timing, Combo.class).get(0)).setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(at.getTime()));
			((DateWidget) all(timing, DateWidget.class).get(0)).setDate(at.getTime());
			// the value of the job variable, typed into its cell
			dialog.showPage(dialog.getCurrentPage().getWizard().getPage("JobVariableWizardPage"));
			Table variables = (Table) all(page(dialog, "JobVariableWizardPage"), Table.class).get(0);
			// Pending events are handled until the queue is empty, so the variables table holds
			// its rows before it is read.
			while (Display.getCurrent().readAndDispatch())
			{
			}
			assertEquals("eu", variables.getItem(0).getText(1));
			// A press 2 pixels inside the value cell of the selected first row opens the cell
			// editor.
			Rectangle cell = variables.getItem(0).getBounds(1);
			Event click = new Event();
			click.button = 1;
			click.x = cell.x + 2;
			click.y = cell.y + 2;
			variables.setSelection(0);
			variables.notifyListeners(SWT.MouseDown, click);
			Text value = (Text) all(variables, Text.class).get(0);
			value.setText("us");
			// DefaultSelection commits "us" as Return would.
			value.notifyListeners(SWT.DefaultSelection, new Event());
		});
		delegate.run(null);
		PMRow[] rows = schedules(job);
		assertEquals(1, rows.length);
		// There is one schedule row, with the credential made in the wizard and the job at version
		// LATEST.
		assertEquals(Arrays.asList("0", "runner", "LATEST"), columns(rows[0], "trigger.summary", "credentials.name", "usesfiledep.label"));
		OnceSchedule once = (OnceSchedule) pms().getSchedule(rows[0].getColumn("schedule.objid"));
		// Dividing both values by 60000 compares whole minutes since the epoch, which drops the
		// seconds and milliseconds the wizard cannot set.
		assertEquals(at.getTimeInMillis() / 60000, once.getDateTime().getTime() / 60000);
		assertEquals(Arrays.asList("region", "us"), Arrays.asList(once.getParameterValues().getParameterValue(0).getName(), once.getParameterValues().getParameterValue(0).getValue()));

		// This time the wizard opens through openSchedulerDialog on the saved schedule rather than
		// through the delegate.
		finish(dialog -> {
			Composite timing = page(dialog, "TimeBasedWizardPage");
			// Once is cleared here as well because select clears only the radios under the Daily
			// button's own parent.
			button(timing, "Once").setSelection(false);
			select(button(timing, "Daily"));
			((Text) all(timing, Text.class).get(1)).setText("2");
		});
		assertTrue(ScheduleJobActionDelegate.openSchedulerDialog(part(parent), job.getManagementServer(), job.getResourcePath().getValue(), once, job));
		// The same schedule id now yields a DailySchedule, so the edit kept the schedule's id and
		// changed its kind.
		DailySchedule daily = (DailySchedule) pms().getSchedule(rows[0].getColumn("schedule.objid"));
		assertEquals(Integer.valueOf(2), daily.getInterval());
		// The credential and the variable value carry over from the once schedule.
		assertEquals(Arrays.asList(once.getCredentialID(), "us"), Arrays.asList(daily.getCredentialID(), daily.getParameterValues().getParameterValue(0).getValue()));
		assertEquals("1", schedules(job)[0].getColumn("trigger.summary"));
		parent.dispose();
	}

	@Test
	public void messageBasedScheduleNewAndEdit() throws Exception
	{
		AdaptableJob job = job("triggered");
		Shell parent = new Shell(Display.getDefault());
		MessageDrivenJobActionDelegate delegate = new MessageDrivenJobActionDelegate();
		delegate.init(window(parent));
		delegate.selectionChanged(new Action() {}, new StructuredSelection(job));
		finish(dialog -> {
			// This fill runs inside finish's timer, so newCredential's own timer fires from the
			// credential dialog's loop.
			newCredential((Composite) dialog.getCurrentPage().getControl(), "listener");
			Composite message = page(dialog, "MessageBasedWizardPage");
			// Armed before New... is pressed, because the press blocks while the message domain
			// dialog is open; its first text gets the domain name and the rest get setting1,
			// setting2 and so on.
			Display.getCurrent().timerExec(300, () -> {
				Shell domain = top();
				List<Control> texts = all(domain, Text.class);
				for (int i = 0; i < texts.size(); i++)
				{
					((Text) texts.get(i)).setText(i == 0 ? "Dispatch" : "setting" + i);
				}
				press(domain, "&Finish");
			});
			press(message, "New...");
			((Text) all(message, Text.class).get(0)).setText("order placed");
			// Durable subscription is checked without a Selection event, and the assert below
			// reads it back as true.
			button(message, "Durable subscription").setSelection(true);
		});
		delegate.run(null);
		PMRow[] rows = schedules(job);
		assertEquals(1, rows.length);
		// The row shows the domain as the trigger summary and the message text under next.trigger.
		assertEquals(Arrays.asList("Dispatch", "order placed", "listener"), columns(rows[0], "trigger.summary", "next.trigger", "credentials.name"));
		MessageDrivenJob mdj = pms().getMessageDrivenJob(rows[0].getColumn("messagedriven.objid"));
		assertTrue(mdj.getDurableSubscription());

		finish(dialog -> {
			Composite message = page(dialog, "MessageBasedWizardPage");
			// Reopened on the saved message-driven job, the page shows the domain chosen before.
			assertEquals("Dispatch", ((Combo) all(message, Combo.class).get(0)).getText());
			((Text) all(message, Text.class).get(1)).setText("priority > 3");
		});
		assertTrue(MessageDrivenJobActionDelegate.openMessageDrivenJobDialog(part(parent), job.getManagementServer(), job.getResourcePath().getValue(), mdj, job));
		MessageDrivenJob edited = pms().getMessageDrivenJob(mdj.getUuid());
		// The domain and message text stay as saved; only the selector changes.
		assertEquals(Arrays.asList(mdj.getMessageDomainID(), "order placed", "priority > 3"),
				Arrays.asList(edited.getMessageDomainID(), edited.getMessageText(), edited.getMessageSelector()));
		parent.dispose();
	}

	@Test
	public void showInJobSchedule() throws Exception
	{
		AdaptableJob job = job("shown");
		Object[] searched = new Object[2];
		// The override records the server and job name it is given instead of searching.
		JobScheduleDetailsView view = new JobScheduleDetailsView()
		{
			public void searchForSelectedJob(BaseManagementServer server, String jobName)
			{
				searched[0] = server;
				searched[1] = jobName;
			}
		};
		Shell parent = new Shell(Display.getDefault());
		// The page proxy returns the view for findView, whatever view id is asked for.
		IWorkbenchPage page = proxy(IWorkbenchPage.class, "findView", view);
		IWorkbenchPart part = proxy(IWorkbenchPart.class, "getSite", proxy(IWorkbenchPartSite.class, "getPage", page, "getShell", parent));
		ShowInJobScheduleActionDelegate delegate = new ShowInJobScheduleActionDelegate();
		IAction action = new Action() {};
		delegate.setActivePart(action, part);
		// Two jobs selected disable the action, and one job enables it.
		delegate.selectionChanged(action, new StructuredSelection(new Object[] { job, job("other") }));
		assertFalse(action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(job));
		assertTrue(action.isEnabled());
		delegate.run(action);
		assertSame(TestClient.server(), searched[0]);
		// The job name passed is the job's path in the repository.
		assertEquals("/schedules/shown.job", searched[1]);
		parent.dispose();
	}

	/** Creates a credential through the New... button of the job information page. */
	static void newCredential(Composite info, String name)
	{
		// Armed before the press because pressing New... blocks while the credential dialog is
		// open; the second text gets the value svc.
		Display.getCurrent().timerExec(300, () -> {
			Shell credential = top();
			List<Control> texts = all(credential, Text.class);
			((Text) texts.get(0)).setText(name);
			((Text) texts.get(1)).setText("svc");
			press(credential, "OK");
		});
		press(info, "New...");
	}

	static Composite page(WizardDialog dialog, String name)
	{
		// The named page's control comes from the wizard even when that page is not the one
		// showing.
		return (Composite) dialog.getCurrentPage().getWizard().getPage(name).getControl();
	}

	static List<String> columns(PMRow row, String... names)
	{
		List<String> values = new ArrayList<String>();
		for (String name : names)
		{
			values.add(row.getColumn(name));
		}
		return values;
	}

	public static ProcessManagementService pms() throws Exception
	{
		return (ProcessManagementService) TestClient.server().getService("com.qualara.mgmt.prms.core.model.processManagementService");
	}

	/** The schedule rows of a job as the server answers them. */
	static PMRow[] schedules(AdaptableJob job) throws Exception
	{
		// The SCHEDULES query is limited to the job's repository path, and the page's rows are
		// copied into an array in order, which is empty when the job has none.
		PMFilter filter = new PMFilter(TestClient.server(), PMFilter.SCHEDULES);
		filter.setFilteringEnabled(true);
		filter.setJobName(job.getResourcePath().getValue());
		PMPageResult page = pms().query(filter);
		PMRow[] rows = new PMRow[page.getRowCount()];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = page.getRow(i);
		}
		return rows;
	}

	/** A new job in the folder "schedules". */
	public static AdaptableJob job(String name) throws Exception
	{
		return ((PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID)).createNewJob(TestClient.folder("schedules"), null, name, null, null);
	}

	/** Fills the wizard that opens next and presses Finish. */
	public static void finish(Consumer<WizardDialog> fill)
	{
		// After 500 ms the newest visible shell is the wizard, whose shell data is its
		// WizardDialog; &Finish is pressed after fill has run.
		Display.getCurrent().timerExec(500, () -> {
			Shell shell = top();
			fill.accept((WizardDialog) shell.getData());
			press(shell, "&Finish");
		});
	}

	/** The dialog opened last: the visible shell with the most parents. */
	public static Shell top()
	{
		Shell top = null;
		int depth = -1;
		// Depth counts the parent chain: a dialog on a test shell has depth 1 and one opened from
		// it depth 2. At equal depth the first visible shell found is kept, and null is returned
		// when none is visible.
		for (Shell shell : Display.getCurrent().getShells())
		{
			int d = 0;
			for (Composite p = shell.getParent(); p != null; p = p.getParent())
			{
				d++;
			}
			if (shell.isVisible() && d > depth)
			{
				top = shell;
				depth = d;
			}
		}
		return top;
	}

	/** Presses the button with the text as a click does. */
	public static void press(Composite root, String text)
	{
		// The event goes straight to the listeners, so a disabled button is pressed too.
		button(root, text).notifyListeners(SWT.Selection, new Event());
	}

	/** Selects a radio button as a click does: the others of its group lose the selection. */
	public static void select(Button radio)
	{
		// Only radio buttons sharing the parent are cleared before the new one is set and
		// notified.
		for (Control sibling : radio.getParent().getChildren())
		{
			if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0)
			{
				((Button) sibling).setSelection(false);
			}
		}
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	public static Button button(Composite root, String text)
	{
		// The first match in depth-first order wins.
		for (Control control : all(root, Button.class))
		{
			if (text.equals(((Button) control).getText()))
			{
				return (Button) control;
			}
		}
		// No button has the text; the exception message is the text looked for.
		throw new IllegalArgumentException(text);
	}

	/** The controls of a type under a composite, depth first. */
	public static List<Control> all(Composite root, Class<?> type)
	{
		List<Control> found = new ArrayList<Control>();
		// A child is checked before its descendants, so the order is pre-order, and a Composite of
		// the type is both added and searched.
		for (Control control : root.getChildren())
		{
			if (type.isInstance(control))
			{
				found.add(control);
			}
			if (control instanceof Composite)
			{
				found.addAll(all((Composite) control, type));
			}
		}
		return found;
	}

	/** A part whose site gives the shell. */
	static IWorkbenchPart part(Shell shell)
	{
		return proxy(IWorkbenchPart.class, "getSite", proxy(IWorkbenchPartSite.class, "getShell", shell));
	}

	/** A window whose active part's site gives the shell. */
	static IWorkbenchWindow window(Shell shell)
	{
		// getActivePart leads to the same kind of part as part(shell), whose site gives the shell.
		return proxy(IWorkbenchWindow.class, "getPartService", proxy(IPartService.class, "getActivePart", part(shell)));
	}

	/** An object of the interface answering the named methods with the values that follow them, null to others. */
	@SuppressWarnings("unchecked")
	public static <T> T proxy(Class<T> type, Object... answers)
	{
		// The interface's own class loader defines the proxy class.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// answers holds pairs: a method name at an even index and its return value right after
			// it.
			for (int i = 0; i < answers.length; i += 2)
			{
				if (answers[i].equals(method.getName()))
				{
					return answers[i + 1];
				}
			}
			// Unnamed methods return null, except boolean ones, which get FALSE because a proxy
			// may not return null for a primitive result.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}
}
