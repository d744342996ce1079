package com.qualara.execution.xml;

/**
 * A yes/no parameter of a step template.
 */
public class Boolean extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private boolean i_value;

	public boolean getValue() { return i_value; }
	public void setValue(boolean value) { i_value = value; }
}
