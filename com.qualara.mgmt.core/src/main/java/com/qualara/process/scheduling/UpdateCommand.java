package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Base of the changes sent to the server to update a stored job.
 */
public class UpdateCommand implements Serializable
{
	private static final long serialVersionUID = 1L;
}
