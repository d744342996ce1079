package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * An item of a choice: the value stored and the text shown.
 */
public class Item implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private String i_display;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public String getDisplay() { return i_display; }
	public void setDisplay(String display) { i_display = display; }
}
