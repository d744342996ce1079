/*
 * Checks that each of two window action delegates, when run, opens a dialog on the window's shell
 * whose title is the delegate's class name and whose message adds the current selection. A display
 * timer is armed before run. When it fires it finds the dialog among the parent's child shells,
 * records its title and message label, and closes it, which lets the blocking run return so the
 * asserts can read what was recorded.
 */
package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.Test;

/** the Configure servers and New batch file actions show the class name and the selection. */
public class ConfigureServersActionDelegateTest
{
	@Test
	public void showsClassNameAndSelection()
	{
		for (IWorkbenchWindowActionDelegate delegate : new IWorkbenchWindowActionDelegate[] { new ConfigureServersActionDelegate(), new NewBatchFileActionDelegate() })
		{
			final Display display = Display.getDefault();
			final Shell parent = new Shell(display);
			// The proxy window answers getShell with the parent shell and null to every other
			// method.
			delegate.init((IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWorkbenchWindow.class },
					(proxy, method, args) -> "getShell".equals(method.getName()) ? parent : null));
			delegate.selectionChanged(null, new StructuredSelection("folder"));
			final String[] shown = new String[2];
			// Armed before run because run does not return while the dialog is open; the timer
			// fires from the dialog's event loop after 500 ms.
			display.timerExec(500, () -> {
				for (Shell shell : parent.getShells())
				{
					shown[0] = shell.getText();
					shown[1] = ((org.eclipse.swt.widgets.Label) find(shell)).getText();
					shell.close();
				}
			});
			delegate.run(null);
			parent.dispose();
			assertEquals(delegate.getClass().getName(), shown[0]);
			assertEquals(delegate.getClass().getName() + " selection: [folder]", shown[1]);
		}
	}

	/** The message label of a MessageDialog: the label whose text is not empty, depth first. */
	private static org.eclipse.swt.widgets.Control find(org.eclipse.swt.widgets.Composite composite)
	{
		for (org.eclipse.swt.widgets.Control child : composite.getChildren())
		{
			// Labels with empty text are passed over, so the first label with text, depth first,
			// is taken as the message.
			if (child instanceof org.eclipse.swt.widgets.Label && !((org.eclipse.swt.widgets.Label) child).getText().isEmpty())
			{
				return child;
			}
			if (child instanceof org.eclipse.swt.widgets.Composite)
			{
				org.eclipse.swt.widgets.Control found = find((org.eclipse.swt.widgets.Composite) child);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
