/*
 * A job object that holds lists of steps, flows, schedules and message-driven jobs, plus one
 * job-parameters object, and writes itself to and reads itself from XML through Castor. The list
 * getters hand out array snapshots, so changes go through the add, set and remove methods. Each
 * set method replaces a whole list with a fresh copy of the given array. marshal writes the
 * current state, and unmarshal builds a new instance from a reader.
 */
package com.qualara.process.scheduling;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * A job: its steps, the flows between them, its variables and its schedules.
 */
public class EventCluster extends ProcessObject
{
	private static final long serialVersionUID = 1L;
	private List<Event> i_event = new ArrayList<Event>();
	private List<EventFlow> i_eventFlow = new ArrayList<EventFlow>();
	private JobParameters i_jobParameters;
	private List<Schedule> i_schedule = new ArrayList<Schedule>();
	private List<MessageDrivenJob> i_messageBasedSchedule = new ArrayList<MessageDrivenJob>();

	/**
	 * Builds a new array on each call, so writing into it leaves the job's list unchanged; an
	 * empty list gives a zero-length array, not null.
	 */
	public Event[] getEvent() { return i_event.toArray(new Event[i_event.size()]); }
	public int getEventCount() { return i_event.size(); }
	public void addEvent(Event event) { i_event.add(event); }
	/**
	 * Copies the array into a new ArrayList, so later changes to the caller's array do not reach
	 * the job; a null array throws NullPointerException.
	 */
	public void setEvent(Event[] event) { i_event = new ArrayList<Event>(Arrays.asList(event)); }
	/**
	 * Removes the first element equal to the argument by equals and reports whether one was found;
	 * a step added twice needs two calls to remove it.
	 */
	public boolean removeEvent(Event event) { return i_event.remove(event); }
	public EventFlow[] getEventFlow() { return i_eventFlow.toArray(new EventFlow[i_eventFlow.size()]); }
	public int getEventFlowCount() { return i_eventFlow.size(); }
	public void addEventFlow(EventFlow eventFlow) { i_eventFlow.add(eventFlow); }
	public void setEventFlow(EventFlow[] eventFlow) { i_eventFlow = new ArrayList<EventFlow>(Arrays.asList(eventFlow)); }
	public boolean removeEventFlow(EventFlow eventFlow) { return i_eventFlow.remove(eventFlow); }
	public JobParameters getJobParameters() { return i_jobParameters; }
	public void setJobParameters(JobParameters jobParameters) { i_jobParameters = jobParameters; }
	public Schedule[] getSchedule() { return i_schedule.toArray(new Schedule[i_schedule.size()]); }
	/**
	 * Indexes straight into the list, so an index outside 0 to getScheduleCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Schedule getSchedule(int index) { return i_schedule.get(index); }
	public int getScheduleCount() { return i_schedule.size(); }
	public void addSchedule(Schedule schedule) { i_schedule.add(schedule); }
	public void setSchedule(Schedule[] schedule) { i_schedule = new ArrayList<Schedule>(Arrays.asList(schedule)); }
	public MessageDrivenJob[] getMessageBasedSchedule() { return i_messageBasedSchedule.toArray(new MessageDrivenJob[i_messageBasedSchedule.size()]); }
	public MessageDrivenJob getMessageBasedSchedule(int index) { return i_messageBasedSchedule.get(index); }
	public int getMessageBasedScheduleCount() { return i_messageBasedSchedule.size(); }
	public void addMessageBasedSchedule(MessageDrivenJob messageBasedSchedule) { i_messageBasedSchedule.add(messageBasedSchedule); }
	public void setMessageBasedSchedule(MessageDrivenJob[] messageBasedSchedule) { i_messageBasedSchedule = new ArrayList<MessageDrivenJob>(Arrays.asList(messageBasedSchedule)); }

	/** Writes this job as XML. */
	public void marshal(Writer out) throws MarshalException, ValidationException
	{
		Marshaller.marshal(this, out);
	}

	/** Reads a job written by marshal. */
	public static EventCluster unmarshal(Reader in) throws MarshalException, ValidationException
	{
		// The cast holds because Castor is asked for an EventCluster; input that cannot be read or
		// validated surfaces as MarshalException or ValidationException.
		return (EventCluster) Unmarshaller.unmarshal(EventCluster.class, in);
	}
}
