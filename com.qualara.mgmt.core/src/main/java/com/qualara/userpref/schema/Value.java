/*
 * Wraps one preference value as a string, held in ValueArray lists; it is null until setContent is
 * called.
 */
package com.qualara.userpref.schema;

import java.io.Serializable;

/**
 * A preference value.
 */
public class Value implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_content;

	public String getContent() { return i_content; }
	public void setContent(String content) { i_content = content; }
}
