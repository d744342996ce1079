/*
 * Drives the job diagram editor without a workbench. Steps are created from the palette's
 * factories as the creation tool would create them, commands run on the editor's stack, and
 * UpdatesEvaluator shows what a save would send the server. The tests cover saving and reloading,
 * the flow rules a connection command checks, paste naming and placement, the flow properties page
 * with undo, and steps made from repository files. Each test opens an Editor on a new job in the
 * folder "editor", and the helpers reduce the diagram to names, types, flows and update kinds for
 * comparison.
 */
package com.qualara.mgmt.prms.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.internal.ContentAdapterFactory;
import com.qualara.mgmt.content.ui.internal.RepositoryFileEditorInput;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.actions.AddToJobDiagramActionDelegate;
import com.qualara.mgmt.prms.ui.editors.command.ChangeFlowExpressionCommand;
import com.qualara.mgmt.prms.ui.editors.command.ChangeFlowTypeCommand;
import com.qualara.mgmt.prms.ui.editors.command.CreateConnectionCommand;
import com.qualara.mgmt.prms.ui.editors.command.CreateEventCommand;
import com.qualara.mgmt.prms.ui.editors.command.DeleteWorkEventCommand;
import com.qualara.mgmt.prms.ui.editors.command.JobEditorCommandStack;
import com.qualara.mgmt.prms.ui.editors.command.RenameWorkEventCommand;
import com.qualara.mgmt.prms.ui.editors.actions.PasteAction;
import com.qualara.mgmt.prms.ui.editors.command.WorkEventSetConstraintCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdatesEvaluator;
import com.qualara.mgmt.prms.ui.properties.EventFlowPropertiesPage;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.generic.GenericWorkInputWrapper;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.AddObject;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.UpdateAttributes;
import com.qualara.process.scheduling.UpdateCommand;
import com.qualara.process.scheduling.Updates;
import com.qualara.process.scheduling.types.FlowType;

