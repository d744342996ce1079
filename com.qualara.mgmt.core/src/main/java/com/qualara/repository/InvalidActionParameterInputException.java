package com.qualara.repository;

/**
 * A request to the repository has an invalid parameter.
 */
public class InvalidActionParameterInputException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public InvalidActionParameterInputException(String message)
	{
		super(message);
	}
}
