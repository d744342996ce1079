package com.qualara.mgmt.content.ui.properties;

import com.qualara.mgmt.content.core.model.SelectionObject;
import com.qualara.repository.schema.SelectionValue;

/**
 * One allowed value of a select custom property and whether it is selected, as the select
 * controls show and edit it.
 */
public class MultiSelectionValue
{
	private String i_name;

	private boolean i_isSelected;

	public MultiSelectionValue(String name, boolean isSelected)
	{
		i_name = name;
		i_isSelected = isSelected;
	}

	/**
	 * @return one value per selection value of the object's select value, in order
	 */
	public static MultiSelectionValue[] createValues(SelectionObject selectionObject)
	{
		SelectionValue[] selectionValues = selectionObject.getSelectValue().getSelectionValue();
		MultiSelectionValue[] values = new MultiSelectionValue[selectionValues.length];
		for (int i = 0; i < selectionValues.length; i++)
		{
			values[i] = new MultiSelectionValue(selectionValues[i].getValue(), selectionValues[i].getIsSelected());
		}
		return values;
	}

	public String getName()
	{
		return i_name;
	}

	public boolean getIsSelected()
	{
		return i_isSelected;
	}

	public void setIsSelected(boolean isSelected)
	{
		i_isSelected = isSelected;
	}
}
