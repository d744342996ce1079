/*
 * Holds the custom property values an output is stored with, as a list of the base type. An
 * element can be a date, number, text, yes/no, single-selection or multiple-selection subclass, so
 * a reader checks the runtime class to get at the value.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The custom property values an output is stored with.
 */
public class JobStepCustomProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<JobStepCustomProperty> i_jobStepCustomProperty = new ArrayList<JobStepCustomProperty>();

	public JobStepCustomProperty[] getJobStepCustomProperty() { return i_jobStepCustomProperty.toArray(new JobStepCustomProperty[i_jobStepCustomProperty.size()]); }
	/**
	 * Throws IndexOutOfBoundsException for an index below 0, or at or above the count.
	 */
	public JobStepCustomProperty getJobStepCustomProperty(int index) { return i_jobStepCustomProperty.get(index); }
	public int getJobStepCustomPropertyCount() { return i_jobStepCustomProperty.size(); }
	public void addJobStepCustomProperty(JobStepCustomProperty jobStepCustomProperty) { i_jobStepCustomProperty.add(jobStepCustomProperty); }
	public void setJobStepCustomProperty(JobStepCustomProperty[] jobStepCustomProperty) { i_jobStepCustomProperty = new ArrayList<JobStepCustomProperty>(Arrays.asList(jobStepCustomProperty)); }
	public void removeAllJobStepCustomProperty() { i_jobStepCustomProperty.clear(); }
}
