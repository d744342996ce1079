package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * ConnectionCreationToolEntry that creates a OneTimeConnectionCreationTool as default behavior  
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class OneTimeConnectionCreationToolEntry extends ConnectionCreationToolEntry {

    /**
     * Creates an entry with the given parameters whose tool is a
     * OneTimeConnectionCreationTool.
     *
     * @param label Text to appear in the palette
     * @param shortDesc short description (tooltip) for the label
     * @param factory creation factory used to create new entities
     * @param iconSmall small icon
     * @param iconLarge large icon
     */
    public OneTimeConnectionCreationToolEntry(String label, String shortDesc,
            CreationFactory factory, ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
        // The superclass stores the factory as a tool property; swapping the tool class makes the
        // entry produce a OneTimeConnectionCreationTool that still gets that factory.
        super(label, shortDesc, factory, iconSmall, iconLarge);
        setToolClass(OneTimeConnectionCreationTool.class);
    }
}
