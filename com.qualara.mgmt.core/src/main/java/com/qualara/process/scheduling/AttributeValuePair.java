/*
 * A serializable pair of strings, a name and a value, both null until set; GenericWork keeps an
 * ordered list of these.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * A named value of a generic work.
 */
public class AttributeValuePair implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_attributeName;
	private String i_value;

	public String getAttributeName() { return i_attributeName; }
	public void setAttributeName(String attributeName) { i_attributeName = attributeName; }
	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
