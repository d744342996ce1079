package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * The edit part used for unknown EventWrapper subclasses
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class UnknownEditPart
    extends AbstractGraphicalEditPart
{
    /**
     * Constructor
     */
    public UnknownEditPart()
    {
        super();
    }

    /**
     * Create the figure
     */
    protected IFigure createFigure()
    {
        // This is a plain rectangle placeholder. No edit policies are installed, so this part
        // supports no editing operations.
        return new RectangleFigure();
    }

    /**
     * Create the edit policies
     */
    protected void createEditPolicies()
    {
    }
}
