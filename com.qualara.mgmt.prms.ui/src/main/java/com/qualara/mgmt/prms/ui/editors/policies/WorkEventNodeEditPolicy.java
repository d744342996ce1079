/*
 * Connection policy for work event parts that lets users draw a flow between two events and
 * refuses everything while the editor is read-only. GEF asks for a start command at the source and
 * a complete command at the target, and only the complete command builds the real model command.
 * Existing connections cannot be reconnected.
 */
package com.qualara.mgmt.prms.ui.editors.policies;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.AbstractProcessObjectEditPart;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.command.CreateConnectionCommand;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.types.FlowType;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class WorkEventNodeEditPolicy extends GraphicalNodeEditPolicy
{

    @Override
    protected Command getConnectionCompleteCommand(CreateConnectionRequest request)
    {
    	if (!isEditorReadOnly())
    	{
	        // The connection is added to the event cluster of the parent job diagram; the source
	        // event becomes the parent and the target event the child.
	        JobDiagramEditPart jobDiagramPart = (JobDiagramEditPart)getHost().getParent();
	        EventCluster      prmsEventCluster  = jobDiagramPart.getEventCluster();
	
	        EventWrapper parent = (EventWrapper) request.getSourceEditPart().getModel();
	        EventWrapper child = (EventWrapper) request.getTargetEditPart().getModel();
	
	        // The flow type is taken from the request's new object type, which the creation tool
	        // supplies.
	        FlowType flowtype = (FlowType) request.getNewObjectType();
	
	        return new CreateConnectionCommand(prmsEventCluster, parent, child, flowtype);
    	}
    	else
    	{
    		return null;
    	}
    }

    @Override
    protected Command getConnectionCreateCommand(CreateConnectionRequest request)
    {
    	if (!isEditorReadOnly())
    	{
	        // A do-nothing command is still needed, because a null start command keeps the
	        // connection from being started at this source.
	        return new Command()
	        {
	            public void execute(){}
	        };
    	}
    	else
    	{
    		return null;
    	}
    }

    @Override
    protected Command getReconnectTargetCommand(ReconnectRequest request)
    {
        // Null for both reconnect cases keeps the ends of existing connections fixed.
        return null;
    }

    @Override
    protected Command getReconnectSourceCommand(ReconnectRequest request)
    {
        return null;
    }
    
	private boolean isEditorReadOnly()
	{
		return ((AbstractProcessObjectEditPart)getHost()).getEditor().isReadOnly();
	}
}
