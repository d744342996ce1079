/*
 * Holds a text parameter's current value and its default as two separate strings; neither is
 * filled from the other here.
 */
package com.qualara.execution.xml;

/**
 * A text parameter of a step template.
 */
public class Simple extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private String i_default;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public String getDefault() { return i_default; }
	public void setDefault(String defaultValue) { i_default = defaultValue; }
}
