/*
 * Base GEF node edit part for events, which installs component and node edit policies and reads
 * its model as an EventWrapper. refreshVisuals expects the figure to be a Label with a Label
 * tooltip, shows the wrapper's name in both, and places it at the wrapper's x/y. Connection lists
 * come straight from the wrapper. ChopboxAnchors for existing connections are cached per
 * connection in two maps, while anchors for requests are built fresh each time.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.editors.policies.WorkEventComponentEditPolicy;
import com.qualara.mgmt.prms.ui.editors.policies.WorkEventNodeEditPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Abstract base GEF EditPart for prms
 * Nodes (Work and Events)
 *
 */
public abstract class AbstractEventEditPart extends AbstractProcessObjectEditPart
	implements NodeEditPart
{
	/**
	 * One anchor per connection edit part, created on first lookup. The shown code only ever adds
	 * entries, and the target map works the same way.
	 */
	private Map<ConnectionEditPart,ConnectionAnchor> sourceConnectionAnchors = new HashMap<ConnectionEditPart,ConnectionAnchor>();
	private Map<ConnectionEditPart,ConnectionAnchor> targetConnectionAnchors = new HashMap<ConnectionEditPart,ConnectionAnchor>();

	@Override
    protected void createEditPolicies() 
	{
		installEditPolicy(EditPolicy.COMPONENT_ROLE, 	  new WorkEventComponentEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new WorkEventNodeEditPolicy());
	}
	
	public EventWrapper getEvent()
	{
		return (EventWrapper)getModel();
	}

	/**
	 * The casts require a subclass figure built as a Label whose tooltip is also a Label, as
	 * EventEditPart's createFigure does.
	 */
	@Override
    protected void refreshVisuals()
    {
		EventWrapper event=getEvent();
		Label label=(Label)getFigure();
		label.setText(event.getName());
		
		Label toolTip =((Label)label.getToolTip());
		toolTip.setText(event.getName());
		// Works on a copy, so the label's own bounds are not changed before the parent's layout
		// applies the constraint.
		Rectangle bounds = new Rectangle(label.getBounds());
		
		bounds.x = event.getXLocation();
		bounds.y = event.getYLocation();
		// A width and height of -1 tell draw2d's XY layout to use the figure's preferred size, so
		// only the position comes from the model.
		bounds.width  = -1;
		bounds.height = -1;
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, label, bounds);  
    }

    /**
     * Returns the bounds of the given image at the origin, or an empty rectangle if there is no image.
     */
    protected Rectangle getImageBounds(Image img)
    {
		// For example, a 16x16 image gives (0,0,16,16), and a null image gives (0,0,0,0) rather
		// than null.
		Rectangle rect = null;
		
		if (img != null)
		{
			org.eclipse.swt.graphics.Rectangle imageRect = img.getBounds();	
			rect = new Rectangle (0, 0, imageRect.width, imageRect.height);
		}
		else
		{
			rect = new Rectangle (0, 0, 0, 0);	
		}
			
		return rect;
    }

	protected List getModelSourceConnections()
	{
		return getEvent().getSourceConnections();
	}

	protected List getModelTargetConnections()
	{
		return getEvent().getTargetConnections();
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
	{
		return getConnectionAnchor(sourceConnectionAnchors, connection);
	}

	/**
	 * Not cached: a fresh anchor on the figure is made for each request, such as while a new
	 * connection is being drawn.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request)
	{
	    return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
	{
		return getConnectionAnchor(targetConnectionAnchors, connection);
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request)
	{
		return new ChopboxAnchor(getFigure());
	}

	/**
	 * Lazy lookup, so a given connection edit part always gets back the same anchor object from
	 * the map passed in.
	 */
	private ConnectionAnchor getConnectionAnchor(Map<ConnectionEditPart,ConnectionAnchor> anchors, ConnectionEditPart connection)
	{
		ConnectionAnchor anchor = anchors.get(connection);
		if (anchor == null) 
		{
			anchor = new ChopboxAnchor(getFigure());
			anchors.put(connection, anchor);
		}
	
		return anchor;
	}
}
