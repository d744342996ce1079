package com.qualara.mgmt.content.core.model;

/**
 * The notification that a notification job step sends when it runs.
 */
public class NotificationForNotificationJobStep extends JobStepNotification
{
}
