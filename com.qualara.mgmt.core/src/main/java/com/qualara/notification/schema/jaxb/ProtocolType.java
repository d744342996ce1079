package com.qualara.notification.schema.jaxb;

/**
 * The protocol of a delivery device.
 */
public enum ProtocolType
{
	SMTP;
}
