/*
 * Drives the file step's property page through its SWT widgets as a user would, then checks what
 * each edit leaves in the step. A test opens a job and builds a JobStepPropertiesPage for the
 * job's first diagram child on the fixture's shell. It fills the General, Input and Results tabs,
 * then parses the template XML held in the step's first attribute value pair to read back the
 * command line, the working directory and the input and output URIs. The validation test reads the
 * page's messages through messages, which turns a ValidationException into its list. Table cells
 * go through edit, which reaches the tab's private table viewer by reflection and either types
 * into a text cell editor or drives the dialog that the cell's button opens.
 */
package com.qualara.mgmt.prms.ui.work.generic;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.find;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.execution.xml.Executable;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Output;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.mgmt.prms.ui.properties.JobStepPropertiesPage;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.GenericWork;

/** the file step's General, Input and Results tabs, each edit a template update of the step. */
public class GenericWorkPropertiesTest extends ShellFixture
{
	@Test
	public void generalInputAndResults() throws Exception
	{
		// The job's first diagram child is taken as the file step; the cast fails if that child is
		// anything else.
		PrmsClusterEditor editor = JobPropertiesPageTest.open("filestep", "", "true");
		WorkEventWrapper step = (WorkEventWrapper) editor.getJobDiagram().getChildren().get(0);
		// The page's control is a TabFolder whose items 0, 1 and 2 are used below as the General,
		// Input and Results tabs.
		TabFolder tabs = (TabFolder) page(editor, step).getControl();

		// The editable Text widgets come in layout order: the assertions show that index 0 is the
		// step name, 1 the command line and 2 the working directory.
		List<Text> general = editable((Composite) tabs.getItem(0).getControl());
		general.get(0).setText("Score");
		general.get(1).setText("score.sh ${JobVariable.region}");
		List<Button> radios = find((Composite) tabs.getItem(0).getControl(), Button.class);
		// Button.setSelection sends no Selection event, so after the switch from the first radio
		// to the second the listeners are notified by hand; the assertion on file:/data/work shows
		// that this choice makes the directory a file-system one.
		radios.get(0).setSelection(false);
		radios.get(1).setSelection(true);
		radios.get(1).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		general.get(2).setText("/data/work");

		select(tabs, 1);
		Composite input = (Composite) tabs.getItem(1).getControl();
		// Add appends a row; edit always works on the table's first row.
		press(input, Messages.getString("GenericWorkPropertyInput.button.add"));
		edit(input, 0, "scores.csv", null);
		// Column 1 opens a dialog: the combo's first entry with /props/data typed gives the spsscr
		// location asserted below; Combo.select fires no Selection event, so it is sent by hand.
		edit(input, 1, null, dialog -> {
			Combo location = find(dialog, Combo.class).get(0);
			location.select(0);
			location.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			editable(dialog).get(0).setText("/props/data");
			press(dialog, IDialogConstants.OK_LABEL);
		});
		edit(input, 3, null, dialog -> {
			find(dialog, Button.class).get(0).setSelection(true);
			press(dialog, IDialogConstants.OK_LABEL);
		});

		select(tabs, 2);
		Composite results = (Composite) tabs.getItem(2).getControl();
		press(results, Messages.getString("GenericWorkPropertyResults.button.add"));
		edit(results, 0, "report.txt", null);
		// Column 2 of a result opens a location dialog; as with the working directory, switching
		// to the second button and typing /data/out gives a file: URI, here
		// file:/data/out/report.txt.
		edit(results, 2, null, dialog -> {
			List<Button> buttons = find(dialog, Button.class);
			buttons.get(0).setSelection(false);
			buttons.get(1).setSelection(true);
			buttons.get(1).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			editable(dialog).get(0).setText("/data/out");
			press(dialog, IDialogConstants.OK_LABEL);
		});

		assertEquals("Score", step.getName());
		// The step keeps its template as XML in its GenericWork's first attribute value pair;
		// TemplateParameters parses it so the edits above can be read back.
		TemplateParameters template = new TemplateParameters(((GenericWork) step.getWork()).getAttributeValuePair(0).getValue());
		Executable executable = template.getRoot().getScheduleParameters().getExecutable();
		assertEquals("score.sh ${JobVariable.region}", executable.getCommandLine());
		assertEquals("file:/data/work", executable.getWorkingDirectory());
		// Item 0 of the Generic.Input node, and of the Generic.Output node below, is the row added
		// on that tab.
		Input in = template.getScheduleParameterNode("Generic.Input").getNodeItem(0).getInput();
		assertEquals("spsscr:///props/data/scores.csv", in.getValue());
		Output out = template.getScheduleParameterNode("Generic.Output").getNodeItem(0).getOutput();
		assertEquals("file:/data/out/report.txt", out.getValue());
		// The edits must also mark the job editor dirty.
		assertTrue(editor.isDirty());
	}

