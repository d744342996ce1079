/*
 * Tests the job properties page's three tabs and the Properties view rows, and holds static
 * helpers that other tests import. The helpers open job editors, find widgets depth-first, press
 * buttons by label, read text fields, find the dialog open over a shell, plant a bare Workbench
 * and build edit parts. A button that opens a dialog is answered by calling later just before
 * pressing it: the runnable is queued on the display and runs 300 ms later, while that dialog is
 * up, then fills and closes it. lastRunStatusWhileARunGoes runs a real job twice and polls its
 * executions through ended.
 */
package com.qualara.mgmt.prms.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.internal.RepositoryFileEditorInput;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.actions.OpenJobActionTest;
import com.qualara.mgmt.prms.ui.editors.ClusterRootEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditPartFactory;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.event.CommandWorkEventFactory;
import com.qualara.mgmt.prms.ui.event.GeneralWorkEventFactory;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.WorkEvent;

/** job properties in the job editor's details pane: general, variables add and remove, notifications. */
public class JobPropertiesPageTest extends ShellFixture
{
	@Test
	public void generalVariablesAndNotifications() throws Exception
	{
		// Only the first step's command uses the region variable, twice; the second step's command
		// does not.
		PrmsClusterEditor editor = open("weekly", "run ${JobVariable.region} ${JobVariable.region}", "true");
		JobPropertiesPage page = new JobPropertiesPage();
		page.createControl(i_shell);
		TabFolder tabs = (TabFolder) page.getControl();

		JobPropertyInfo info = (JobPropertyInfo) tabs.getItem(0).getControl();
		info.updated(editor, editor.getJobDiagram());
		// The info tab's text fields are read in widget order: path, version, schedule and last
		// run status.
		assertEquals(Arrays.asList("/props/weekly.job", "LATEST", Messages.getString("JobPropertyInfo.text.notScheduled"),
				Messages.getString("JobPropertyInfo.text.notAvailable")), texts(info));

		JobPropertyVariables variables = (JobPropertyVariables) tabs.getItem(1).getControl();
		variables.updated(editor, editor.getJobDiagram());
		later(() -> {
			List<Text> fields = editable(active());
			fields.get(0).setText("region");
			// The padded value is stored as "north", so the dialog trims it.
			fields.get(1).setText(" north ");
			press(active(), IDialogConstants.OK_LABEL);
		});
		press(variables, Messages.getString("JobPropertyVariables.button.add"));
		assertEquals("north", editor.getJob().getJobParameters().getParameter(0).getDefault());
		assertTrue(editor.isDirty());

		Table table = find(variables, Table.class).get(0);
		table.setSelection(0);
		List<String> uses = new ArrayList<String>();
		later(() -> {
			// The remove dialog lists each step with its count of uses: Step 1 uses the variable
			// twice, Step 2 never.
			for (org.eclipse.swt.widgets.TableItem item : find(active(), Table.class).get(0).getItems())
			{
				uses.add(item.getText(0) + "=" + item.getText(1));
			}
			press(active(), Messages.getString("JobPropertyRemoveDialog.button.continue"));
		});
		press(variables, Messages.getString("JobPropertyVariables.button.remove"));
		// Sorted so that the assertion does not rely on the order of the dialog's rows.
		uses.sort(null);
		assertEquals(Arrays.asList("Step 1=2", "Step 2=0"), uses);
		assertEquals(0, editor.getJob().getJobParameters().getParameterCount());
		// Removing clears both the job's parameters and the variables table.
		assertEquals(0, table.getItemCount());

		JobPropertyNotifications notifications = (JobPropertyNotifications) tabs.getItem(2).getControl();
		notifications.updated(editor, editor.getJobDiagram());
		later(() -> {
			editable(active()).get(0).setText("ops@example.com");
			// The address is first added to the dialog's list, then OK applies it to the job.
			press(active(), "Add");
			press(active(), IDialogConstants.OK_LABEL);
		});
		press(notifications, Messages.getString("JobStepPropertyNotifications.update.button.text"));
		// After one address is added, the tab's two text fields read 1 and 0, and the address
		// lands on the success notification.
		assertEquals(Arrays.asList("1", "0"), texts(notifications));
		assertEquals("ops@example.com", editor.getJob().getSuccessNotification().getSubscribersLinks().getSubscriberSpecifiers().get(0).getDeliveryDevice().get(0).getAddress());
	}

