package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.IFieldAssistVariable;

/**
 * A variable that has a value in each run of a step that runs repeatedly, offered by field assist
 * in that step's notifications.
 */
public class RecurrentVariable implements IFieldAssistVariable
{
	private String i_name;
	private String i_description;

	public String getName()
	{
		return i_name;
	}

	public void setName(String name)
	{
		i_name = name;
	}

	public String getDescription()
	{
		return i_description;
	}

	public String getFormattedName()
	{
		return "${" + i_name + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
