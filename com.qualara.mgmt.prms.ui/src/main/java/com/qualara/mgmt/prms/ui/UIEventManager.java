/*
 * Maps scheduling events to the uiEvent extensions contributed to this plug-in. It answers display
 * questions for them: name, icon and image, palette visibility, event type, and the page provider
 * and event factory classes. A single lazily created instance reads the configuration elements
 * once, in its constructor. Each per-event method finds the matching element through
 * getMatchingConfigElement. When none matches, it falls back to a default: "" for strings, null
 * for images and created classes, and false for the palette flag. getEvents separately wraps every
 * element in a UIEvent and caches that array.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.WorkEvent;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class UIEventManager {
	
	private static final Logger c_log = Logger.getLogger(UIEventManager.class);
	
	private static final String ATTR_ICON = "icon"; //$NON-NLS-1$
	private static final String ATTR_IMAGE = "image"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_SHOWINPALETTE = "showInPalette"; //$NON-NLS-1$
	private static final String ATTR_PAGECLASS = "pageClass"; //$NON-NLS-1$
	protected static final String  ATTR_EVENT_TYPE = "eventType"; //$NON-NLS-1$
	private static final String ATTR_EVENT_FACTORY_CLASS = "eventFactoryClass"; //$NON-NLS-1$

	/**
	 * Shared instance, created by the first getUIEventManager call and then returned by every
	 * later call.
	 */
	private static UIEventManager i_uiEventManager;
	/**
	 * Filled once in the constructor. Every per-event lookup scans this array.
	 */
	private IConfigurationElement[] i_configElements;
	/**
	 * Built on the first getEvents call, so later calls return the same array and the same UIEvent
	 * objects.
	 */
	private UIEvent[] i_uiEvents;
	
	private UIEventManager() {
		PrmsUIPlugin plugin = PrmsUIPlugin.getDefault();
		String id = plugin.getBundle().getSymbolicName();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// The elements are those of the "uiEvent" extension point under this plug-in's symbolic
		// name.
		i_configElements = registry.getConfigurationElementsFor(id, "uiEvent"); //$NON-NLS-1$
	}

	public static UIEventManager getUIEventManager(){
		if(i_uiEventManager == null){
			i_uiEventManager = new UIEventManager();
		}
		return i_uiEventManager;
	}
	
	public UIEvent[] getEvents(){
		if(i_uiEvents == null){
			PrmsUIPlugin plugin = PrmsUIPlugin.getDefault();
			String id = plugin.getBundle().getSymbolicName();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] configElements = registry.getConfigurationElementsFor(id, "uiEvent"); //$NON-NLS-1$
			// Holds one UIEvent per element returned by the registry, in the same order.
			i_uiEvents = new UIEvent[configElements.length];
			for(int i = 0; i < configElements.length; i++){
				i_uiEvents[i] = new UIEvent(configElements[i]);
			}
		}
		return i_uiEvents;
	}
	
	public String getName(Event event){
		String name = "";
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			name = cfgElem.getAttribute(ATTR_NAME);
		}
		
		return name;
	}
	
	public ImageDescriptor getIconDescriptor(Event event){
		ImageDescriptor desc = null;
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			desc = getImageDescriptor(cfgElem, ATTR_ICON);
		}
		return desc;
	}
	
	public Image getIcon(Event event){
		Image img = null;
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			img = getImage(cfgElem, ATTR_ICON);
		}
		return img;
	}
	
	public ImageDescriptor getImageDescriptor(Event event){
		ImageDescriptor desc = null;
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			desc = getImageDescriptor(cfgElem, ATTR_IMAGE);
		}
		return desc;
	}
	
	public Image getImage(Event event){
		Image img = null;
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			img = getImage(cfgElem, ATTR_IMAGE);
		}
		return img;
	}
	
	public boolean showInPalette(Event event) {		
		boolean show = false;
		
		String showInPallet = null;		
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			showInPallet = cfgElem.getAttribute(ATTR_SHOWINPALETTE);
			// Only "true", in any letter case, shows the event. A missing attribute gives false.
			show = Boolean.valueOf(showInPallet).booleanValue();
		}
		return show;
	}
	
	public String getEventType(Event event){
		String eventType = "";
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			eventType = cfgElem.getAttribute(ATTR_EVENT_TYPE);
		}
		return eventType;
	}

	public IEventPropertyPageProvider getEventPropertyPageProvider(Event event){
		IEventPropertyPageProvider pageProvider = null;
		IConfigurationElement cfgElem = getMatchingConfigElement(event);
		if(cfgElem != null){
			try {
				// Each call creates a new provider. On CoreException the failure is logged and
				// null is returned.
				pageProvider = (IEventPropertyPageProvider)cfgElem.createExecutableExtension(ATTR_PAGECLASS);
			} catch (CoreException e) {
				c_log.warn("ERROR getting pageProvider: " + e);
			}
		}
		return pageProvider;
	}

	public IEventFactory getEventFactoryClass(Event event)
    {
        IEventFactory eventFactory = null;
        IConfigurationElement cfgElem = getMatchingConfigElement(event);
        if (cfgElem != null)
        {
            try
            {
                // Each call creates a new factory. On CoreException the failure is logged and null
                // is returned.
                eventFactory = (IEventFactory) cfgElem.createExecutableExtension(ATTR_EVENT_FACTORY_CLASS);
            }
            catch (CoreException e)
            {
                c_log.warn("ERROR getting event factory class: " + e);
            }
        }
        return eventFactory;
    }

	private IConfigurationElement getMatchingConfigElement(Event event){
		String type = "";
		
		// Derives the key compared against each element's eventType attribute: a WorkEvent's work
		// type or a CustomEvent's event type. Any other event keeps type "", which matches only an
		// element that declares an empty eventType.
		if (event instanceof WorkEvent) {
			WorkEvent workEvent = (WorkEvent)event;
			type = workEvent.getWork().getWorkType();
		} else if (event instanceof CustomEvent) {
			CustomEvent customEvent = (CustomEvent)event;
			type = customEvent.getEventType();
		}
		
		// A linear scan returns the first element whose eventType equals the key. If two
		// extensions declare the same type, the one earlier in the registry order wins.
		for (int i=0; i<i_configElements.length; i++) {
			String eventId = i_configElements[i].getAttribute(ATTR_EVENT_TYPE);
			if (eventId.equals(type)) {
				return i_configElements[i];
			}
		}
		
		return null;
	}	
	
	/**
	 * Gets the bundle for the configurationElement (plugin extension from the prms.ui plug-in)
	 * @param configurationElement The configurationElement which represent an event. 
	 * @return The bundle which contains this configurationElement
	 */
	private Bundle getBundle(IConfigurationElement configurationElement){
		// The declaring extension's namespace is used as the bundle symbolic name, so images load
		// from the plug-in that contributed the element.
		String pluginID = configurationElement.getDeclaringExtension().getNamespace();
		Bundle bundle = Platform.getBundle(pluginID);
		return bundle;
	}
	
	/**
	 * Obtains ImageDescriptor describe by an IConfigurationElement.
	 * @param configurationElement The configurationElement that represents an event.
	 * @param attributeName The name of the attribute of configurationElement whose image(ImageDescriptor) will be obtained.
	 * @return An ImageDescriptor as defined by the attribute specified by the attributeName argument.
	 */
	private ImageDescriptor getImageDescriptor(IConfigurationElement configurationElement, String attributeName)
	{
		// Same bundle and attribute lookup as getImage below, but it returns a cached descriptor
		// instead of an Image.
		Bundle bundle = getBundle(configurationElement);
		String imageAttribute = configurationElement.getAttribute(attributeName);
		return MgmtUIPlugin.getImageDescriptorFromCache(bundle, imageAttribute);
	}
	
	/**
	 * Obtains image/icon from configurationElement.
	 * @param configurationElement The configurationElement that represents an event
	 * @param attributeName The name of the attribute of configurationElement whose image will be obtained
	 * @return An Image as defined by the attribute specified by the attributeName argument
	 */
	private Image getImage(IConfigurationElement configurationElement, String attributeName) 
	{
		Bundle bundle = getBundle(configurationElement);
		String imageAttribute = configurationElement.getAttribute(attributeName);
		return MgmtUIPlugin.getImageFromCache(bundle, imageAttribute);
	}

}
