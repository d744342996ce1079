package com.qualara.mgmt.content.core.model;

import java.util.ArrayList;
import java.util.List;

import com.qualara.notification.schema.jaxb.NotificationProvider;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;

/**
 * The recipients of a notification that are sent its content one way (as links or as
 * attachments): subscribers with their delivery devices, and notification providers.
 */
public class SubscriberWrapper
{
	private final List<SubscriberSpecifier> i_subscriberSpecifiers = new ArrayList<SubscriberSpecifier>();

	private final List<NotificationProvider> i_notificationProviders = new ArrayList<NotificationProvider>();

	public List<SubscriberSpecifier> getSubscriberSpecifiers()
	{
		return i_subscriberSpecifiers;
	}

	public List<NotificationProvider> getNotificationProviders()
	{
		return i_notificationProviders;
	}
}
