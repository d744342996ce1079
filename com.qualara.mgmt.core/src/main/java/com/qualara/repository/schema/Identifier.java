/*
 * Wraps the string that identifies a repository resource, as used in specifiers and topic lists.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * Identifies a repository resource.
 */
public class Identifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
