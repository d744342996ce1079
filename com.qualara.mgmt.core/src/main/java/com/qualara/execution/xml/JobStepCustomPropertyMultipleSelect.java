/*
 * Stores the selected strings of a multiple-selection property; the array itself is kept and
 * returned, not copied.
 */
package com.qualara.execution.xml;

/**
 * A multiple selection custom property value.
 */
public class JobStepCustomPropertyMultipleSelect extends JobStepCustomProperty
{
	private static final long serialVersionUID = 1L;
	private String[] i_value;

	public String[] getValue() { return i_value; }
	public void setValue(String[] value) { i_value = value; }
}
