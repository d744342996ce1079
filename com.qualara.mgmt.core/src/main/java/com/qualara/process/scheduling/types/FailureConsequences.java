package com.qualara.process.scheduling.types;

/**
 * What the failure of a job step means for the job that holds it.
 */
public enum FailureConsequences
{
	FAIL_PARENT_CLUSTER;
}
