/*
 * A process object that holds a step's name, failure consequences, iteration-list string,
 * parent-wait flag and x/y position; CustomEvent extends it with an event type.
 */
package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.FailureConsequences;

/**
 * A step of a job.
 */
public class Event extends ProcessObject
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private FailureConsequences i_failureConsequences;
	private String i_consumeIterationList;
	private boolean i_waitForParents;
	/**
	 * Plain ints that default to 0; the setters store any value, negative ones included, with no
	 * range checks.
	 */
	private int i_xLocation;
	private int i_yLocation;

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public FailureConsequences getFailureConsequences() { return i_failureConsequences; }
	public void setFailureConsequences(FailureConsequences failureConsequences) { i_failureConsequences = failureConsequences; }
	public String getConsumeIterationList() { return i_consumeIterationList; }
	public void setConsumeIterationList(String consumeIterationList) { i_consumeIterationList = consumeIterationList; }
	/**
	 * Defaults to false until set; the getter uses the get prefix rather than is.
	 */
	public boolean getWaitForParents() { return i_waitForParents; }
	public void setWaitForParents(boolean waitForParents) { i_waitForParents = waitForParents; }
	public int getXLocation() { return i_xLocation; }
	public void setXLocation(int xLocation) { i_xLocation = xLocation; }
	public int getYLocation() { return i_yLocation; }
	public void setYLocation(int yLocation) { i_yLocation = yLocation; }
}
