/*
 * Moves a work event to a new diagram position in response to a GEF move request, and reports a
 * PRMS attribute update for it. Only the location of the given bounds is used; width and height
 * are ignored. execute records the current x and y, then calls redo, which applies the new
 * location and queues one update. undo restores the recorded point and clears the queue, and
 * canExecute accepts only move and move-children requests.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateAttributesUpdateCmd;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * The command to move a <code>EventWrapper</code>.
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class WorkEventSetConstraintCommand extends Command implements PrmsUpdates
{
    /**
     * A copy is taken in the constructor, so later changes to the caller's rectangle do not affect
     * where the event goes.
     */
    private final Rectangle i_newBounds;
    /**
     * Set only by execute; undo assumes execute has run first, otherwise this is still null.
     */
    private Point i_oldLocation;
    private final ChangeBoundsRequest i_request;
    private final EventWrapper i_workEvent;

    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

    /**
     * Instantiates a command to move a work event.
     * 
     * @param workEvent
     *            the work event to be moved
     * @param req
     *            the move request
     * @param newBounds
     *            the bounds whose location the wrapper is moved to
     */
    public WorkEventSetConstraintCommand(EventWrapper workEvent, ChangeBoundsRequest req, Rectangle newBounds)
    {
        // All three arguments are required. A null one fails at once with IllegalArgumentException
        // instead of later, inside canExecute or redo.
        if ((workEvent == null) || (req == null) || (newBounds == null))
        {
            throw new IllegalArgumentException();
        }
        i_workEvent = workEvent;
        i_request = req;
        i_newBounds = newBounds.getCopy();
        setLabel(Messages.getString("WorkEventSetConstraintCommand.label.move")); //$NON-NLS-1$
    }

    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }

    /**
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute()
    {
        Object type = i_request.getType();
        // Any other request type, such as a resize, makes this return false, so a command stack
        // that checks canExecute will not run the command.
        if (!RequestConstants.REQ_MOVE.equals(type) && !RequestConstants.REQ_MOVE_CHILDREN.equals(type))
        {
            return false;
        }
        return true;
    }

    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute()
    {
        i_oldLocation = new Point(i_workEvent.getXLocation(), i_workEvent.getYLocation());
        // Because redo performs the move, a stack redo after undo repeats it, and the old location
        // recorded here stays valid for the next undo.
        redo();
    }

    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    @Override
    public void redo()
    {
        i_workEvent.setXLocation(i_newBounds.getLocation().x);
        i_workEvent.setYLocation(i_newBounds.getLocation().y);
        UpdateAttributesUpdateCmd updateCmd = new UpdateAttributesUpdateCmd(i_workEvent.getPrmsEvent());
        // The array is replaced on each redo, so repeated redo and undo cycles never hold more
        // than one update.
        i_prmsUpdates = new PrmsUpdateCommand[] { updateCmd };
    }

    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo()
    {
        i_workEvent.setXLocation(i_oldLocation.x);
        i_workEvent.setYLocation(i_oldLocation.y);
        // The event is back at its recorded point, so no update is left to send.
        i_prmsUpdates = new PrmsUpdateCommand[0];
    }
}
