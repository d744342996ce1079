package com.qualara.mgmt.content.core;

/**
 * The kind of value a field assist variable stands for.
 */
public enum FieldAssistVariableType
{
	STRING
}
