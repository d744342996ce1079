/*
 * A Work subclass that adds a command string and a working-directory string, both null until set;
 * the class only stores them and does not run anything itself.
 */
package com.qualara.process.scheduling;

/**
 * Work that runs a command line.
 */
public class CommandWork extends Work
{
	private static final long serialVersionUID = 1L;
	private String i_commandToRun;
	private String i_workingDirectory;

	public String getCommandToRun() { return i_commandToRun; }
	public void setCommandToRun(String commandToRun) { i_commandToRun = commandToRun; }
	public String getWorkingDirectory() { return i_workingDirectory; }
	public void setWorkingDirectory(String workingDirectory) { i_workingDirectory = workingDirectory; }
}
