/*
 * Describes a step template: the executor class name, the repository location and id of the object
 * it runs, a marker string and its ScheduleParameters. Every field is independent and may be null;
 * none is checked.
 */
package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * A step template: the executor class, the repository object it runs and its parameters.
 */
public class Job implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_javaClass;
	private String i_repositoryUrl;
	private String i_repositoryId;
	private String i_marker;
	/**
	 * This is the root of the parameter tree. ScheduleParameters holds the top-level nodes, and
	 * the items of those nodes hold the parameters.
	 */
	private ScheduleParameters i_scheduleParameters;

	public String getJavaClass() { return i_javaClass; }
	public void setJavaClass(String javaClass) { i_javaClass = javaClass; }
	public String getRepositoryUrl() { return i_repositoryUrl; }
	public void setRepositoryUrl(String repositoryUrl) { i_repositoryUrl = repositoryUrl; }
	public String getRepositoryId() { return i_repositoryId; }
	public void setRepositoryId(String repositoryId) { i_repositoryId = repositoryId; }
	public String getMarker() { return i_marker; }
	public void setMarker(String marker) { i_marker = marker; }
	public ScheduleParameters getScheduleParameters() { return i_scheduleParameters; }
	public void setScheduleParameters(ScheduleParameters scheduleParameters) { i_scheduleParameters = scheduleParameters; }
}
