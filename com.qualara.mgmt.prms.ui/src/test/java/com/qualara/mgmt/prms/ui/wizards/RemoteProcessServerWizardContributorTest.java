/*
 * Tests the wizard that the New... button on a file step's General tab opens, and the port and
 * host checks of its parameters page. In the first test, a timer drives the two pages while the
 * button press blocks in the dialog. It fills the name, then the host and port, and records
 * whether port 0 left the page incomplete. Afterwards the test loads the saved definition from the
 * server configuration folder and checks that the step's Remote.Process.Server choice holds its
 * resource id. The second test runs the parameters page on its own through a table of inputs.
 */
package com.qualara.mgmt.prms.ui.wizards;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.execution.xml.Choice;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.mgmt.prms.ui.properties.JobStepPropertiesPage;
import com.qualara.mgmt.prms.ui.work.generic.GenericWorkProperties;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.GenericWork;

/** a new remote process server from a file step's General tab (New...), chosen for the step. */
public class RemoteProcessServerWizardContributorTest extends ShellFixture
{
	@Test
	public void newServerFromFileStep() throws Exception
	{
		// This opens a job editor whose first diagram child is the file step under test.
		PrmsClusterEditor editor = JobPropertiesPageTest.open("remote", "score.sh", "true");
		WorkEventWrapper step = (WorkEventWrapper) editor.getJobDiagram().getChildren().get(0);
		JobStepPropertiesPage page = new JobStepPropertiesPage(new GenericWorkProperties());
		page.createControl(i_shell);
		// Selecting the step's edit part fills the tabs; tab 0 is General, which holds the New...
		// button.
		page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, step)));
		Composite general = (Composite) ((TabFolder) page.getControl()).getItem(0).getControl();
		boolean[] refused = new boolean[1];
		// The timer is queued before the press, because pressing New... opens the wizard and does
		// not return until it closes.
		i_display.timerExec(500, () -> {
			Shell shell = JobPropertiesPageTest.dialog(i_shell);
			WizardDialog dialog = (WizardDialog) shell.getData();
			// On the first page, the only editable field is the server name, which is later used
			// to find the saved file.
			editable(shell).get(0).setText("compute");
			press(shell, IDialogConstants.NEXT_LABEL);
			List<Text> fields = editable(shell);
			fields.get(1).setText("compute.example.com");
			// On the parameters page, field 1 is the host and field 2 the port; port 0 must leave
			// the page incomplete.
			fields.get(2).setText("0");
			refused[0] = !dialog.getCurrentPage().isPageComplete();
			fields.get(2).setText("8080");
			press(shell, IDialogConstants.FINISH_LABEL);
		});
		press(general, "New...");
		assertTrue(refused[0]);

		RemoteProcessServerDefinition definition = null;
		// The definition is found by its name, "compute", among the files of the server
		// configuration folder.
		for (AdaptableResource resource : TestClient.content().getFolderChildren(TestClient.content().getServerConfigurationFolder()))
		{
			if ("compute".equals(resource.getName()))
			{
				definition = new RemoteProcessServerDefinition(TestClient.server(), (AdaptableFolder) resource.getParent(), ((AdaptableFile) resource).getFile());
			}
		}
		assertEquals("compute.example.com", definition.getHost());
		assertEquals(8080, definition.getPort());
		// The step's template parameters are the value of its first attribute pair; their
		// Remote.Process.Server choice must hold the new definition's resource id.
		TemplateParameters template = new TemplateParameters(((GenericWork) step.getWork()).getAttributeValuePair(0).getValue());
		Choice choice = TemplateParameters.getChoice(template.getScheduleParameterNode("Remote.Process.Server"), "Remote.Process.Server");
		assertEquals(definition.getResourceID().getValue(), choice.getValue(0));
	}

	/** The page is complete with a host and a port from 1 to 65535. */
	@Test
	public void hostAndPortChecks()
	{
		RemoteProcessServerParametersPage page = new RemoteProcessServerParametersPage();
		page.createControl(i_shell);
		List<Text> fields = editable((Composite) page.getControl());
		// Each case is a host, a port and the message key expected; a null key means the page is
		// complete and shows no message.
		String[][] cases = { { "", "80", "RemoteProcessServerParametersPage.message.remote_process_host_required" },
				{ "h", "0", "RemoteProcessServerParametersPage.message.valid_port" }, { "h", "http", "RemoteProcessServerParametersPage.message.valid_port" },
				{ "h", "1", null }, { "h", "65535", null } };
		for (String[] c : cases)
		{
			fields.get(0).setText(c[0]);
			fields.get(1).setText(c[1]);
			// The page message is null exactly when the page is complete.
			assertEquals(c[2] == null ? null : Messages.getString(c[2]), page.getMessage());
			assertEquals(c[2] == null, page.isPageComplete());
		}
	}
}