	/** The last run status is that of the run that ended last, also while a newer run still goes. */
	@Test
	public void lastRunStatusWhileARunGoes() throws Exception
	{
		AdaptableFolder folder = TestClient.folder("props");
		WorkEvent event = (WorkEvent) new CommandWorkEventFactory().createNewEvent();
		event.setName("Wait");
		((CommandWork) event.getWork()).setCommandToRun("sleep 1");
		EventCluster cluster = new EventCluster();
		cluster.addEvent(event);
		StringWriter xml = new StringWriter();
		cluster.marshal(xml);
		// The job file is written straight into the data folder and then found among the folder's
		// children in the repository.
		Files.write(new File(TestClient.data(), "props/waiting.job").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		AdaptableJob job = null;
		for (AdaptableResource resource : TestClient.content().getFolderChildren(folder))
		{
			// Keeps the last child with that name; if none is found, job stays null and the submit
			// below throws.
			job = "waiting.job".equals(resource.getName()) ? (AdaptableJob) resource : job;
		}
		// The first run is waited for; the second is not, so it is still going when the status is
		// read.
		job.getProcessManagementServer().submitJob(job, false);
		ended(job);
		job.getProcessManagementServer().submitJob(job, false);
		PrmsClusterEditor editor = open(job);
		JobPropertyInfo info = new JobPropertyInfo(i_shell, SWT.NONE);
		info.updated(editor, editor.getJobDiagram());
		// The status must come from the first, ended run; the later ended call waits out the
		// second run before the test ends.
		assertEquals(Messages.getString("JobPropertyInfo.text.successful"), texts(info).get(3));
		ended(job);
	}

	/** Waits, up to 20 s, for the job's latest run to end. */
	private static void ended(AdaptableJob job) throws Exception
	{
		// 20000 ms from now; the loop polls every 100 ms and fails the test once this deadline has
		// passed.
		long deadline = System.currentTimeMillis() + 20000;
		// Index 0 is taken as the latest run; a null end time means it is still going.
		while (job.getPrmsServer().getClusterExecutions(job.getEventCluster())[0].getEndDateTime() == null)
		{
			assertTrue("the run did not end", System.currentTimeMillis() < deadline);
			Thread.sleep(100);
		}
	}

	@Test
	public void propertiesViewShowsTheJobFileAsPlainRows() throws Exception
	{
		PrmsClusterEditor editor = open(OpenJobActionTest.job("views", "weekly", 2));
		// the rows that the Properties view builds from the provider of the editor's page
		java.lang.reflect.Field provider = PropertySheetPage.class.getDeclaredField("provider");
		provider.setAccessible(true);
		PropertySheetEntry root = new PropertySheetEntry();
		root.setPropertySourceProvider((IPropertySourceProvider) provider.get(editor.getAdapter(IPropertySheetPage.class)));
		root.setValues(new Object[] { editor.getJobDiagram() });
		List<String> rows = new ArrayList<String>();
		for (IPropertySheetEntry row : root.getChildEntries())
		{
			// Each row is rendered as name=value, with a trailing + when the row has child
			// entries; the expected string has none.
			rows.add(row.getDisplayName() + "=" + row.getValueAsString() + (row.hasChildEntries() ? "+" : ""));
		}
		// Sorted so the comparison does not depend on the provider's property order.
		Collections.sort(rows);
		assertEquals("[MIME type=application/x-vnd.qualara-job, Path=/views/weekly.job, Title=weekly.job, Version labels=, Version marker=2]", rows.toString());
	}

	/** Opens the job in an editor, which fills its palette on its first input. */
	public static PrmsClusterEditor open(AdaptableJob job) throws Exception
	{
		PrmsClusterEditor editor = new PrmsClusterEditor();
		// The input gets the default display's active shell.
		TestClient.withBundles(() -> editor.setInput(new RepositoryFileEditorInput(Display.getDefault().getActiveShell(), job)));
		return editor;
	}

	/**
	 * Opens a new job of that name in an editor, with two file steps; the first step's command
	 * line is given.
	 */
	public static PrmsClusterEditor open(String name, String command, String secondCommand) throws Exception
	{
		// Each given string becomes the command line of one step, in order; steps are named from
		// the child count, so they become Step 1 and Step 2.
		PRMSService prms = (PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID);
		AdaptableJob job = prms.createNewJob(TestClient.folder("props"), null, name, null, null);
		PrmsClusterEditor editor = open(job);
		for (String line : new String[] { command, secondCommand })
		{
			WorkEvent event = (WorkEvent) new GeneralWorkEventFactory().createNewEvent();
			event.setName("Step " + (editor.getJobDiagram().getChildren().size() + 1));
			AttributeValuePair pair = ((GenericWork) event.getWork()).getAttributeValuePair(0);
			// The first attribute holds the step's template text; it is parsed, the command line
			// set, and the text written back.
			TemplateParameters parameters = new TemplateParameters(pair.getValue());
			parameters.getRoot().getScheduleParameters().getExecutable().setCommandLine(line);
			pair.setValue(parameters.getTemplateText());
			editor.getJobDiagram().addChild(new WorkEventWrapper(event, job.getManagementServer()));
		}
		return editor;
	}

	/**
	 * Sets up (or removes) a workbench object that holds nothing but answers its help system: the
	 * pages and dialogs set help contexts through PlatformUI, and tests have no workbench.
	 */
	public static void workbench(boolean install) throws Exception
	{
		java.lang.reflect.Field instance = org.eclipse.ui.internal.Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A false argument sets the static field back to null, so each install should be paired
		// with a removal.
		instance.set(null, install ? allocate(org.eclipse.ui.internal.Workbench.class) : null);
	}

	/** An object of the class, made without a constructor. */
	public static Object allocate(Class<?> type) throws Exception
	{
		Class<?> unsafe = Class.forName("sun.misc.Unsafe");
		java.lang.reflect.Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		// allocateInstance is called through reflection on sun.misc.Unsafe; no constructor runs,
		// so every field keeps its default value.
		return unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
	}

	/**
	 * The edit part of a step (or of the diagram) in a viewer of the editor, as the editor's canvas
	 * holds it; without figures, whose icons are looked up in OSGi bundles, which tests lack.
	 */
	public static EditPart part(PrmsClusterEditor editor, Object model)
	{
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.setEditDomain(new DefaultEditDomain(editor));
		viewer.setRootEditPart(new ClusterRootEditPart());
		EditPart part = new PrmsClusterEditPartFactory().createEditPart(viewer.getRootEditPart(), model);
		// The part is given the root as parent so that, in GEF, lookups through the parent chain
		// reach the viewer and its edit domain.
		part.setParent(viewer.getRootEditPart());
		return part;
	}

	private void later(Runnable runnable)
	{
		// 300 ms gives the press made after this call time to open its dialog before the runnable
		// runs.
		i_display.timerExec(300, runnable);
	}

	private Shell active()
	{
		return dialog(i_shell);
	}

	/** The dialog (a window's shell) open over that shell. */
	public static Shell dialog(Shell parent)
	{
		// JFace sets a Window's shell data to the Window itself, so the first child shell holding
		// one is taken as the dialog.
		for (Shell shell : parent.getShells())
		{
			if (shell.getData() instanceof org.eclipse.jface.window.Window)
			{
				return shell;
			}
		}
		// Throws when no window is open over that shell.
		throw new IllegalStateException("no dialog");
	}

	/** Presses the button of that label, as a click does. */
	public static void press(Composite parent, String label)
	{
		// The first button in depth-first order whose label matches exactly is used.
		for (Button button : find(parent, Button.class))
		{
			if (label.equals(button.getText()))
			{
				// The Selection event is sent straight to the button's listeners rather than
				// through a mouse click.
				button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				return;
			}
		}
		// Throws when no button has that label.
		throw new IllegalStateException("no button " + label);
	}

	public static List<String> texts(Composite parent)
	{
		// Collects every Text widget, editable or not, in the depth-first order of find.
		List<String> texts = new ArrayList<String>();
		for (Text text : find(parent, Text.class))
		{
			texts.add(text.getText());
		}
		return texts;
	}

	public static List<Text> editable(Composite parent)
	{
		List<Text> texts = find(parent, Text.class);
		// Read-only fields are dropped, so the callers' indexes count only the editable ones.
		texts.removeIf(text -> !text.getEditable());
		return texts;
	}

	public static <T> List<T> find(Composite parent, Class<T> type)
	{
		// Walks the tree depth-first and pre-order: a matching Composite is added before any of
		// its matching children, and every nested Composite is searched.
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Composite)
			{
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
