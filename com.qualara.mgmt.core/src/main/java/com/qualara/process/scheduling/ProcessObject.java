package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Base of the objects of a job (steps, flows, works, schedules), identified by a UUID once
 * the server has stored them.
 */
public class ProcessObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_uuid;

	public String getUuid() { return i_uuid; }
	public void setUuid(String uuid) { i_uuid = uuid; }
}
