package com.qualara.mgmt.content.core.model;

/**
 * The notification sent when a job step succeeds or fails.
 */
public class JobStepNotification extends AbstractJobStepNotification
{
}
