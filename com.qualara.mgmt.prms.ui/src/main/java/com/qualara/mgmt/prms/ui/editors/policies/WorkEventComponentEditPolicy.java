/*
 * Component policy for a work event part that builds its delete command and blocks every request
 * while the editor is read-only. Deletion removes the host's event from the scheduling cluster of
 * the parent job diagram.
 */
package com.qualara.mgmt.prms.ui.editors.policies;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.AbstractEventEditPart;
import com.qualara.mgmt.prms.ui.editors.AbstractProcessObjectEditPart;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.command.DeleteWorkEventCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class WorkEventComponentEditPolicy extends ComponentEditPolicy
{
    @Override
    protected Command createDeleteCommand(GroupRequest deleteRequest)
    {
        if (!isEditorReadOnly())
        {
            // The host must sit directly under a JobDiagramEditPart and itself be an
            // AbstractEventEditPart for these casts to hold.
            JobDiagramEditPart rootEventClusterEditPart = ((JobDiagramEditPart)getHost().getParent());
            EventWrapper       workEvent                = ((AbstractEventEditPart)getHost()).getEvent();
            
            DeleteWorkEventCommand deleteWorkEventCommand = new DeleteWorkEventCommand(rootEventClusterEditPart.getSchedulingClusterWrapper(), workEvent);

            return deleteWorkEventCommand;
        }
        else
        {
            return null;
        }
    }
    
    @Override 
    public Command getCommand(Request request) 
    {
    	// Returns null for every request while read-only, so no command of any kind comes from the
    	// inherited handling.
    	if (!isEditorReadOnly())
    	{
    		return super.getCommand(request);
    	}
    	else
    	{
    		return null;
    	}
    }
    
	private boolean isEditorReadOnly()
	{
		return ((AbstractProcessObjectEditPart)getHost()).getEditor().isReadOnly();
	}    
    
    
}
