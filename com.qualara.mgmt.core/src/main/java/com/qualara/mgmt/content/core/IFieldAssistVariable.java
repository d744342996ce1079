package com.qualara.mgmt.content.core;

/**
 * A variable offered by field assist (content proposals) and written into a field as ${name}.
 */
public interface IFieldAssistVariable
{
	String getName();

	/**
	 * @return the form inserted into a field: ${name}
	 */
	String getFormattedName();
}
