package com.qualara.mgmt.content.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the notifications that dialogs edit.
 */
public class SubscriberHelper
{
	/**
	 * @return copies of the notifications, so that editing them leaves the originals unchanged
	 */
	public static List<Notification> copyNotifications(List<Notification> notifications)
	{
		List<Notification> copies = new ArrayList<Notification>();
		for (Notification notification : notifications)
		{
			copies.add(notification.copy());
		}
		return copies;
	}
}
