/*
 * Workbench window action that stores the latest selection and, when run, shows an information
 * dialog titled with the class name and listing that selection's string form. The workbench
 * supplies the window through init, and that window's shell parents the dialog. Each
 * selectionChanged call replaces the stored selection, and dispose has nothing to release.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Shows the current selection in an information dialog.
 * 
 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ConfigureServersActionDelegate implements IWorkbenchWindowActionDelegate {
	/**
	 * Set only by init; run dereferences it, so init must come before run.
	 */
	private IWorkbenchWindow      i_workbenchWindow;
	/**
	 * Null until the first selectionChanged, in which case the dialog text ends in "null".
	 */
	private ISelection            i_currentSelection;

	/*
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
		// Nothing
	}
	/*
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		i_workbenchWindow = window;
	}
	/*
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		MessageDialog.openInformation(
			i_workbenchWindow.getShell(),
			getClass().getName(),
			getClass().getName() + " selection: " + i_currentSelection);
	}

	/*
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		i_currentSelection = selection;
	}
}
