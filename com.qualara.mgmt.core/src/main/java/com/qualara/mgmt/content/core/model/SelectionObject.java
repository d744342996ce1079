package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.SelectValue;

/**
 * The value of a selection custom property: its choices, some of them selected.
 */
public class SelectionObject
{
	private final SelectValue i_selectValue;

	public SelectionObject(SelectValue selectValue)
	{
		i_selectValue = selectValue;
	}

	public SelectValue getSelectValue()
	{
		return i_selectValue;
	}
}
