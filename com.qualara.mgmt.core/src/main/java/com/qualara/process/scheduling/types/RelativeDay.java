package com.qualara.process.scheduling.types;

/**
 * The day a relative monthly schedule counts.
 */
public enum RelativeDay
{
	DAY;
}
