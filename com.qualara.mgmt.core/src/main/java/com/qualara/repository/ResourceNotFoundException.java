package com.qualara.repository;

/**
 * The repository has no resource for the given identification.
 */
public class ResourceNotFoundException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message)
	{
		super(message);
	}
}
