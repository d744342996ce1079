/*
 * A serializable, ordered list of name/value entries, exposed as array copies, by index, or
 * through a live iterator; duplicate names are not rejected.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The job variable values of a run or schedule.
 */
public class JobParameterValues implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<JobParameterValue> i_parameterValue = new ArrayList<JobParameterValue>();

	public JobParameterValue[] getParameterValue() { return i_parameterValue.toArray(new JobParameterValue[i_parameterValue.size()]); }
	public JobParameterValue getParameterValue(int index) { return i_parameterValue.get(index); }
	public int getParameterValueCount() { return i_parameterValue.size(); }
	public void addParameterValue(JobParameterValue parameterValue) { i_parameterValue.add(parameterValue); }
	public void setParameterValue(JobParameterValue[] parameterValue) { i_parameterValue = new ArrayList<JobParameterValue>(Arrays.asList(parameterValue)); }
	/**
	 * Unlike the array getter, this iterator runs over the live list, so its remove changes this
	 * object, and adding an entry during iteration makes the next step throw
	 * ConcurrentModificationException.
	 */
	public Iterator<JobParameterValue> iterateParameterValue() { return i_parameterValue.iterator(); }
}
