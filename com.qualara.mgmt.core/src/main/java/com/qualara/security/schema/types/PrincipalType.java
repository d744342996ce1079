package com.qualara.security.schema.types;

/**
 * The kind of a security principal.
 */
public enum PrincipalType
{
	USER, GROUP;
}
