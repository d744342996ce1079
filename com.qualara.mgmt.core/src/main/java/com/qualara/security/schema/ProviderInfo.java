/*
 * Names a security provider by ID and domain. Both are plain strings, null until set, and no check
 * here ties the domain to the ID.
 */
package com.qualara.security.schema;

import java.io.Serializable;

/**
 * A security provider that principals come from.
 */
public class ProviderInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_providerID;
	private String i_providerDomain;

	public String getProviderID() { return i_providerID; }
	public void setProviderID(String providerID) { i_providerID = providerID; }
	public String getProviderDomain() { return i_providerDomain; }
	public void setProviderDomain(String providerDomain) { i_providerDomain = providerDomain; }
}
