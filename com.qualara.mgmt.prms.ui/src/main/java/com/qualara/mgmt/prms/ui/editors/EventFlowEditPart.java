package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.ChangeFlowTypeCommand;
import com.qualara.mgmt.prms.ui.editors.command.DeleteConnectionCommand;
import com.qualara.process.scheduling.types.FlowType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Connection edit part for an EventFlowWrapper. It draws an arrow with the flow type icon at its
 * middle and listens to the model while active.
 */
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

public class EventFlowEditPart extends AbstractConnectionEditPart implements PropertyChangeListener
{
    /**
     * Override the super method in order to listen for changes to the model object (EventFlowWrapper).
     */
    @Override
    public void activate()
    {
        // The guard keeps a repeated activate from adding the listener twice. deactivate removes
        // it only if it is active.
        if (!isActive())
        {
            super.activate();
            ((com.qualara.mgmt.prms.core.work.BaseModel)getModel()).addPropertyChangeListener(this);
        }
    }

    /**
     * Override the super method to stop listening for changes to the model object.
     */
    @Override
    public void deactivate()
    {
        if (isActive())
        {
            super.deactivate();
            ((com.qualara.mgmt.prms.core.work.BaseModel)getModel()).removePropertyChangeListener(this);
        }
    }

    /**
     * This class represents the graphical flagged in the topology
     * indicating what flow and type of work flow we have.
     */
    private class EventFlowFigure extends PolylineConnection
    {
        /** Label showing the flow type icon.*/
        private Label i_label;

        /**
         * Constructs an EventFlowFigure.
         * 
         * @param eventFlow The model object
         */
        public EventFlowFigure(EventFlowWrapper eventFlow)
        {
            // The arrowhead at the target end shows the direction of the flow.
            setTargetDecoration(new PolygonDecoration());
            FlowType flowtype = eventFlow.getFlowType();
            i_label = new Label();
            // An opaque white background keeps the line from showing through the icon.
            i_label.setOpaque(true);
            i_label.setBackgroundColor(ColorConstants.white);
            // Index 0 puts the label at the midpoint of the first segment of the polyline.
            MidpointLocator locator = new MidpointLocator(this, 0);
            add(i_label, locator);
            // Must run after i_label is created, since setFlowType sets the icon on it.
            setFlowType(flowtype);
        }

        /**
         * Set the icon of the given flow type on the label.
         * 
         * @param flowType The new flow type.
         */
        public void setFlowType(FlowType flowType)
        {
            i_label.setIcon(FlowTypeHelper.getImage(flowType));
        }
    }

    /**
     * This returns the graphical figure representation.
     * 
     * @return The edit part figure (EventFlowFigure)
     */
    protected IFigure createFigure()
    {
        EventFlowWrapper eventFlow = (EventFlowWrapper)getModel();
        return new EventFlowFigure(eventFlow);
    }

    /**
     * This override of the abstract class installs 2 edit policies - one about ending the events (FlowEndpointEditPolicy)
     * and one for changing things like the flow type (FlowEditPolicy).
     * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new FlowEndpointEditPolicy());
        // Registered under this literal role key. Anything looking the policy up by role must use
        // the same string.
        installEditPolicy("ConnectionEditPolicy", new FlowEditPolicy());
    }

    // Adds nothing to the default policy, which gives the connection its endpoint handles.
    private class FlowEndpointEditPolicy extends ConnectionEndpointEditPolicy
    {
    }

    /**
     * Edit policy that creates delete and ChangeFlowTypeCommands for the connection.
     */
    private class FlowEditPolicy extends ConnectionEditPolicy
    {
        /**
         * Return a org.eclipse.gef.commands.Command to delete the EventFlowWrapper model object.
         * @param request The org.eclipse.gef.requests.GroupRequest passed to us.
         */
        @Override
        protected Command getDeleteCommand(GroupRequest request)
        {
	        // In a read-only editor, no delete command is returned, so the connection cannot be
	        // deleted.
	        if(!isEditorReadOnly())
	        {	
				EventFlowWrapper connection = (EventFlowWrapper)((EventFlowEditPart)getHost()).getModel();
				DeleteConnectionCommand command = new DeleteConnectionCommand(connection);
				return command;
	        }
	        
			return null;
        }

        /**
         * Return a ChangeFlowTypeCommand for a "ChangeFlowTypeCommand" request when the editor is
         * not read-only; otherwise defer to the superclass.
         * @param request The org.eclipse.gef.Request passed to us. 
         */
        @Override
        public org.eclipse.gef.commands.Command getCommand(org.eclipse.gef.Request request)
        {
            // The request type and the "newFlowType" extended data key must match what the sender
            // uses. A missing key gives a command with a null flow type.
            if(!isEditorReadOnly() && "ChangeFlowTypeCommand".equals(request.getType()))
            {
                EventFlowWrapper connection = (EventFlowWrapper)((EventFlowEditPart)getHost()).getModel();
                FlowType newFlowType = (FlowType)request.getExtendedData().get("newFlowType");
                return new ChangeFlowTypeCommand(connection, newFlowType);
            }

			// Other requests, and all requests in a read-only editor, go to ConnectionEditPolicy.
			// It routes delete requests to getDeleteCommand, which also checks read-only.
			return super.getCommand(request);
        }

        /**
         * Is the host (PrmsClusterEditor) of this edit policy read-only?
         */
        private boolean isEditorReadOnly()
        {
            return ((EventFlowEditPart)getHost()).getEditor().isReadOnly();
        }
    }

    /**
     * This part has a figure (EventFlowFigure) which needs to be updated on a change of flow type for the model object (EventFlowWrapper).
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        String property = event.getPropertyName();
        // Only flow type changes update the figure. Other model properties are ignored here.
        if ("EventFlowWrapper.FlowType".equals(property))
        {
            // The event's new value must be a FlowType, or the cast fails.
            FlowType newFlowType = (FlowType)event.getNewValue();
            EventFlowFigure efFigure = (EventFlowFigure)getFigure();
            efFigure.setFlowType(newFlowType);
        }
    }

    /**
     * Reference to the associated Editor (PrmsClusterEditor).
     */
    public PrmsClusterEditor getEditor() 
    {
        // Makes the same assumptions as AbstractProcessObjectEditPart.getEditor: a
        // DefaultEditDomain whose editor part is a PrmsClusterEditor.
        return (PrmsClusterEditor)(((DefaultEditDomain)getViewer().getEditDomain()).getEditorPart());
    }
}
