/*
 * Stores the one selected string of a single-selection property; nothing checks it against a list
 * of options.
 */
package com.qualara.execution.xml;

/**
 * A single selection custom property value.
 */
public class JobStepCustomPropertySingleSelect extends JobStepCustomProperty
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
