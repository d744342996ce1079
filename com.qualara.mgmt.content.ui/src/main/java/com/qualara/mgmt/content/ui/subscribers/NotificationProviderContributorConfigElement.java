package com.qualara.mgmt.content.ui.subscribers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One contribution of a notification provider contributor: the provider type it applies to
 * (attribute appliesTo) and its class (attribute class), created on first use.
 */
public class NotificationProviderContributorConfigElement
{
	private IConfigurationElement i_element;

	private INotificationProviderContributor i_contributor;

	public NotificationProviderContributorConfigElement(IConfigurationElement element)
	{
		i_element = element;
	}

	public String getAppliesToId()
	{
		return i_element.getAttribute("appliesTo"); //$NON-NLS-1$
	}

	public INotificationProviderContributor getNotificationProviderContributor() throws CoreException
	{
		if (i_contributor == null)
		{
			i_contributor = (INotificationProviderContributor) i_element.createExecutableExtension("class"); //$NON-NLS-1$
		}
		return i_contributor;
	}
}
