package com.qualara.mgmt.content.ui.subscribers;

public interface INotificationProviderContributor
{
}
