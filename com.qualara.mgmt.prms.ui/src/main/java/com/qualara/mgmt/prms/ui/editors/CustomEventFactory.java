package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.types.FailureConsequences;

/**
 * Subclass of the AbstractPrmsEventFactory.
 * This one is used when we are creating a Custom Event.
 *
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
public class CustomEventFactory extends AbstractPrmsEventFactory
{	
    //=========================================================
    // Data Members
    //=========================================================

	IEventFactory i_factory = null;
    
    
    //=========================================================
    // Constructors
    //=========================================================

	CustomEventFactory(PrmsClusterEditor editor, BaseManagementServer server, Event event)
	{
        super(editor, server);

		// Obtain the IEventFactory from  the UIEventManager
        UIEventManager mgr = UIEventManager.getUIEventManager();
		// The factory is looked up from the event passed in. If the lookup gives null,
		// getNewObject falls back to the repository resource.
		IEventFactory factory = mgr.getEventFactoryClass(event);
        
		setFactory(factory);
	}

	/**
	 * @param factory a reference to the IEventFactory class.
	 */
	public void setFactory(Object factory)
	{
		// Any object that is not an IEventFactory fails the cast. Passing null clears the factory.
		i_factory = (IEventFactory)factory;
	}

    /**
     * Retrieve the new object that has been created
     * 
     * @return new Custom Event Wrapper
     */
    public Object getNewObject()
    {
    	Object newObject = null;

		// A factory takes precedence over a repository resource. With neither set, or with only a
		// resource, the result is null, because createEvent(AdaptableResource) returns null.
		if (i_factory != null)
    	{
			// A null name makes getUniqueEventName generate one that the editor accepts.
			newObject = createEvent(null, i_server);
    	}
    	else if (i_resource != null)
    	{
    		newObject = createEvent(i_resource);
    	}
    	
        return newObject;
    }

    
    //=========================================================
    // Private methods
    //=========================================================
    
    /**
     * Creating an event from a repository resource is not supported; always returns null.
     */
    private EventWrapper createEvent(AdaptableResource resource)
    {
        return null;
    }
    
    /**
     * Create a Custom Event
     * 
     * @param eventName the requested name, or null to generate a unique one
     * @param server the server the event belongs to
     * @return A Custom Event Wrapper 
     */
    private CustomEventWrapper createEvent(String eventName, BaseManagementServer server)
    {
        // Assumes the factory produces a CustomEvent. Any other event type fails with a
        // ClassCastException.
        CustomEvent customEvent = (CustomEvent)i_factory.createNewEvent();
    	eventName = getUniqueEventName(eventName);
    	
        customEvent.setName(eventName);
        // New custom events default to FAIL_PARENT_CLUSTER as their failure consequence.
        customEvent.setFailureConsequences(FailureConsequences.FAIL_PARENT_CLUSTER);

        CustomEventWrapper wrapper = new CustomEventWrapper(customEvent, server);

        return wrapper;
    }
}
