package com.qualara.mgmt.prms.core.model;

import java.util.List;

import com.qualara.mgmt.content.core.IFieldAssistVariable;

/**
 * An iteration list a step produces: its variables (IterativeVariable) have a value for each item
 * that a consuming step iterates over.
 */
public class IterativeSourceList extends RecurrentSourceList
{
	public IterativeSourceList(List<IFieldAssistVariable> variables)
	{
		super(variables);
	}
}
