/*
 * An update command that carries the process object to add, null until set; the class only stores
 * it and returns it.
 */
package com.qualara.process.scheduling;

/**
 * Adds an object to a job.
 */
public class AddObject extends UpdateCommand
{
	private static final long serialVersionUID = 1L;
	private ProcessObject i_objectToBeAdded;

	public ProcessObject getObjectToBeAdded() { return i_objectToBeAdded; }
	public void setObjectToBeAdded(ProcessObject objectToBeAdded) { i_objectToBeAdded = objectToBeAdded; }
}
