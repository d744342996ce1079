/*
 * Wraps one uiEvent extension configuration element and exposes its attributes: event type,
 * display name, palette flag, icon and image. It also creates the classes the element names, on
 * request. Every getter reads the element anew. Images come from MgmtUIPlugin's caches, keyed by
 * the declaring bundle and the attribute's path. isSupported asks the server's process management
 * service whether the element's event type is supported.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.Event;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class UIEvent {
	
	private static final Logger c_log = Logger.getLogger(UIEvent.class);
	
	private static final String ATTR_ICON = "icon"; //$NON-NLS-1$
	private static final String ATTR_IMAGE = "image"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_SHOWINPALETTE = "showInPalette"; //$NON-NLS-1$
	private static final String ATTR_PAGECLASS = "pageClass"; //$NON-NLS-1$
	protected static final String  ATTR_EVENT_TYPE = "eventType"; //$NON-NLS-1$
	private static final String ATTR_EVENT_FACTORY_CLASS = "eventFactoryClass"; //$NON-NLS-1$
	
	protected IConfigurationElement i_configurationElement;
	
	public UIEvent (IConfigurationElement configurationElement) {
		i_configurationElement = configurationElement;
	}

	public String getEventType() {
		return i_configurationElement.getAttribute(ATTR_EVENT_TYPE);
	}
	
	public String getName() {
		return i_configurationElement.getAttribute(ATTR_NAME);
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case. A missing attribute or any
	 * other value therefore yields false.
	 */
	public boolean showInPalette() {		
		boolean show = false;
		
		String showInPallet = null;		
		showInPallet = i_configurationElement.getAttribute(ATTR_SHOWINPALETTE);
		show = Boolean.valueOf(showInPallet).booleanValue();

		return show;
	}
	
	public IEventPropertyPageProvider getEventPropertyPageProvider(){
		IEventPropertyPageProvider pageProvider = null;
		try {
			// Each call instantiates a new provider from the pageClass attribute. If creation
			// fails, the error is logged and null is returned, so callers must handle null.
			pageProvider = (IEventPropertyPageProvider)i_configurationElement.createExecutableExtension(ATTR_PAGECLASS);
		} catch (CoreException e) {
			c_log.warn("ERROR getting pageProvider: " + e);
		}
		return pageProvider;
	}

	public IEventFactory getEventFactoryClass()
    {
        IEventFactory eventFactory = null;
        try
        {
            // As with the page provider, each call creates a new factory, and null is returned on
            // CoreException.
            eventFactory = (IEventFactory) i_configurationElement.createExecutableExtension(ATTR_EVENT_FACTORY_CLASS);
        }
        catch (CoreException e)
        {
            e.printStackTrace();
            c_log.warn("ERROR getting event factory class: " + e);
        }
        return eventFactory;
    }
	
	/**
	 * The event argument is not consulted here or in getImage. The result depends only on the
	 * wrapped element.
	 */
	public Image getIcon(Event event){
		return getImage(i_configurationElement, ATTR_ICON);
	}
	
	public Image getImage(Event event){
		return getImage(i_configurationElement, ATTR_IMAGE);
	}
	
	/**
	 * Returns a descriptor for the image attribute from MgmtUIPlugin's descriptor cache, without
	 * creating an Image.
	 */
	public ImageDescriptor getImageDescriptor() {
		Bundle bundle = getBundle(i_configurationElement);
		String imageAttribute = i_configurationElement.getAttribute(ATTR_IMAGE);
		return MgmtUIPlugin.getImageDescriptorFromCache(bundle, imageAttribute);
	}
	
	/**
	 * Obtains image/icon from configurationElement.
	 * @param configurationElement The configurationElement that represents an event
	 * @param attributeName The name of the attribute whose image will be obtained
	 * @return An Image as defined by the attribute
	 */
	private Image getImage(IConfigurationElement configurationElement, String attributeName){
		Bundle bundle = getBundle(configurationElement);
		String imageAttribute = configurationElement.getAttribute(attributeName);
		return MgmtUIPlugin.getImageFromCache(bundle, imageAttribute);
	}
	
	
	public boolean isSupported(ContentManagementServer server) {
		boolean supported = false;
		ProcessManagementService service = null;
		
		try {
			// If the server cannot supply the service, the event is reported as unsupported
			// without further checks.
			service = (ProcessManagementService)server.getService("com.qualara.mgmt.prms.core.model.processManagementService"); //$NON-NLS-1$
		} catch (ManagementServiceException e) {
			c_log.warn(e);
			return false;
		}
		
		// Any exception from the query is logged and leaves supported false.
		try {
			supported = service.isSupportedEvent(getEventType());
		} catch (Exception e) {
			c_log.warn(e);
		}
		return supported;
	}
	
	/**
	 * Gets the bundle for the configurationElement (plugin extension from the prms.ui plug-in)
	 * @param configurationElement The configurationElement which represent an event. 
	 * @return The bundle which contains this configurationElement
	 */
	private Bundle getBundle(IConfigurationElement configurationElement){
		// The namespace of the declaring extension serves as the bundle symbolic name, so image
		// paths resolve against the plug-in that declared the extension.
		String pluginID = configurationElement.getDeclaringExtension().getNamespace();
		Bundle bundle = Platform.getBundle(pluginID);
		return bundle;
	}
}
