package com.qualara.mgmt.content.ui;

/**
 * Told when the actions a control offers may have become enabled or disabled.
 */
public interface IEnablementStatusChangedListener
{
	void enablementChanged();
}
