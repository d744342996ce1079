/*
 * Runs a job with options and checks that an edited variable value and the notifications check box
 * reach the run. The job echoes two job variables, greeting and count, which are given defaults
 * and saved on the server. The dialog answer types a 70-character greeting into its table cell and
 * unchecks Send notifications before pressing OK. The messages shown must be the truncation notice
 * and then the submission notice, and the log of the run's first step must hold the greeting cut
 * to 64 characters with count at its default.
 */
package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.status.JobHistoryTest;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.types.FlowType;

/** run a job with options: variable values (cut to 64 characters) and the notifications check box. */
public class RunJobWithOptionsActionDelegateTest
{
	@Test
	public void runsWithTheValuesAndNotificationsChosen() throws Exception
	{
		AdaptableJob job = JobHistoryTest.job("options", FlowType.SUCCESS, "echo greeting=${JobVariable.greeting} count=${JobVariable.count}");
		JobParameters parameters = new JobParameters();
		for (String[] variable : new String[][] { { "greeting", "hello" }, { "count", "1" } })
		{
			JobParameter parameter = new JobParameter();
			parameter.setName(variable[0]);
			parameter.setDefault(variable[1]);
			parameters.addParameter(parameter);
		}
		job.setJobParameters(parameters);
		// Saved with empty lists in the other three arguments, so only the job with its new
		// parameters is sent.
		new JobHelper(TestClient.server()).saveJob(new ArrayList<EventWrapper>(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());

		// 70 characters, 6 more than the 64 the dialog keeps.
		String value = String.join("", Collections.nCopies(70, "x"));
		List<String> messages = JobHistoryTest.withHelpSystem(() -> JobHistoryTest.run(new RunJobWithOptionsActionDelegate(), job,
				Collections.singletonMap("Run Job with Options", dialog -> {
					// the user clicks the greeting's value, types and presses Return
					Table table = JobHistoryTest.all(dialog, Table.class).get(0);
					// The cell has no width until the table is laid out, and a click computed from
					// empty bounds would miss it.
					JobHistoryTest.waitFor(() -> table.getItem(0).getBounds(1).width > 0);
					table.setSelection(0);
					Rectangle cell = table.getItem(0).getBounds(1);
					Event click = new Event();
					click.x = cell.x + 2;
					click.y = cell.y + 2;
					click.button = 1;
					// A press 2 pixels inside the value column of the first row opens the cell's
					// Text editor.
					table.notifyListeners(SWT.MouseDown, click);
					Text editor = JobHistoryTest.all(table, Text.class).get(0);
					editor.setText(value);
					// DefaultSelection commits the text as Return would.
					editor.notifyListeners(SWT.DefaultSelection, new Event());
					for (Button button : JobHistoryTest.all(dialog, Button.class))
					{
						// Each checked button stays checked unless it is Send notifications;
						// unchecked buttons stay unchecked.
						button.setSelection(button.getSelection() && !"Send notifications".equals(button.getText()));
					}
					JobHistoryTest.press(dialog, "OK");
				})));
		assertEquals(Arrays.asList("The value was longer than 64 characters and has been truncated.",
				"The job options.job (version LATEST) has been submitted with the chosen options."), messages);

		PMRow row = JobHistoryTest.runs("options.job", "4")[0];
		PMExecutionDetails step = JobHistoryTest.steps(row).get(0);
		// Only the first 64 x's reach the command, and count keeps its default of 1.
		assertTrue(step.getLog().getLogText(), step.getLog().getLogText().contains("\ngreeting=" + value.substring(0, 64) + " count=1\n"));
		for (PMExecutionDetails details : row.getDetails())
		{
			if (details.getEventName().equals("options.job"))
			{
				// The job's own details row, named like the job file, carries the notifications
				// note.
				assertTrue(details.getLog().getLogText().contains("Notifications off"));
			}
		}
	}
}
