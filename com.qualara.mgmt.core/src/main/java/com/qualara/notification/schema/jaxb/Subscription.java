/*
 * A serializable bean for one subscription: scalar fields with plain accessors, and two lists that
 * their getters create on demand.
 */
package com.qualara.notification.schema.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A subscription to notifications of one type for a resource: who is notified, by which
 * providers, with which template, and whether the content is attached.
 */
public class Subscription implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0, and the attach flag defaults to false, until the setters run; neither value
	 * is range-checked.
	 */
	private int i_notificationType;
	private boolean i_attachContent;
	private MessageTemplate i_messageTemplate;
	/**
	 * Both list fields stay null until their getter runs; there are no setters, so callers fill
	 * them by adding to the returned list.
	 */
	private List<SubscriberSpecifier> i_subscriberSpecifier;
	private List<NotificationProvider> i_notificationProvider;

	public int getNotificationType() { return i_notificationType; }
	public void setNotificationType(int notificationType) { i_notificationType = notificationType; }
	public boolean isAttachContent() { return i_attachContent; }
	public void setAttachContent(boolean attachContent) { i_attachContent = attachContent; }
	public MessageTemplate getMessageTemplate() { return i_messageTemplate; }
	public void setMessageTemplate(MessageTemplate messageTemplate) { i_messageTemplate = messageTemplate; }
	/**
	 * Returns the same live list on every call and creates an empty one on the first, so this
	 * getter never hands back null.
	 */
	public List<SubscriberSpecifier> getSubscriberSpecifier()
	{
		if (i_subscriberSpecifier == null)
		{
			i_subscriberSpecifier = new ArrayList<SubscriberSpecifier>();
		}
		return i_subscriberSpecifier;
	}
	public List<NotificationProvider> getNotificationProvider()
	{
		if (i_notificationProvider == null)
		{
			i_notificationProvider = new ArrayList<NotificationProvider>();
		}
		return i_notificationProvider;
	}
}
