/*
 * Tests the General tab of the general and the Windows command step in a job editor. editor, add
 * and page make a job, add a step built from its palette entry's factory, and show its properties
 * page with the step selected. Edits typed into the tab's fields run on the editor's command
 * stack, which stack reaches by reflection; the test undoes and redoes them and reads the values
 * back from the step's work. The check test calls the page's validate and collects the messages of
 * the ValidationException it throws. The public helpers are static, so other tests can reuse them.
 */
package com.qualara.mgmt.prms.ui.work.command;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.UIEvent;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.WorkEventFactory;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.mgmt.prms.ui.properties.JobStepPropertiesPage;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.WindowsCommandWork;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FailureConsequences;

/** the general and Windows command steps: their General tab, its edits as commands, the checks. */
public class CommandPropertiesTest extends ShellFixture
{
	/**
	 * These event type ids are matched against the event types of the UIEventManager's events to
	 * pick a palette entry.
	 */
	static final String COMMAND = "ProcessManagement.CommandWork";

	static final String WINDOWS = "ProcessManagement.WindowsCommandWork";

	@Test
	public void editCommandSteps() throws Exception
	{
		PrmsClusterEditor editor = editor("commands");
		CommandStack stack = stack(editor);
		// Both step types share one tab layout: field 0 is the name, field 1 the command and field
		// 2 the working directory.
		for (String type : new String[] { COMMAND, WINDOWS })
		{
			EventWrapper step = add(editor, type);
			TabFolder tabs = page(i_shell, editor, step);
			// The page shows two tabs, and General is the first.
			assertEquals(2, tabs.getItemCount());
			List<Text> fields = editable((Composite) tabs.getItem(0).getControl());
			// A new step shows the unique name it was given when created.
			assertEquals(step.getName(), fields.get(0).getText());
			fields.get(0).setText("Copy " + type);
			fields.get(1).setText("cp in out");
			fields.get(2).setText("/data");
			assertEquals("Copy " + type, step.getName());
			// Each field edit runs its own command, so undo reverts only the last one, the
			// directory, back to empty and leaves the command in place.
			assertEquals("Change Command", stack.getUndoCommand().getLabel());
			assertArrayEquals(new String[] { "cp in out", "/data" }, values(step));
			stack.undo();
			assertArrayEquals(new String[] { "cp in out", "" }, values(step));
			stack.redo();
			// Reading the values from a clone shows that a copy of the step carries the redone
			// work fields.
			assertArrayEquals(new String[] { "cp in out", "/data" }, values(((EventWrapper) step.clone())));
		}
		// The edits, even after undo and redo, leave the editor dirty.
		assertTrue(editor.isDirty());
	}

	@Test
	public void stepChecks() throws Exception
	{
		PrmsClusterEditor editor = editor("commandchecks");
		for (String type : new String[] { COMMAND, WINDOWS })
		{
			// The == test works because type always holds the same constant taken from the array;
			// the message keys differ by type.
			String prefix = type == COMMAND ? "CommandProperties" : "WindowsCommandProperties";
			// A first step supplies an existing name; the page under check belongs to a second
			// step.
			String first = add(editor, type).getName();
			TabFolder tabs = page(i_shell, editor, add(editor, type));
			JobStepPropertiesPage page = (JobStepPropertiesPage) tabs.getData("page");
			List<Text> fields = editable((Composite) tabs.getItem(0).getControl());
			// A name of only spaces and a directory of only spaces count as missing, as does an
			// empty command; the messages come in the order name, directory, command.
			assertEquals(List.of(Messages.getString(prefix + ".error.validation.jobname.missing"), Messages.getString(prefix + ".error.validation.workingdir.missing"),
					Messages.getString(prefix + ".error.validation.command.missing")), checks(page, fields, " ", "", " "));
			// A name that matches the first step once its trailing space is trimmed is a
			// duplicate; the message starts with that name and " :".
			assertEquals(List.of(first + " :" + Messages.getString(prefix + ".error.validation.jobname.duplicate")), checks(page, fields, first + " ", "x", "/"));
			// A unique name with a command and a directory passes, so no messages come back.
			assertEquals(List.of(), checks(page, fields, prefix, "x", "/"));
		}
	}

