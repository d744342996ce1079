package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The MIME type of a repository file.
 */
public class MimeType implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
