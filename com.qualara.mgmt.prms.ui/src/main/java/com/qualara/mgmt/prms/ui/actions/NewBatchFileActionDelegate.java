/*
 * Workbench-window action that keeps the latest selection it is given and, when run, shows an
 * information dialog titled with its own class name, whose text is that name followed by the
 * selection's string form.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Placeholder action that shows the current selection in an information dialog
 */
@PRMSuiCopyright
    (
    "\r\n\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n\r\n" +
    "Example Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n\r\n"
    )
public class NewBatchFileActionDelegate implements IWorkbenchWindowActionDelegate
    {
    // Set by init; run reads its shell, so init must be called before run or run fails on a null
    // window.
    private IWorkbenchWindow i_workbenchWindow;
    // Last selection passed to selectionChanged; it stays null until the first call, and run then
    // prints it as "null".
    private ISelection i_currentSelection;

    /**
     * {@inheritDoc}
     */
    public void dispose()
        {
        //Nothing to do
        }

    /**
     * {@inheritDoc}
     */
    public void init(IWorkbenchWindow window)
        {
        i_workbenchWindow = window;
        }

    /**
     * {@inheritDoc}
     */
    public void run(IAction action)
        {
        // getClass() gives the runtime class, so a subclass shows its own name; the message is
        // that name, " selection: ", then the selection's toString().
        MessageDialog.openInformation(i_workbenchWindow.getShell(), getClass().getName(), getClass().getName() + " selection: " + i_currentSelection); //$NON-NLS-1$        
        }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(IAction action, ISelection selection)
        {
        i_currentSelection = selection;
        }

    }
