/*
 * Makes a plain click on this action run the selected job with options instead of running it at
 * once; the pulldown menu, capability check and hierarchy check come from the parent delegate.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.jface.action.IAction;

/**
 * Action implementation for running job with options
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp\r\n\r\n")
public class RunJobWithOptionsActionDelegate extends RunJobActionDelegate {
    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
        // Takes the first selected resource as the job. The options dialog opens before the
        // unsaved-changes check, so cancelling the dialog skips the save prompt.
        runJobWithOptions();
    }
}
