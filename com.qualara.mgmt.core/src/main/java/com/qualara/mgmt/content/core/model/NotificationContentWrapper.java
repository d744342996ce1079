/*
 * Pairs a notification with its template, which saveNotification uses when the wrapper's
 * notification is the one being saved and the template is non-null.
 */
package com.qualara.mgmt.content.core.model;

import com.qualara.notification.schema.jaxb.MessageTemplate;

/**
 * The message content that a notification dialog edited for one notification.
 */
public class NotificationContentWrapper
{
	private final Notification i_notification;

	private final MessageTemplate i_content;

	public NotificationContentWrapper(Notification notification)
	{
		i_notification = notification;
		// Read once here, so a template set on the notification later is not seen.
		i_content = notification.getNotificationTemplate();
	}

	public Notification getNotification()
	{
		return i_notification;
	}

	public MessageTemplate getContent()
	{
		return i_content;
	}
}
