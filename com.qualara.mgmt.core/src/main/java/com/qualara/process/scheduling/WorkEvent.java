/*
 * Links a job step to the work it does and to its cleanup options. Both are plain references that
 * stay null until set.
 */
package com.qualara.process.scheduling;

/**
 * A job step that does a piece of work.
 */
public class WorkEvent extends Event
{
	private static final long serialVersionUID = 1L;
	private Work i_work;
	private CleanupOptions i_cleanupOptions;

	public Work getWork() { return i_work; }
	public void setWork(Work work) { i_work = work; }
	public CleanupOptions getCleanupOptions() { return i_cleanupOptions; }
	public void setCleanupOptions(CleanupOptions cleanupOptions) { i_cleanupOptions = cleanupOptions; }
}
