/*
 * Palette creation entry that sets WorkCreationTool as its tool class, so the tool it activates
 * gets the Enter and arrow-key handling instead of the plain GEF creation tool.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The 'palette creation tool entry' for work items
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class WorkCreationToolEntry
    extends CreationToolEntry
{
    /**
     * Constructor
     */
    public WorkCreationToolEntry(String label,
        String shortDesc, CreationFactory factory,
        ImageDescriptor iconSmall, ImageDescriptor iconLarge)
    {
        super(label, shortDesc, factory, iconSmall, iconLarge);
        setToolClass(WorkCreationTool.class);
    }
}
