package com.qualara.repository;

/**
 * A resource with the given name already exists.
 */
public class ResourceAlreadyExistsException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public ResourceAlreadyExistsException(String message)
	{
		super(message);
	}
}
