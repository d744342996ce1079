/*
 * A serializable, ordered list of job variables, with array, index, enumeration and iterator
 * access; entries with the same name are not rejected.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * The variables of a job.
 */
public class JobParameters implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<JobParameter> i_parameter = new ArrayList<JobParameter>();

	public JobParameter[] getParameter() { return i_parameter.toArray(new JobParameter[i_parameter.size()]); }
	public JobParameter getParameter(int index) { return i_parameter.get(index); }
	public int getParameterCount() { return i_parameter.size(); }
	public void addParameter(JobParameter parameter) { i_parameter.add(parameter); }
	public void setParameter(JobParameter[] parameter) { i_parameter = new ArrayList<JobParameter>(Arrays.asList(parameter)); }
	/**
	 * Removes the first entry equal to the argument by equals and returns whether one was removed.
	 */
	public boolean removeParameter(JobParameter parameter) { return i_parameter.remove(parameter); }
	/**
	 * Collections.enumeration wraps an iterator over the live list, so changing the list while
	 * enumerating makes the enumeration fail fast.
	 */
	public Enumeration<JobParameter> enumerateParameter() { return Collections.enumeration(i_parameter); }
	public Iterator<JobParameter> iterateParameter() { return i_parameter.iterator(); }
}
