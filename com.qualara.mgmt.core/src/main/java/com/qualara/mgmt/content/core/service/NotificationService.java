package com.qualara.mgmt.content.core.service;

import java.io.IOException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import com.qualara.notification.schema.jaxb.Subscription;

/**
 * The server's notification subscriptions, kept per resource (a job or a job step) and
 * notification type.
 */
public interface NotificationService
{
	/**
	 * @return all subscriptions of the resource, of every notification type
	 */
	List<Subscription> getSubscriptions(String resourceId) throws IOException, ServiceException;

	/**
	 * Replaces the resource's subscriptions of the notification type; an empty list removes them.
	 */
	void updateSubscriptions(String resourceId, int notificationType, List<Subscription> subscriptions) throws IOException, ServiceException;
}
