/*
 * Root edit part of the cluster diagram that holds the PRMSService. Edit parts below it reach the
 * service through getRoot, as AbstractProcessObjectEditPart.getSchedulingServer does.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;

@PRMSuiCopyright
(
	""
	+"\r\n"
	+"\r\n"
	+"Licensed Materials - Property of Example Corp."
	+"\r\n"
	+"\r\n"
	+"Example Products: Collaboration and Deployment Services"
	+"\r\n"
	+"\r\n"
	+"\u00a9 Copyright Example Corp. 2000, 2011"
	+"\r\n"
	+"\r\n"
	+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
	+"\r\n"
	+"Schedule Contract with Example Corp."
	+"\r\n"
	+"\r\n"
)
public class ClusterRootEditPart extends ScalableFreeformRootEditPart
{
    /** The client object we're talking to. */
    private PRMSService i_schedulingServer;

    // Null until setSchedulingServer has been called.
    public PRMSService getSchedulingServer()
    {
        return i_schedulingServer;
    }
    public void setSchedulingServer(PRMSService value)
    {
        i_schedulingServer = value;
    }
}
