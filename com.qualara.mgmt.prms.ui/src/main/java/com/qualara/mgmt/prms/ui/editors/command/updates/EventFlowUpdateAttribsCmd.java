/*
 * Attribute update for an event flow that reuses the general attribute command unchanged. It
 * builds one UpdateAttributes primitive and is cancelled by a later delete, a later attribute
 * update, or an add anywhere in the array, when that command names an equal object.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.EventFlow;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class EventFlowUpdateAttribsCmd extends UpdateAttributesUpdateCmd {

    public EventFlowUpdateAttribsCmd(EventFlow eventFlow) {
        super(eventFlow);
    }
}
