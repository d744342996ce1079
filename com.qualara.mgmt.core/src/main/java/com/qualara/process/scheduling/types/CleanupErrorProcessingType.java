package com.qualara.process.scheduling.types;

/**
 * What a job step does when cleaning up its inputs fails.
 */
public enum CleanupErrorProcessingType
{
	FAILIMMEDIATELY, CONTINUEANDJOBSTEPSUCCEEDS, CONTINUEANDJOBSTEPFAILS;
}
