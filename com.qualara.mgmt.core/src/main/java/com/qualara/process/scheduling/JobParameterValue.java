package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * The value a run or schedule gives a job variable.
 */
public class JobParameterValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private String i_value;

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
