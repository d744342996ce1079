/*
 * Stores a number property as a boxed Double, so an unset value is null rather than 0.
 */
package com.qualara.execution.xml;

/**
 * A number custom property value.
 */
public class JobStepCustomPropertyNumber extends JobStepCustomProperty
{
	private static final long serialVersionUID = 1L;
	private Double i_value;

	public Double getValue() { return i_value; }
	public void setValue(Double value) { i_value = value; }
}
