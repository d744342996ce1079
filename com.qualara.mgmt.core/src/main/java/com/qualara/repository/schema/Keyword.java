/*
 * Wraps the string value of one keyword, which AssociatedKeywordList holds for a resource.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * A keyword of a repository resource.
 */
public class Keyword implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
