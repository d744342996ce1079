/*
 * Stores a yes/no property as a primitive boolean, so an unset value reads as false, never null.
 */
package com.qualara.execution.xml;

/**
 * A yes/no custom property value.
 */
public class JobStepCustomPropertyYesNo extends JobStepCustomProperty
{
	private static final long serialVersionUID = 1L;
	private boolean i_value;

	public boolean getValue() { return i_value; }
	public void setValue(boolean value) { i_value = value; }
}
