/*
 * Stores a date-valued custom property; the Date reference is kept as given, not copied, and may
 * be null.
 */
package com.qualara.execution.xml;

import java.util.Date;

/**
 * A date custom property value.
 */
public class JobStepCustomPropertyDate extends JobStepCustomProperty
{
	private static final long serialVersionUID = 1L;
	private Date i_value;

	public Date getValue() { return i_value; }
	public void setValue(Date value) { i_value = value; }
}
