package com.qualara.process.scheduling;

/**
 * A reference to a step by its UUID.
 */
public class ReferenceById extends ReferenceObject
{
	private static final long serialVersionUID = 1L;
	private String i_uuid;

	public String getUuid() { return i_uuid; }
	public void setUuid(String uuid) { i_uuid = uuid; }
}
