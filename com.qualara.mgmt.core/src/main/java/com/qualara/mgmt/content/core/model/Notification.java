package com.qualara.mgmt.content.core.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.notification.schema.jaxb.MessageTemplate;
import com.qualara.notification.schema.jaxb.Subscription;

/**
 * The notification sent for one event (notification type) of a resource, a job or a job step: its
 * message template and its recipients, those sent links to the content and those sent the content
 * as attachments. It is loaded from and saved to the server's notification service as
 * subscriptions.
 */
public abstract class Notification implements Cloneable
{
	private ContentManagementServer i_contentManagementServer;

	private NotificationService i_notificationService;

	private String i_resourceId;

	private int i_notificationType;

	private MessageTemplate i_template;

	private boolean i_templateUpdated;

	private SubscriberWrapper i_subscribersLinks = new SubscriberWrapper();

	private SubscriberWrapper i_subscribersAttachments = new SubscriberWrapper();

	public void setContentManagementServer(ContentManagementServer server)
	{
		i_contentManagementServer = server;
	}

	public void setNotificationServer(NotificationService notificationService)
	{
		i_notificationService = notificationService;
	}

	public void setResourceId(String resourceId)
	{
		i_resourceId = resourceId;
	}

	public void setNotificationType(int notificationType)
	{
		i_notificationType = notificationType;
	}

	public MessageTemplate getNotificationTemplate()
	{
		return i_template;
	}

	/**
	 * Gives the notification a new, empty message template.
	 */
	public void setTemplate()
	{
		i_template = new MessageTemplate();
	}

	public void setTemplateUpdated(boolean templateUpdated)
	{
		i_templateUpdated = templateUpdated;
	}

	public SubscriberWrapper getSubscribersLinks()
	{
		return i_subscribersLinks;
	}

	public SubscriberWrapper getSubscribersAttachments()
	{
		return i_subscribersAttachments;
	}

	/**
	 * @return all subscriptions of the resource, of every notification type
	 */
	public List<Subscription> getGeneralSubscription(String resourceId) throws IOException, ServiceException
	{
		return i_notificationService.getSubscriptions(resourceId);
	}

	/**
	 * Loads the recipients and template of this notification's type from the server.
	 */
	public void retrieveNotification() throws IOException, ServiceException
	{
		retrieveNotification(getGeneralSubscription(i_resourceId));
	}

	/**
	 * Takes the recipients and template of this notification's type from the resource's
	 * subscriptions.
	 */
	public void retrieveNotification(List<Subscription> subscriptions)
	{
		i_subscribersLinks = new SubscriberWrapper();
		i_subscribersAttachments = new SubscriberWrapper();
		for (Subscription subscription : subscriptions)
		{
			if (subscription.getNotificationType() == i_notificationType)
			{
				SubscriberWrapper subscribers = subscription.isAttachContent() ? i_subscribersAttachments : i_subscribersLinks;
				subscribers.getSubscriberSpecifiers().addAll(subscription.getSubscriberSpecifier());
				subscribers.getNotificationProviders().addAll(subscription.getNotificationProvider());
				i_template = subscription.getMessageTemplate();
			}
		}
	}

	/**
	 * Saves the recipients and template of this notification's type to the server, the template
	 * taken from the dialog's content for this notification when there is one.
	 */
	public void saveNotification(NotificationContentWrapper[] contents) throws IOException, ServiceException
	{
		for (int i = 0; contents != null && i < contents.length; i++)
		{
			if (contents[i].getNotification() == this && contents[i].getContent() != null)
			{
				i_template = contents[i].getContent();
			}
		}
		List<Subscription> subscriptions = new ArrayList<Subscription>();
		addSubscription(subscriptions, i_subscribersLinks, false);
		addSubscription(subscriptions, i_subscribersAttachments, true);
		i_notificationService.updateSubscriptions(i_resourceId, i_notificationType, subscriptions);
	}

	private void addSubscription(List<Subscription> subscriptions, SubscriberWrapper subscribers, boolean attachContent)
	{
		if (!subscribers.getSubscriberSpecifiers().isEmpty() || !subscribers.getNotificationProviders().isEmpty())
		{
			Subscription subscription = new Subscription();
			subscription.setNotificationType(i_notificationType);
			subscription.setAttachContent(attachContent);
			subscription.setMessageTemplate(i_template);
			subscription.getSubscriberSpecifier().addAll(subscribers.getSubscriberSpecifiers());
			subscription.getNotificationProvider().addAll(subscribers.getNotificationProviders());
			subscriptions.add(subscription);
		}
	}

	/**
	 * Removes this notification's subscriptions from the server.
	 */
	public void deleteNotification() throws IOException, ServiceException
	{
		i_notificationService.updateSubscriptions(i_resourceId, i_notificationType, new ArrayList<Subscription>());
	}

	/**
	 * Removes this notification's recipients and template, on the server too.
	 */
	public void clearNotification() throws IOException, ServiceException
	{
		deleteNotification();
		i_subscribersLinks = new SubscriberWrapper();
		i_subscribersAttachments = new SubscriberWrapper();
		i_template = null;
	}

	/**
	 * @return a copy whose recipient lists can be changed without changing this notification
	 */
	public Notification copy()
	{
		try
		{
			Notification copy = (Notification) clone();
			copy.i_subscribersLinks = copy(i_subscribersLinks);
			copy.i_subscribersAttachments = copy(i_subscribersAttachments);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static SubscriberWrapper copy(SubscriberWrapper subscribers)
	{
		SubscriberWrapper copy = new SubscriberWrapper();
		copy.getSubscriberSpecifiers().addAll(subscribers.getSubscriberSpecifiers());
		copy.getNotificationProviders().addAll(subscribers.getNotificationProviders());
		return copy;
	}
}
