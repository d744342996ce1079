/*
 * Checks the name field of the add-variable dialog against a list of names already taken, here
 * only "region". The dialog opens without blocking. For each case the name is typed, then the
 * error text and the OK button's state are read. OK is enabled exactly when the error text is
 * empty, and a longer name is cut to 64 characters.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;

/** the name rule of a new job variable: a letter, then letters and digits, up to 64, not taken. */
public class AddJobVariableDialogTest
{
	@BeforeClass
	public static void helpSystem() throws Exception
	{
		TestClient.server();
		JobPropertiesPageTest.workbench(true);
	}

	@AfterClass
	public static void noHelpSystem() throws Exception
	{
		JobPropertiesPageTest.workbench(false);
	}

	@Test
	public void nameRule()
	{
		Shell parent = new Shell();
		AddJobVariableDialog dialog = new AddJobVariableDialog(parent, true, new ArrayList<String>(Arrays.asList("region")));
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = JobPropertiesPageTest.find(dialog.getShell(), Text.class);
		Button ok = null;
		for (Button button : JobPropertiesPageTest.find(dialog.getShell(), Button.class))
		{
			// The last button with the OK label is kept.
			ok = IDialogConstants.OK_LABEL.equals(button.getText()) ? button : ok;
		}
		String invalid = Messages.getString("AddJobVariableDialog.error.invalidName");
		// "Region" passes although "region" is taken, so the duplicate check tells case apart.
		String[][] cases = { { "", invalid }, { "2run", invalid }, { "my_var", invalid },
				{ "region", Messages.getString("AddJobVariableDialog.error.duplicateName") }, { "Region", "" }, { "run2", "" } };
		for (String[] c : cases)
		{
			texts.get(0).setText(c[0]);
			// The fourth Text shows the error message, and the typed name serves as the assert
			// message.
			assertEquals(c[0], c[1], texts.get(3).getText());
			assertEquals(c[0], c[1].isEmpty(), ok.getEnabled());
		}
		texts.get(0).setText("v" + "x".repeat(70));
		// A name of 71 characters is cut to 64.
		assertEquals(64, texts.get(0).getText().length());
		parent.dispose();
	}
}
