/*
 * Acts as the root edit part of the job diagram, whose model is an EventClusterWrapper. It draws
 * an opaque freeform layer, takes its child models from the wrapper and routes connections through
 * a fan router that hands off to a bendpoint router. When the model reports a child added or
 * removed, it refreshes routing, children and connections, then marks the editor dirty. The model
 * must be an EventClusterWrapper, because every model access goes through the cast in
 * getSchedulingClusterWrapper.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.policies.DiagramLayoutEditPolicy;
import com.qualara.process.scheduling.EventCluster;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.AutomaticRouter;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FanRouter;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.tools.MarqueeDragTracker;

/**
 * EditPart for the job diagram, i.e. the event cluster
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobDiagramEditPart extends AbstractProcessObjectEditPart {

    @Override
    public DragTracker getDragTracker(Request req) {
        // Dragging on empty diagram space starts a marquee selection; a new tracker is made for
        // each request.
        return new MarqueeDragTracker();
    }

    @Override
    protected void createEditPolicies() {
        // Passing null leaves these roles without a policy, so the root gets no node behaviour and
        // no selection feedback.
        installEditPolicy(EditPolicy.NODE_ROLE,null);
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,null);
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,null);
        // RootComponentEditPolicy makes delete requests on the root unexecutable, so the diagram
        // itself can't be removed.
        installEditPolicy(EditPolicy.COMPONENT_ROLE,new RootComponentEditPolicy());
        // Requests to add or move children inside the freeform layer go to this layout policy.
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new DiagramLayoutEditPolicy());
    }
    
    /**
     * @see AbstractGraphicalEditPart#createFigure()
     */
    @Override
    protected IFigure createFigure() {
    	Figure f = new FreeformLayer();
    	f.setLayoutManager(new FreeformLayout());
    	// The 5 pixel margin keeps children off the edge of the layer.
    	f.setBorder(new MarginBorder(5));
    	f.setBackgroundColor(ColorConstants.listBackground);
    	f.setOpaque(true); // this makes sure all children are painted when scrolling
    	return f;
    }

    @Override
	protected List getModelChildren() {
		// Each object in this list becomes a child edit part through the viewer's edit part
		// factory.
		return getSchedulingClusterWrapper().getChildren();
	}
	
	/**
	 * @return the event cluster of the model
	 */
	public EventCluster getEventCluster() {
		return getSchedulingClusterWrapper().getEventCluster();
	}
	
	/**
	 * @return the scheduling cluster entity wrapper
	 */
	public EventClusterWrapper getSchedulingClusterWrapper() {
		// A model of any other type throws a ClassCastException here, and so does every caller.
		EventClusterWrapper wrapper = (EventClusterWrapper)getModel();
		return wrapper;
	}
	
    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.editparts.AbstractEditPart#refreshVisuals()
     */
	@Override
	protected void refreshVisuals() {
		// connections are fanned out and may have bendpoints
		ConnectionLayer cLayer = (ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER);
		// The fan router spreads out connections that share the same endpoints, and the bendpoint
		// router then applies each connection's own bendpoints; a new router pair is installed on
		// every refresh.
		AutomaticRouter router = new FanRouter();
		router.setNextRouter(new BendpointConnectionRouter());
		cLayer.setConnectionRouter(router);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Only these two property names trigger a refresh, and any other event is ignored.
		if ("ChildAdded".equals(prop) //$NON-NLS-1$
				|| "ChildRemoved".equals(prop)) { //$NON-NLS-1$
			refreshVisuals();
			refreshChildren();
			refreshSourceConnections();
			refreshTargetConnections();
			// A structural change counts as an unsaved edit.
			setEditorDirty(true);
		}
	}

}
