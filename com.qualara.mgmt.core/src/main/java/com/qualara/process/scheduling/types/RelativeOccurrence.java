package com.qualara.process.scheduling.types;

/**
 * Which occurrence of its day a relative monthly schedule runs on.
 */
public enum RelativeOccurrence
{
	LAST;
}
