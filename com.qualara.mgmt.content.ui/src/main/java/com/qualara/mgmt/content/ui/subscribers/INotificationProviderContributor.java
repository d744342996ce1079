package com.qualara.mgmt.content.ui.subscribers;

import com.qualara.notification.schema.jaxb.NotificationProvider;

/**
 * Contributed for one type of notification provider (a delivery channel other than e-mail): tells
 * how a subscription through such a provider is shown to the user.
 */
public interface INotificationProviderContributor
{
	String getDisplayValue(NotificationProvider provider);
}
