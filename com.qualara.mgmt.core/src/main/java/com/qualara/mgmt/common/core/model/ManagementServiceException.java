package com.qualara.mgmt.common.core.model;

/**
 * A failure reported by a server service.
 */
public class ManagementServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ManagementServiceException(String message)
	{
		super(message);
	}

	public ManagementServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
