/*
 * Runs the workbench on a fresh display with ApplicationWorkbenchAdvisor until it closes, and
 * returns EXIT_RESTART when the workbench asked for a restart, otherwise EXIT_OK. The stop method
 * closes the running workbench on its display's thread.
 */
package com.qualara.mgmt.common.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The client application: runs the workbench until it is closed.
 */
public class Application implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			int rc = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			// The display is disposed in the finally block, so it is released even when the
			// workbench run throws.
			display.dispose();
		}
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
		{
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// Closing the workbench has to happen on the display's thread, so stop waits in syncExec
		// until that thread has closed it.
		display.syncExec(new Runnable()
		{
			public void run()
			{
				if (!display.isDisposed())
				{
					workbench.close();
				}
			}
		});
	}
}
