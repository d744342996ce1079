/*
 * Concrete edit part for non-work events. It draws each event as a Label showing the wrapper's
 * name, an icon from UIEventManager, and a name tooltip. propertyChange maps wrapper property
 * names to refreshes of the visuals or of the source and target connections.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.process.scheduling.Event;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A Generic GEF EditPart for Events (non-work)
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
public class EventEditPart extends AbstractEventEditPart
{
	
	
	// Builds exactly the figure shape that AbstractEventEditPart.refreshVisuals casts to, a Label
	// with a Label tooltip. The text sits west of the icon.
	protected IFigure createFigure()
    {
      String name = getUIEvent().getName();
	  Label label = new Label(name, getImage());
	  Label tooltip = new Label(name);
	  label.setToolTip(tooltip);
	  label.setTextPlacement(Label.WEST);
	  
	  // Enlarges the initial bounds by 5 in each dimension, so a 40x20 label becomes 45x25, kept
	  // at the same location.
	  label.setBounds(new Rectangle(label.getLocation(), new Dimension(
	  		label.getBounds().width + 5,label.getBounds().height + 5)));
	  
	  return label;	
    }

    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();
    }

 	
    // Returns null when the wrapper has no underlying event, in which case the Label shows text
    // only.
    protected Image getImage()
    {
		Event event = getUIEvent().getPrmsEvent();
		if(event!=null)
		    return UIEventManager.getUIEventManager().getImage(event);
		else 
		{
		    return null;
		}
	}
 
	public EventWrapper getUIEvent(){
		return (EventWrapper)getModel();
	}

    /**
     * This method listens for events and if needed redraws the figure
     * @param event
     */
    public void propertyChange(PropertyChangeEvent event) 
    {
    	// The three checks are independent, and property names not listed are ignored. Location or
    	// name changes re-run refreshVisuals, while connection-list changes rebuild the matching
    	// connection edit parts.
    	String prop = event.getPropertyName();
    	if ("EventWrapper.XLocation".equals(prop) || "EventWrapper.YLocation".equals(prop) ||
			"EventWrapper.Name".equals(prop))
    	{
    		refreshVisuals();
    	}
    	if ("EventWrapper.SourceConnections".equals(prop))
    	{
    		refreshSourceConnections();
    	}
    	if ("EventWrapper.TargetConnections".equals(prop))
    	{
			refreshTargetConnections();    		
    	}
    }
}
