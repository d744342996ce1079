package com.qualara.notification.schema.jaxb;

import java.io.Serializable;

/**
 * A provider that delivers notifications, named by its type.
 */
public class NotificationProvider implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_type;

	public String getType() { return i_type; }
}
