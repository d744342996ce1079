package com.qualara.mgmt.prms.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;

/** A shell for a test's pages and dialogs, and the workbench object that answers the help system they set their contexts through. */
public abstract class ShellFixture
{
	protected final Display i_display = Display.getDefault();

	protected final Shell i_shell = new Shell(i_display);

	@BeforeClass
	public static void helpSystem() throws Exception
	{
		JobPropertiesPageTest.workbench(true);
	}

	@AfterClass
	public static void noHelpSystem() throws Exception
	{
		JobPropertiesPageTest.workbench(false);
	}

	@After
	public void dispose()
	{
		i_shell.dispose();
	}
}
