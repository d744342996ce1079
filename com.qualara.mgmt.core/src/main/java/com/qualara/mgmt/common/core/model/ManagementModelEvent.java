package com.qualara.mgmt.common.core.model;

import java.util.EventObject;

/**
 * A change in the management model: its source is the server or repository object concerned, its
 * type one of ManagementModel.ADD, REMOVE or UPDATE.
 */
public class ManagementModelEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final int i_type;

	public ManagementModelEvent(Object source, int type)
	{
		super(source);
		i_type = type;
	}

	public int getType()
	{
		return i_type;
	}
}
