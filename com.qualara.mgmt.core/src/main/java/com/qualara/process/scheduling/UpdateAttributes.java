/*
 * Carries one process object whose attributes replace those of the stored object, as one command
 * among the others in an Updates list.
 */
package com.qualara.process.scheduling;

/**
 * Replaces the attributes of an object of a job.
 */
public class UpdateAttributes extends UpdateCommand
{
	private static final long serialVersionUID = 1L;
	private ProcessObject i_objectWithUpdatedAttributes;

	public ProcessObject getObjectWithUpdatedAttributes() { return i_objectWithUpdatedAttributes; }
	public void setObjectWithUpdatedAttributes(ProcessObject objectWithUpdatedAttributes) { i_objectWithUpdatedAttributes = objectWithUpdatedAttributes; }
}
