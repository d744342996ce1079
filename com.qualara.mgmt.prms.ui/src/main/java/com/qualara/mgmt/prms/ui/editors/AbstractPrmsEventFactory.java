/*
 * Base GEF CreationFactory for events that holds the editor, the server, and an optional
 * repository resource. Subclasses provide getNewObject and setFactory. getUniqueEventName fills in
 * a localized default name numbered from 1 and asks the editor which numbers are free. The object
 * type reported to GEF is always EventWrapper.class.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.event.EventWrapper;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Abstract base CreationFactory for prms
 * Events.
 *
 */
public abstract class AbstractPrmsEventFactory implements CreationFactory
{
    protected AdaptableResource           i_resource;
    protected PrmsClusterEditor           i_editor;
    protected BaseManagementServer        i_server;

    /**
     * The resource is not set here, so it stays null until setRepositoryResource is called.
     */
    public AbstractPrmsEventFactory(PrmsClusterEditor editor, BaseManagementServer server)
    {
        i_editor = editor;    
        i_server = server;    
    }

    /**
     * With no editor, generated names cannot be checked for clashes.
     */
    public AbstractPrmsEventFactory(BaseManagementServer server)
    {
        this(null, server);    
    }

    public abstract Object getNewObject();
    public abstract void setFactory(Object factory);
    

    public void setRepositoryResource(AdaptableResource resource)
    {
        i_resource = resource;
    }

    /**
     * Only a null or empty name is replaced. A non-empty name is returned as given, without any
     * check. For example, if the editor rejects the names for 1 and 2, the counter reaches 3 and
     * the name for 3 is returned. Without an editor, the name for 1 is always used.
     */
    public String getUniqueEventName(String eventName)
    {
        if(eventName == null || eventName.length() == 0)
        {
            if(i_editor!=null){
                int counter = 1;
                eventName = Messages.getString("AbstractPrmsEventFactory.name.event", new Object[]{new Integer(counter)}); //$NON-NLS-1$
                while (!i_editor.isValidEventName(eventName))
                {
                    counter++;
                    eventName = Messages.getString("AbstractPrmsEventFactory.name.event", new Object[]{new Integer(counter)}); //$NON-NLS-1$
                }
            } else {
                eventName = Messages.getString("AbstractPrmsEventFactory.name.event", new Object[]{new Integer(1)}); //$NON-NLS-1$
            }
        }
        
        return eventName;
    }

	public Object getObjectType()
    {
        return EventWrapper.class;
	}		
}
