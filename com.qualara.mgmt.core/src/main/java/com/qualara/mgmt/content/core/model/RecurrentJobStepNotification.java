package com.qualara.mgmt.content.core.model;

/**
 * The notification sent for each iteration of a recurrent (iterating) job step that succeeds or
 * fails.
 */
public class RecurrentJobStepNotification extends AbstractJobStepNotification
{
}
