package com.qualara.repository.schema;

/**
 * Identifies a repository resource by its ID.
 */
public class ResourceID extends Identifier
{
	private static final long serialVersionUID = 1L;
}
