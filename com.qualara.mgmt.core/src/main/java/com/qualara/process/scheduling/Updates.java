/*
 * Collects update commands in the order they are added, in a list that starts empty, so a new
 * Updates holds zero commands rather than null.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes that update a stored job, in order.
 */
public class Updates implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<UpdateCommand> i_updateCommand = new ArrayList<UpdateCommand>();

	/**
	 * Builds a new array on each call, so changing the returned array leaves the list untouched.
	 */
	public UpdateCommand[] getUpdateCommand() { return i_updateCommand.toArray(new UpdateCommand[i_updateCommand.size()]); }
	public UpdateCommand getUpdateCommand(int index) { return i_updateCommand.get(index); }
	public int getUpdateCommandCount() { return i_updateCommand.size(); }
	public void addUpdateCommand(UpdateCommand updateCommand) { i_updateCommand.add(updateCommand); }
}
