package com.qualara.repository;

/**
 * The user may not do this with the resource.
 */
public class ResourceAuthorizationException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public ResourceAuthorizationException(String message)
	{
		super(message);
	}
}
