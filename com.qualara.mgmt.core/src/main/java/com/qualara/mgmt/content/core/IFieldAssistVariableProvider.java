package com.qualara.mgmt.content.core;

import java.util.List;

/**
 * A source of field assist variables, such as a list that a job step iterates over.
 */
public interface IFieldAssistVariableProvider
{
	List<IFieldAssistVariable> getVariables();
}
