package com.qualara.process.scheduling.types;

/**
 * What happens to a job step's inputs after the step has run.
 */
public enum CleanupType
{
	NONE, DELETE, EXPIRE, MOVE;
}
