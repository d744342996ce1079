package com.qualara.mgmt.content.core.model;

import com.qualara.notification.schema.jaxb.MessageTemplate;

/**
 * The notification that a notification job step sends when it runs. Its message is what the step
 * is for, so it always has a template: a new, empty one until a message is saved.
 */
public class NotificationForNotificationJobStep extends JobStepNotification
{
	@Override
	public MessageTemplate getNotificationTemplate()
	{
		if (super.getNotificationTemplate() == null)
		{
			setTemplate();
		}
		return super.getNotificationTemplate();
	}
}
