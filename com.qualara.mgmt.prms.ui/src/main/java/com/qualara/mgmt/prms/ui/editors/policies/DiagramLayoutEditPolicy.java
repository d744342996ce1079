/*
 * Layout policy for the job diagram that turns moves, resizes and palette creations into model
 * commands and refuses them while the host's editor is read-only. Only event parts get a
 * bounds-change command of their own. Adding children from another container and dependant deletes
 * are never offered here, since those hooks return null.
 */
package com.qualara.mgmt.prms.ui.editors.policies;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.AbstractProcessObjectEditPart;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.command.CreateEventCommand;
import com.qualara.mgmt.prms.ui.editors.command.WorkEventSetConstraintCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class DiagramLayoutEditPolicy extends XYLayoutEditPolicy
{
	@Override 
	protected Command createAddCommand(EditPart child, Object constraint) 
	{
		// Returning null means no command exists for moving a part into this container from
		// another one.
		return null;
	}
	
	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) 
	{
		// Event parts on a writable editor get their new bounds recorded through a command on the
		// event's model; any other part, or any part on a read-only editor, keeps the inherited
		// handling.
		if ((child instanceof EventEditPart) && !isEditorReadOnly())
		{
			return new WorkEventSetConstraintCommand(
					(EventWrapper)child.getModel(),
					(ChangeBoundsRequest)request, (Rectangle)constraint);
		}
		else
		{
			return super.createChangeConstraintCommand(request, child, constraint); 
		}
	}

	@Override 
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) 
	{
		return null;
	}

	@Override 
	protected Command  getCreateCommand(CreateRequest request) 
	{
		if (!isEditorReadOnly())
		{
			// The host's model must be the event cluster that the new event is created in, and the
			// host must be an AbstractProcessObjectEditPart so its editor can be handed to the
			// command.
			EventClusterWrapper diagram = (EventClusterWrapper) this.getHost().getModel();
			CreateEventCommand createCommand = new CreateEventCommand(diagram, request, ((AbstractProcessObjectEditPart)getHost()).getEditor());
			return createCommand;
		}
		else
		{
			return null;
		}
	}

	@Override 
	protected Command getDeleteDependantCommand(Request request) 
	{
		return null;
	}
	
	/**
	 * Reads the read-only flag from the host's editor on each call, so every check follows the
	 * editor's current state.
	 */
	private boolean isEditorReadOnly()
	{
		return ((AbstractProcessObjectEditPart)getHost()).getEditor().isReadOnly();
	}	
}
