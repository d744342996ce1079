/*
 * A serializable holder for one list of delivery devices, which is created only when it is first
 * asked for.
 */
package com.qualara.notification.schema.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A subscriber of a notification and its delivery devices.
 */
public class SubscriberSpecifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<DeliveryDevice> i_deliveryDevice;

	/**
	 * Creates the list on the first call and then returns that same live list, so callers add
	 * devices through it; there is no setter.
	 */
	public List<DeliveryDevice> getDeliveryDevice()
	{
		if (i_deliveryDevice == null)
		{
			i_deliveryDevice = new ArrayList<DeliveryDevice>();
		}
		return i_deliveryDevice;
	}
}
