package com.qualara.mgmt.prms.core.model;

import java.util.List;

import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.IFieldAssistVariableProvider;

/**
 * The variables known to each run of a step that runs repeatedly.
 */
public class RecurrentSourceList implements IFieldAssistVariableProvider
{
	private List<IFieldAssistVariable> i_variables;

	public List<IFieldAssistVariable> getVariables()
	{
		return i_variables;
	}
}