	/** The command and working directory of the step's work. */
	private static String[] values(EventWrapper step)
	{
		Object work = ((WorkEvent) step.getPrmsEvent()).getWork();
		// The two work classes have their own getters, so the work is cast to its class before
		// they are called.
		return work instanceof CommandWork ? new String[] { ((CommandWork) work).getCommandToRun(), ((CommandWork) work).getWorkingDirectory() }
				: new String[] { ((WindowsCommandWork) work).getCommandToRun(), ((WindowsCommandWork) work).getWorkingDirectory() };
	}

	/** Types name, command and directory into the tab and answers the page's validation messages. */
	private static List<String> checks(JobStepPropertiesPage page, List<Text> fields, String name, String command, String directory)
	{
		fields.get(0).setText(name);
		fields.get(1).setText(command);
		fields.get(2).setText(directory);
		try
		{
			// validate returns normally when every check passes and otherwise throws with all the
			// failed messages.
			page.validate();
			return List.of();
		}
		catch (ValidationException e)
		{
			return List.of(e.getValidationMessages());
		}
	}

	/** A new, empty job of that name opened in an editor. */
	public static PrmsClusterEditor editor(String name) throws Exception
	{
		PRMSService prms = (PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID);
		// A new, empty job is created in the "steps" folder and opened in an editor.
		return JobPropertiesPageTest.open(prms.createNewJob(TestClient.folder("steps"), null, name, null, null));
	}

	/** The editor's command stack, which runs the edits of the details pane. */
	public static CommandStack stack(PrmsClusterEditor editor) throws Exception
	{
		// GraphicalEditor declares getCommandStack as protected, so it is found there and made
		// accessible before it is called on the editor.
		java.lang.reflect.Method method = org.eclipse.gef.ui.parts.GraphicalEditor.class.getDeclaredMethod("getCommandStack");
		method.setAccessible(true);
		return (CommandStack) method.invoke(editor);
	}

	/** Adds a step of that event type to the job, made by the creation factory of its palette entry. */
	public static EventWrapper add(PrmsClusterEditor editor, String eventType)
	{
		for (UIEvent uiEvent : UIEventManager.getUIEventManager().getEvents())
		{
			if (uiEvent.getEventType().equals(eventType))
			{
				// A fresh event comes from the entry's own factory class, as the palette makes it.
				Event event = uiEvent.getEventFactoryClass().createNewEvent();
				EventWrapper step;
				if (event instanceof WorkEvent)
				{
					// Work events go through a WorkEventFactory built around the event, which
					// returns the wrapped step.
					step = (EventWrapper) new WorkEventFactory(editor, editor.getJob().getManagementServer(), event).getNewObject();
				}
				else
				{
					// as the palette's CustomEventFactory makes it (its constructor is the package's)
					event.setName(new WorkEventFactory(editor, editor.getJob().getManagementServer()).getUniqueEventName(null));
					event.setFailureConsequences(FailureConsequences.FAIL_PARENT_CLUSTER);
					step = new CustomEventWrapper((CustomEvent) event, editor.getJob().getManagementServer());
				}
				// Adding the step to the job diagram makes it visible to name checks and to the
				// properties page.
				editor.getJobDiagram().addChild(step);
				return step;
			}
		}
		// fail throws, so the return below only satisfies the compiler.
		fail("no step type " + eventType);
		return null;
	}

	/** The step's details page as the job editor shows it, with the step selected; the page is the folder's data "page". */
	public static TabFolder page(Shell shell, PrmsClusterEditor editor, EventWrapper step)
	{
		// The page provider is looked up by the step's event, so each step type gets its own tabs.
		JobStepPropertiesPage page = new JobStepPropertiesPage(UIEventManager.getUIEventManager().getEventPropertyPageProvider(step.getPrmsEvent()));
		page.createControl(shell);
		page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, step)));
		// The page is stored as data on its control so that callers holding only the TabFolder can
		// get it back.
		page.getControl().setData("page", page);
		return (TabFolder) page.getControl();
	}
}
