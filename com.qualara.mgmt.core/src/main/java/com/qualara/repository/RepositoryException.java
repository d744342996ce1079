package com.qualara.repository;

/**
 * A failure reported by the repository.
 */
public class RepositoryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RepositoryException(String message)
	{
		super(message);
	}
}
