/*
 * Pairs a resource identifier with a version, which may stay null, so a request can name a
 * resource or one of its versions.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * Names a repository resource, and optionally one of its versions.
 */
public class IdentificationSpecifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Identifier i_identifier;
	private Version i_version;

	public Identifier getIdentifier() { return i_identifier; }
	public void setIdentifier(Identifier identifier) { i_identifier = identifier; }
	public Version getVersion() { return i_version; }
	public void setVersion(Version version) { i_version = version; }
}
