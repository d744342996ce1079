/*
 * Attribute update for a work item whose cancellation also follows the work's events. An add or
 * delete of a WorkEvent whose getWork equals this work counts as touching the work itself. Other
 * objects match only by equality, and later attribute updates use the equality test.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class UpdateWorkAttributesUpdateCmd extends UpdateAttributesUpdateCmd {

    public UpdateWorkAttributesUpdateCmd(Work work) {
        super(work);
    }
    
    @Override
    protected boolean affectsDelete(ProcessObject processObject) {
        return affectsThisObject(processObject);
    }
    @Override
    protected boolean affectsAdd(ProcessObject processObject) {
        return affectsThisObject(processObject);
    }
    private boolean affectsThisObject(ProcessObject processObject) {
        boolean match = false;
        // For example, with work W, adding W itself or adding a WorkEvent whose work is W cancels
        // this update, while deleting a different work does not.
        if (processObject instanceof WorkEvent) {
            WorkEvent workEvent = (WorkEvent) processObject;
            match = getObject().equals(workEvent.getWork());
        }
        else {
            match = getObject().equals(processObject);
        }
        return match;
    }

}
