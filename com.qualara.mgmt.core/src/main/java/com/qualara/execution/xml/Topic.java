package com.qualara.execution.xml;

/**
 * A topic parameter of a step template.
 */
public class Topic extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
