/*
 * Holds the title text of a repository resource, which stays null until setValue is called.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The title of a repository resource.
 */
public class Title implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
