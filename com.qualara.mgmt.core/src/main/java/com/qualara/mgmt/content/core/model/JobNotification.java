package com.qualara.mgmt.content.core.model;

/**
 * The notification sent when a job succeeds or fails; its resource id is the job's.
 */
public class JobNotification extends Notification
{
}