	/** The page's checks: name given and unique, command given, each row's names and locations. */
	@Test
	public void validation() throws Exception
	{
		PrmsClusterEditor editor = JobPropertiesPageTest.open("checks", "", "true");
		JobStepPropertiesPage page = page(editor, (WorkEventWrapper) editor.getJobDiagram().getChildren().get(0));
		TabFolder tabs = (TabFolder) page.getControl();
		List<Text> general = editable((Composite) tabs.getItem(0).getControl());
		// The duplicate message shows that the job already holds a step named Step 2; that
		// message, prefixed with the name, comes before the one for the missing command.
		general.get(0).setText("Step 2");
		assertEquals(Arrays.asList("Step 2:" + Messages.getString("GenericWorkPropertyGeneral.error.validation.jobname.duplicate"),
				Messages.getString("GenericWorkPropertyGeneral.error.validation.command.missing")), messages(page));
		// A name of only a space counts as missing; with the command now given, that is the only
		// message left.
		general.get(0).setText(" ");
		general.get(1).setText("run");
		assertEquals(Arrays.asList(Messages.getString("GenericWorkPropertyGeneral.error.validation.jobname.missing")), messages(page));
		// A unique name clears the General tab's messages, so the lists below hold only the rows'
		// ones.
		general.get(0).setText("Checks");

		select(tabs, 1);
		Composite input = (Composite) tabs.getItem(1).getControl();
		press(input, Messages.getString("GenericWorkPropertyInput.button.add"));
		// a:b is no valid file name, and the row, with neither source nor target set, gives three
		// messages; rows are numbered from 1 in them.
		edit(input, 0, "a:b", null);
		assertEquals(Arrays.asList("The name of input 1 is not a valid file name.", "Input 1 has no source.", "Input 1 has no target."), messages(page));
		// The input row is removed so that its messages do not mix into the Results checks.
		find(input, Table.class).get(0).setSelection(0);
		press(input, Messages.getString("GenericWorkPropertyInput.button.remove"));

		select(tabs, 2);
		Composite results = (Composite) tabs.getItem(2).getControl();
		press(results, Messages.getString("GenericWorkPropertyResults.button.add"));
		assertEquals(Arrays.asList("Output 1 has no file name.", "Output 1 has no location.", "Output 1 has no intermediate location."), messages(page));
		// Any ValidationException from the validate call below would fail the test, so checking
		// the dialog's third button must clear all three of the output row's messages.
		edit(results, 2, null, dialog -> {
			find(dialog, Button.class).get(2).setSelection(true);
			press(dialog, IDialogConstants.OK_LABEL);
		});
		page.validate();
	}

	/**
	 * Gives the page's validation messages in order, or an empty list when validate throws
	 * nothing.
	 */
	private static List<String> messages(JobStepPropertiesPage page)
	{
		try
		{
			page.validate();
			return Arrays.asList();
		}
		catch (ValidationException e)
		{
			return Arrays.asList(e.getValidationMessages());
		}
	}

	/** The step's details page as the job editor shows it, with the step selected. */
	private JobStepPropertiesPage page(PrmsClusterEditor editor, WorkEventWrapper step)
	{
		// The page gets the property page provider that the UI event manager gives for the step's
		// event, and its controls are made in the fixture's shell.
		JobStepPropertiesPage page = new JobStepPropertiesPage(UIEventManager.getUIEventManager().getEventPropertyPageProvider(step.getPrmsEvent()));
		page.createControl(i_shell);
		// Selecting the editor part that shows the step fills the page from that step, as the job
		// editor's selection would.
		page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, step)));
		return page;
	}

	/** Shows that tab, as a click on it does. */
	private static void select(TabFolder tabs, int index)
	{
		// TabFolder.setSelection sends no Selection event, so the listeners are notified by hand.
		tabs.setSelection(index);
		tabs.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	/**
	 * Edits a cell of the tab's first row as a click on it does: types the text into its text
	 * editor, or opens its dialog, which the driver fills and closes.
	 */
	private void edit(Composite tab, int column, String text, java.util.function.Consumer<Shell> driver) throws Exception
	{
		// The tab's table viewer is private and is read by reflection; getDeclaredField finds only
		// a field declared on the tab's own class, not one on a superclass, and throws
		// NoSuchFieldException otherwise.
		java.lang.reflect.Field field = tab.getClass().getDeclaredField("i_tableViewer");
		field.setAccessible(true);
		TableViewer viewer = (TableViewer) field.get(tab);
		// editElement activates the column's cell editor on the first row, the only row that edit
		// ever touches.
		viewer.editElement(viewer.getElementAt(0), column);
		CellEditor editor = viewer.getCellEditors()[column];
		// A given text takes precedence and the driver then goes unused; with a null text the
		// driver must be given, since the timer calls it.
		if (text != null)
		{
			((Text) editor.getControl()).setText(text);
			// applyEditorValue commits the typed text to the row, as ending the edit would.
			viewer.applyEditorValue();
			return;
		}
		// The ... button opens a dialog that keeps the press below from returning while it is
		// open, so the driver is queued first; 300 ms later it runs from the dialog's event loop
		// and finds the dialog through JobPropertiesPageTest.dialog.
		i_display.timerExec(300, () -> {
			driver.accept(JobPropertiesPageTest.dialog(i_shell));
		});
		press((Composite) editor.getControl(), "...");
	}
}
