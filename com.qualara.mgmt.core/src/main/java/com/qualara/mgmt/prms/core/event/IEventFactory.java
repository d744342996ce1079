package com.qualara.mgmt.prms.core.event;

import com.qualara.process.scheduling.Event;

/**
 * Makes the events of one step kind: the class named by the eventFactoryClass attribute of a
 * uiEvent contribution of the job plug-in.
 */
public interface IEventFactory
{
	/**
	 * @return a new event of this kind with its default settings
	 */
	Event createNewEvent();

	/**
	 * @return a copy of the event's settings, for a pasted step
	 */
	Event makeCopy(Event event);
}
