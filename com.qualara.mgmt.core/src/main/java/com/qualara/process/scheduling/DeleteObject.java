package com.qualara.process.scheduling;

/**
 * Deletes the object with a UUID from a job.
 */
public class DeleteObject extends UpdateCommand
{
	private static final long serialVersionUID = 1L;
	private String i_uuid;

	public void setUuid(String uuid) { i_uuid = uuid; }
}
