package com.qualara.process.scheduling;

/**
 * A job step of a type other than work, named by its event type.
 */
public class CustomEvent extends Event
{
	private static final long serialVersionUID = 1L;
	private String i_eventType;

	public String getEventType() { return i_eventType; }
	public void setEventType(String eventType) { i_eventType = eventType; }
}
