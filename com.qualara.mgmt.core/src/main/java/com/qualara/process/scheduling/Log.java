package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * The log of a job step execution.
 */
public class Log implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_logAsString;

	public String getLogAsString() { return i_logAsString; }
}
