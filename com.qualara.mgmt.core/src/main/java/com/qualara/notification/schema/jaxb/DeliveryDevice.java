/*
 * A serializable bean that pairs a delivery address string with a protocol; both fields start
 * null, and the plain accessors store and return them as given, with no checks.
 */
package com.qualara.notification.schema.jaxb;

import java.io.Serializable;

/**
 * Where a subscriber receives notifications: an address for a protocol.
 */
public class DeliveryDevice implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_address;
	private ProtocolType i_protocolType;

	public String getAddress() { return i_address; }
	public void setAddress(String address) { i_address = address; }
	public ProtocolType getProtocolType() { return i_protocolType; }
	public void setProtocolType(ProtocolType protocolType) { i_protocolType = protocolType; }
}