/** the job editor's palette and commands, what they leave to save, save and reload, flow rules and page, file steps. */
public class PrmsClusterEditorTest
{
	@Test
	public void editSaveAndReload() throws Exception
	{
		Editor editor = open("edited");
		EventClusterWrapper diagram = editor.getJobDiagram();
		JobEditorCommandStack stack = editor.stack();
		// Entry 1 of the palette holds the four relationship tools, and entry 2 holds the Parts
		// tools that parts reads.
		List<?> relationships = ((PaletteContainer) editor.getPaletteRoot().getChildren().get(1)).getChildren();
		assertEquals(4, relationships.size());
		List<EventWrapper> steps = new ArrayList<EventWrapper>();
		for (CreationFactory part : parts(editor))
		{
			// Steps land 120 apart, at x = 30, 150, 270, 390, 510 and y = 40.
			steps.add(create(editor, part, 30 + 120 * steps.size(), 40));
		}
		assertEquals("[Step 1, Step 2, Step 3, Step 4, Step 5]", names(diagram));
		assertEquals(Arrays.asList("ModelManagement.ExecutableContentWork", "ProcessManagement.CommandWork", "ProcessManagement.WindowsCommandWork",
				"ProcessManagement.NotificationWork", "ProcessManagement.MessageDrivenJobstep"), types(diagram));
		for (int i = 0; i < 4; i++)
		{
			// Relationship i's factory gives the flow type from step i to step i+1: COMPLETION,
			// SUCCESS, FAILURE and EXPRESSION in that order.
			stack.execute(new CreateConnectionCommand(diagram.getEventCluster(), steps.get(i), steps.get(i + 1), (FlowType) factory(relationships.get(i)).getObjectType()));
		}
		assertEquals("[Step 1 -> Step 2 [COMPLETION], Step 2 -> Step 3 [SUCCESS], Step 3 -> Step 4 [FAILURE], Step 4 -> Step 5 [EXPRESSION]]", flows(diagram));
		EventFlowWrapper first = steps.get(0).getSourceConnections().get(0);
		stack.execute(new ChangeFlowTypeCommand(first, FlowType.EXPRESSION));
		stack.execute(new ChangeFlowExpressionCommand(first, "exitCode == 0"));
		stack.execute(new RenameWorkEventCommand(steps.get(1), "Build"));
		stack.execute(new WorkEventSetConstraintCommand(steps.get(2), new ChangeBoundsRequest(RequestConstants.REQ_MOVE), new Rectangle(270, 160, 60, 20)));
		// Deleting Step 5 also removes the flow into it, which leaves three flows.
		stack.execute(new DeleteWorkEventCommand(diagram, steps.get(4)));
		// all of it is new to the server: only the additions of what is left are sent
		List<String> added = Arrays.asList("AddObject Step 1", "AddObject Build", "AddObject Step 3", "AddObject Step 4", "AddObject flow", "AddObject flow",
				"AddObject flow");
		// There are seven additions: four steps, with the renamed one under its new name, and
		// three flows. The rename, move and delete add nothing of their own because the objects
		// are new.
		assertEquals(added, updates(stack));
		// Undoing the delete brings back Step 5 and its flow, so 5 steps and 4 flows give 9
		// updates.
		stack.undo();
		assertEquals("[Step 1, Build, Step 3, Step 4, Step 5]", names(diagram));
		assertEquals(9, updates(stack).size());
		stack.redo();
		assertEquals(added, updates(stack));

		// the save of doSave, then its reload
		AdaptableJob job = editor.getJob();
		// As in a save, the evaluated updates are set on the job before JobHelper stores it, with
		// Step 5 in the deleted list.
		job.setUpdates(new UpdatesEvaluator(stack).getUpdates());
		new JobHelper(job.getManagementServer()).saveJob(diagram.getChildren(), job, new ArrayList<EventWrapper>(), Collections.singletonList(steps.get(4)));
		// flush empties the stack, so later undos stop at this saved state.
		stack.flush();
		// Setting the same input again reloads the diagram from the server.
		editor.setInput(editor.getEditorInput());
		diagram = editor.getJobDiagram();
		// The save made a second version.
		assertEquals(2, TestClient.content().getAllVersions(job).length);
		assertEquals("[Step 1, Build, Step 3, Step 4]", names(diagram));
		assertEquals("[Step 1 -> Build [EXPRESSION], Build -> Step 3 [SUCCESS], Step 3 -> Step 4 [FAILURE]]", flows(diagram));
		assertEquals("exitCode == 0", diagram.getChildren().get(0).getSourceConnections().get(0).getEvaluationExpression());
		assertEquals(Arrays.asList(270, 160), Arrays.asList(diagram.getChildren().get(2).getXLocation(), diagram.getChildren().get(2).getYLocation()));

		// saved objects: their changes and removals go to the server, until undone
		stack.execute(new RenameWorkEventCommand(diagram.getChildren().get(3), "Last"));
		stack.execute(new DeleteWorkEventCommand(diagram, diagram.getChildren().get(1)));
		// Deleting Build removes it and its two flows, Step 1 to Build and Build to Step 3, which
		// gives three DeleteObject entries.
		assertEquals(Arrays.asList("UpdateAttributes Last", "DeleteObject", "DeleteObject", "DeleteObject"), updates(stack));
		stack.undo();
		// Each undo drops the update of the command it undoes.
		assertEquals(Arrays.asList("UpdateAttributes Last"), updates(stack));
		stack.undo();
		assertEquals(Collections.emptyList(), updates(stack));
		// Back at the state saved by flush, the stack is not dirty.
		assertFalse(stack.isDirty());
	}

	@Test
	public void flowRules() throws Exception
	{
		Editor editor = open("rules");
		JobEditorCommandStack stack = editor.stack();
		CreationFactory command = parts(editor).get(1);
		// Three command steps are placed on the same spot, and their names still count up.
		EventWrapper a = create(editor, command, 10, 10);
		EventWrapper b = create(editor, command, 10, 10);
		EventWrapper c = create(editor, command, 10, 10);
		assertEquals("[Step 1, Step 2, Step 3]", names(editor.getJobDiagram()));
		// A step cannot flow to itself.
		assertFalse(connect(editor, a, a).canExecute());
		stack.execute(connect(editor, a, b));
		assertFalse("a second flow between two steps", connect(editor, a, b).canExecute());
		stack.execute(connect(editor, b, c));
		// With a to b and b to c in place, either c to a or b to a would close a cycle.
		assertFalse("a cycle", connect(editor, c, a).canExecute());
		assertFalse("a cycle", connect(editor, b, a).canExecute());
		assertTrue(connect(editor, a, c).canExecute());
		// Undoing b to c leaves only a to b, so c to a no longer closes a cycle.
		stack.undo();
		assertTrue(connect(editor, c, a).canExecute());
	}

