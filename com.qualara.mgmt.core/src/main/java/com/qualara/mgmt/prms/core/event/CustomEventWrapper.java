package com.qualara.mgmt.prms.core.event;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.process.scheduling.CustomEvent;

/**
 * A job step whose event is a custom event (for example a message-driven step) rather than a work
 * event. Its copies are made by the event factory that the job plug-in's uiEvent contribution names
 * for the event type.
 */
public class CustomEventWrapper extends EventWrapper
{
	private static final Logger c_logger = Logger.getLogger(CustomEventWrapper.class);

	public CustomEventWrapper(CustomEvent event, BaseManagementServer server)
	{
		super(event, server);
	}

	public CustomEvent getPrmsCustomEvent()
	{
		return (CustomEvent) i_event;
	}

	@Override
	public Object clone()
	{
		String eventType = getPrmsCustomEvent().getEventType();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.qualara.mgmt.prms.ui", "uiEvent")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			if (eventType.equals(element.getAttribute("eventType"))) //$NON-NLS-1$
			{
				try
				{
					IEventFactory factory = (IEventFactory) element.createExecutableExtension("eventFactoryClass"); //$NON-NLS-1$
					return copyPlacement(new CustomEventWrapper((CustomEvent) factory.makeCopy(i_event), i_server));
				}
				catch (CoreException e)
				{
					c_logger.error("Could not create the event factory of " + eventType, e); //$NON-NLS-1$
				}
			}
		}
		return null;
	}
}
