package com.qualara.mgmt.common.core.model;

/**
 * Told of every change the ManagementModel announces.
 */
public interface IManagementModelListener
{
	void managementModelEventOccurred(ManagementModelEvent event);
}