	@Test
	public void pastedStepsGetNamesAndSpotsOfTheirOwn() throws Exception
	{
		Editor editor = open("pasted");
		CreationFactory command = parts(editor).get(1);
		EventWrapper a = create(editor, command, 10, 10);
		EventWrapper b = create(editor, command, 45, 45);
		// With "Copy of Step 1" taken by b, the clone of a becomes "Copy of Copy of Step 1". The
		// clone of b, whose own copy name is then taken, becomes "Copy of Copy of Copy of Step 1".
		editor.executeCommand(new RenameWorkEventCommand(b, "Copy of Step 1"));
		// what Copy puts on the clipboard: clones of the selected steps
		Clipboard.getDefault().setContents(new Object[] { a.clone(), b.clone() });
		editor.executeCommand(new PasteAction(editor).createPasteCommand());
		EventClusterWrapper diagram = editor.getJobDiagram();
		assertEquals("[Step 1, Copy of Step 1, Copy of Copy of Step 1, Copy of Copy of Copy of Step 1]", names(diagram));
		// The clones land at 80,80 and 115,115, on neither original's spot, which is 70 right and
		// down from 10,10 and from 45,45.
		assertEquals(Arrays.asList(80, 80, 115, 115), Arrays.asList(diagram.getChildren().get(2).getXLocation(), diagram.getChildren().get(2).getYLocation(),
				diagram.getChildren().get(3).getXLocation(), diagram.getChildren().get(3).getYLocation()));
	}

