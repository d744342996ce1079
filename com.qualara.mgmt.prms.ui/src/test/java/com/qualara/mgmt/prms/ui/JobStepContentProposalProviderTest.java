/*
 * Checks the job-variable proposals offered while typing in a step's text field. With no step,
 * only the fixed variables come back. For a step in an opened job that has two job parameters, the
 * optional variables are switched on or off and the parameters are added. Each parameter's
 * proposal describes it by its description and default value, and its content replaces the typed
 * prefix at the cursor.
 */
package com.qualara.mgmt.prms.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;

/** content assist of job variables in a step's fields. */
public class JobStepContentProposalProviderTest
{
	/**
	 * A shell owned by this test for the Text widget. It is disposed after each test, so no window
	 * outlives the test.
	 */
	private final Shell i_shell = new Shell(Display.getDefault());

	@After
	public void dispose()
	{
		i_shell.dispose();
	}

	@Test
	public void proposesJobVariablesOfTheStepsJob() throws Exception
	{
		// With no edit part and no text, only the default variables come back, sorted by label,
		// and the user name and domain are among them.
		assertEquals(Arrays.asList("${Job.Date}", "${Job.Step.ExecutionId}", "${Job.Time}", "${Job.Timestamp}", "${Job.UserDomain}", "${Job.UserName}"),
				labels(new JobStepContentProposalProvider(null, null).getProposals(null, 0)));

		PrmsClusterEditor editor = JobPropertiesPageTest.open("assist", "run", "true");
		JobParameters parameters = new JobParameters();
		parameters.addParameter(parameter("region", "Region", "north"));
		// A parameter with no description and no default still yields a proposal, as the expected
		// list shows.
		parameters.addParameter(parameter("day", null, null));
		editor.getJob().setJobParameters(parameters);
		EventEditPart part = (EventEditPart) JobPropertiesPageTest.part(editor, editor.getJobDiagram().getChildren().get(0));

		Text text = new Text(i_shell, SWT.SINGLE);
		text.setText("copy ${Job to out");
		// Cursor 10 sits just after "copy ${Job" (5 + 5 characters), so that prefix is what a
		// proposal's content replaces.
		text.setSelection(10);
		JobStepContentProposalProvider provider = new JobStepContentProposalProvider(part, text);
		// With these switches, the expected list gains Job.ExecutionId, Job.Location and
		// Job.Step.Label and loses Job.UserDomain and Job.UserName compared with the default set.
		provider.setJobstepLabelVariable(true);
		provider.setJobstepFolderVariable(true);
		provider.setJobExecutionIdVariable(true);
		provider.setJobUserName(false);
		provider.setJobUserDomain(false);
		IContentProposal[] proposals = provider.getProposals(text.getText(), 10);
		// Job parameters follow the built-in variables as ${JobVariable.<name>}, with day before
		// region, which puts region at index 8.
		assertEquals(Arrays.asList("${Job.Date}", "${Job.ExecutionId}", "${Job.Location}", "${Job.Step.ExecutionId}", "${Job.Step.Label}", "${Job.Time}",
				"${Job.Timestamp}", "${JobVariable.day}", "${JobVariable.region}"), labels(proposals));
		// The description is the parameter's description followed by its default in brackets.
		assertEquals("Region [north]", proposals[8].getDescription());
		assertEquals("copy ${JobVariable.region} to out", proposals[8].getContent());
	}

	private static JobParameter parameter(String name, String description, String value)
	{
		JobParameter parameter = new JobParameter();
		parameter.setName(name);
		parameter.setDescription(description);
		parameter.setDefault(value);
		return parameter;
	}

	/**
	 * Reduces proposals to their labels in order, so whole lists can be compared with
	 * assertEquals.
	 */
	private static List<String> labels(IContentProposal[] proposals)
	{
		List<String> labels = new ArrayList<String>();
		for (IContentProposal proposal : proposals)
		{
			labels.add(proposal.getLabel());
		}
		return labels;
	}
}
