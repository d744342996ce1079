/*
 * Attribute update for a custom event that widens the cancellation rules. Both overrides ignore
 * their argument, so any delete after this command, or any add anywhere in the array, makes
 * shouldExecute return false, whatever object it names. Matching of later attribute updates keeps
 * the equality test.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.ProcessObject;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class UpdateCustomEventAttributesUpdateCmd extends UpdateAttributesUpdateCmd {

    public UpdateCustomEventAttributesUpdateCmd(CustomEvent customEvent) {
        super((ProcessObject) customEvent);
    }
    
    @Override
    protected boolean affectsDelete(ProcessObject processObject) {
        return affectsThisObject(processObject);
    }
    @Override
    protected boolean affectsAdd(ProcessObject processObject) {
        return affectsThisObject(processObject);
    }
    /**
     * For example, [update custom event C, delete W] returns false for this command even when W is
     * unrelated to C.
     */
    private boolean affectsThisObject(ProcessObject processObject) {
        // any add or delete affects this command
        return true;
    }

}