	@Test
	public void flowPage() throws Exception
	{
		Editor editor = open("flowpage");
		EventWrapper a = create(editor, parts(editor).get(1), 10, 10);
		EventWrapper b = create(editor, parts(editor).get(1), 10, 10);
		editor.executeCommand(new CreateConnectionCommand(editor.getJobDiagram().getEventCluster(), a, b, FlowType.EXPRESSION));
		EventFlowWrapper flow = a.getSourceConnections().get(0);
		Shell shell = new Shell(Display.getDefault());
		JobPropertiesPageTest.workbench(true);
		try
		{
			EventFlowPropertiesPage page = new EventFlowPropertiesPage();
			page.createControl(shell);
			// The page gets a selection that wraps the flow together with the editor.
			page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, flow)));
			Combo type = JobPropertiesPageTest.find(shell, Combo.class).get(0);
			Text expression = JobPropertiesPageTest.find(shell, Text.class).get(0);
			assertEquals("Conditional", type.getText());
			// Showing the flow changes nothing: the last command is still the one that made it.
			assertTrue(editor.stack().getUndoCommand() instanceof CreateConnectionCommand);
			try
			{
				// Validation of a Conditional flow with no expression raises exactly one message.
				page.validate();
				fail("a conditional flow without its expression");
			}
			catch (ValidationException e)
			{
				assertEquals(1, e.getValidationMessages().length);
			}
			expression.setText("rc == 0");
			// Typing writes the expression straight into the flow.
			assertEquals("rc == 0", flow.getEvaluationExpression());
			page.validate();
			type.select(1);
			// Selection is sent by hand because Combo.select notifies no listeners. Index 1 gives
			// SUCCESS, clears the expression and hides its field.
			type.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			assertEquals(Arrays.asList(FlowType.SUCCESS, null, false), Arrays.asList(flow.getFlowType(), flow.getEvaluationExpression(), expression.getVisible()));
			// One undo restores both the type and the expression, and the widgets follow.
			editor.stack().undo();
			assertEquals(Arrays.asList(FlowType.EXPRESSION, "rc == 0", "Conditional", "rc == 0"),
					Arrays.asList(flow.getFlowType(), flow.getEvaluationExpression(), type.getText(), expression.getText()));
		}
		finally
		{
			// The workbench is switched back and the shell disposed even when an assert fails.
			JobPropertiesPageTest.workbench(false);
			shell.dispose();
		}
	}

	@Test
	public void fileStepsFromRepositoryFiles() throws Exception
	{
		File scripts = new File(TestClient.data(), "scripts");
		// The properties file in the meta folder gives version 1 of run.sh the label prod; the
		// other two files have no meta folder.
		new File(scripts, ".run.sh.meta").mkdirs();
		Files.writeString(new File(scripts, ".run.sh.meta/meta.properties").toPath(), "v1.labels=prod\n");
		Files.writeString(new File(scripts, "run.sh").toPath(), "echo run\n");
		Files.writeString(new File(scripts, "nightly.bat").toPath(), "echo nightly\r\n");
		Files.writeString(new File(scripts, "notes.txt").toPath(), "notes\n");
		List<AdaptableResource> files = new ArrayList<AdaptableResource>();
		// Resources are gathered in the order run.sh, notes.txt, nightly.bat, whatever order the
		// folder lists them in.
		for (String name : new String[] { "run.sh", "notes.txt", "nightly.bat" })
		{
			for (AdaptableResource file : TestClient.content().getFolderChildren(TestClient.folder("scripts")))
			{
				if (name.equals(file.getName()))
				{
					files.add(file);
				}
			}
		}
		Editor editor = open("files");
		AddToJobDiagramActionDelegate delegate = new AddToJobDiagramActionDelegate();
		// The page proxy returns the test editor as the active editor, and the window proxy below
		// returns that page.
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWorkbenchPage.class },
				(proxy, method, args) -> "getActiveEditor".equals(method.getName()) ? editor : null);
		delegate.init((IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWorkbenchWindow.class },
				(proxy, method, args) -> "getActivePage".equals(method.getName()) ? page : null));
		Action action = new Action()
		{
		};
		// the explorer's adapters, which the workbench registers from plugin.xml
		AdapterManager.getDefault().registerAdapters(new ContentAdapterFactory(), AdaptableResource.class);
		delegate.selectionChanged(action, new StructuredSelection(files.get(1)));
		// notes.txt alone disables the action; once the two scripts are in the selection it is
		// enabled.
		assertFalse("not a file a step runs", action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(files));
		assertTrue(action.isEnabled());
		// The default version label is set for the run only and cleared in finally.
		System.setProperty("com.qualara.mgmt.server.preference.versionLabel/default", "prod");
		try
		{
			delegate.run(action);
		}
		finally
		{
			System.clearProperty("com.qualara.mgmt.server.preference.versionLabel/default");
		}
		List<EventWrapper> steps = editor.getJobDiagram().getChildren();
		// notes.txt gives no step, and the two scripts give steps in selection order, at 25,25 and
		// 50,50.
		assertEquals("[run.sh, nightly.bat]", names(editor.getJobDiagram()));
		assertEquals(Arrays.asList(25, 25, 50, 50), Arrays.asList(steps.get(0).getXLocation(), steps.get(0).getYLocation(), steps.get(1).getXLocation(), steps.get(1).getYLocation()));
		// the server's template: the file (at the default label when it carries it) copied into the
		// working directory and run there
		String[] expected = { "sh run.sh", "/scripts", "run.sh", "prod", "/${workingDirectory}", "cmd /c nightly.bat", "/scripts", "nightly.bat", "LATEST",
				"/${workingDirectory}" };
		// For each step, the command line, source location, file name, version and target are
		// collected. run.sh gets prod, the label it carries, and nightly.bat gets LATEST.
		List<String> found = new ArrayList<String>();
		for (EventWrapper step : steps)
		{
			// The value of the work's first attribute holds the template text parsed here.
			TemplateParameters template = new TemplateParameters(((GenericWork) ((WorkEventWrapper) step).getWork()).getAttributeValuePair(0).getValue());
			GenericWorkInputWrapper input = new GenericWorkInputWrapper(template.getScheduleParameterNode("Generic.Input").getNodeItem(0).getInput(),
					TestClient.server(), null);
			found.addAll(Arrays.asList(template.getRoot().getScheduleParameters().getExecutable().getCommandLine(), input.getLocation(), input.getFilename(),
					input.getVersion(), input.getTargetLocation()));
		}
		assertEquals(Arrays.asList(expected), found);
	}

	/** The job editor without the workbench: there is no viewer to select a new step in. */
	private static class Editor extends PrmsClusterEditor
	{
		/**
		 * Empty, so creating a step does not look for a graphical viewer.
		 */
		public void selectGraphContents(Object modelObject)
		{
		}

		JobEditorCommandStack stack()
		{
			return (JobEditorCommandStack) getCommandStack();
		}
	}

	/** The editor on a new job of the server. */
	private static Editor open(String name) throws Exception
	{
		AdaptableJob job = ((PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID)).createNewJob(TestClient.folder("editor"), null, name, null, null);
		Editor editor = new Editor();
		TestClient.withBundles(() -> editor.setInput(new RepositoryFileEditorInput(Display.getDefault().getActiveShell(), job)));
		return editor;
	}

	/** The factories of the palette's Parts entries. */
	private static List<CreationFactory> parts(PrmsClusterEditor editor)
	{
		List<CreationFactory> factories = new ArrayList<CreationFactory>();
		for (Object entry : ((PaletteContainer) editor.getPaletteRoot().getChildren().get(2)).getChildren())
		{
			factories.add(factory(entry));
		}
		return factories;
	}

	private static CreationFactory factory(Object paletteEntry)
	{
		// The factory is the one the palette's creation tool would use.
		return (CreationFactory) ((ToolEntry) paletteEntry).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
	}

	/** Places a step as the creation tool of the palette does. */
	private static EventWrapper create(PrmsClusterEditor editor, CreationFactory factory, int x, int y)
	{
		CreateRequest request = new CreateRequest();
		request.setFactory(factory);
		request.setLocation(new Point(x, y));
		editor.executeCommand(new CreateEventCommand(editor.getJobDiagram(), request, editor));
		List<EventWrapper> steps = editor.getJobDiagram().getChildren();
		// The new step is taken to be the last child, which relies on the command appending it.
		return steps.get(steps.size() - 1);
	}

	private static CreateConnectionCommand connect(PrmsClusterEditor editor, EventWrapper parent, EventWrapper child)
	{
		return new CreateConnectionCommand(editor.getJobDiagram().getEventCluster(), parent, child, FlowType.SUCCESS);
	}

	private static String names(EventClusterWrapper diagram)
	{
		List<String> names = new ArrayList<String>();
		for (EventWrapper step : diagram.getChildren())
		{
			names.add(step.getName());
		}
		// List.toString gives the "[Step 1, Step 2]" form the asserts compare.
		return names.toString();
	}

	private static List<String> types(EventClusterWrapper diagram)
	{
		List<String> types = new ArrayList<String>();
		for (EventWrapper step : diagram.getChildren())
		{
			types.add(UIEventManager.getUIEventManager().getEventType(step.getPrmsEvent()));
		}
		return types;
	}

	private static String flows(EventClusterWrapper diagram)
	{
		List<EventFlowWrapper> flows = new ArrayList<EventFlowWrapper>();
		for (EventWrapper step : diagram.getChildren())
		{
			flows.addAll(step.getSourceConnections());
		}
		// Flows are gathered by source step in diagram order, each printed by its own toString.
		return flows.toString();
	}

	/** What a save would send the server for the commands on the stack. */
	private static List<String> updates(JobEditorCommandStack stack)
	{
		Updates updates = new UpdatesEvaluator(stack).getUpdates();
		List<String> found = new ArrayList<String>();
		for (UpdateCommand update : updates.getUpdateCommand())
		{
			ProcessObject object = update instanceof AddObject ? ((AddObject) update).getObjectToBeAdded()
					: update instanceof UpdateAttributes ? ((UpdateAttributes) update).getObjectWithUpdatedAttributes() : null;
			// Each entry is the simple class name. An Event adds its name, any other added or
			// updated object is labelled flow, and a command with no object, such as DeleteObject,
			// adds nothing.
			found.add(update.getClass().getSimpleName() + (object instanceof Event ? " " + ((Event) object).getName() : object != null ? " flow" : ""));
		}
		return found;
	}
}
