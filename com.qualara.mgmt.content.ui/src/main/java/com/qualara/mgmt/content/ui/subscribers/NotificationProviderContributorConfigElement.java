package com.qualara.mgmt.content.ui.subscribers;

public class NotificationProviderContributorConfigElement
{
}
