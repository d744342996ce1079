/*
 * A serializable bean of three strings, all null until set and stored as given.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * A job variable with its default value.
 */
public class JobParameter implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private String i_default;
	private String i_description;

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public String getDefault() { return i_default; }
	/**
	 * The parameter is called defaultValue because default is a Java keyword; the value is stored
	 * as given, null included.
	 */
	public void setDefault(String defaultValue) { i_default = defaultValue; }
	public String getDescription() { return i_description; }
	public void setDescription(String description) { i_description = description; }
}
