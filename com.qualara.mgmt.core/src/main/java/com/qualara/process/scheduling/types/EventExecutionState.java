package com.qualara.process.scheduling.types;

/**
 * State of a job or job step execution; getType() is the numeric state code.
 */
public enum EventExecutionState
{
	DUMMY("dummy"),
	INITIALIZING("initializing"),
	QUEUED("queued"),
	RUNNING("running"),
	ENDED("ended"),
	CASCADE("cascade"),
	ERROR("error"),
	CASCADE_ERROR("cascadeError"),
	CANCELING("canceling"),
	CANCELED("canceled"),
	CANCEL_PENDING_CASCADE("cancelPendingCascade"),
	CASCADE_CANCELED("cascadeCanceled"),
	JOINING("joining"),
	NEVER_JOINED("neverJoined");

	private final String i_value;

	private EventExecutionState(String value) { i_value = value; }

	/** The numeric code of this value: its position in the declaration. */
	public int getType() { return ordinal(); }

	/** The value as written in XML. */
	@Override
	public String toString() { return i_value; }
}
