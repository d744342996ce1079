package com.qualara.execution.xml.types;

/**
 * How the expiration of a job step output is given.
 */
public enum ExpirationModeType
{
	AFTERPERIOD, ONDATE;
}
