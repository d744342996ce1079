package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;

/**
 * a connection creation tool that will create only one connection and then resets the active tool
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class OneTimeConnectionCreationTool extends ConnectionCreationTool {

    /**
     * Constructs a new OneTimeConnectionCreationTool with a <code>null</code> creation factory.
     */
    public OneTimeConnectionCreationTool() {
        // The palette entry creates this tool from its class, so this public no-argument form must
        // stay.
        super();
        // After one connection the tool unloads and the palette's default tool becomes active
        // again.
        setUnloadWhenFinished(true);
    }

    /**
     * Constructs a new OneTimeConnectionCreationTool with the given creation factory.
     * 
     * @param factory the creation factory used to create new connections
     */
    public OneTimeConnectionCreationTool(CreationFactory factory) {
        super(factory);
        // Set in both constructors so the tool is one-shot however it is created.
        setUnloadWhenFinished(true);
    }

}
