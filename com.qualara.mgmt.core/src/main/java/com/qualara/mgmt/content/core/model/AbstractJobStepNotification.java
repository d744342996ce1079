package com.qualara.mgmt.content.core.model;

/**
 * A notification of a job step; its resource id is the step's (event's) uuid.
 */
public abstract class AbstractJobStepNotification extends Notification
{
}
