/*
 * Holds the name, command line and working directory of the command a step runs. They are plain
 * strings, stored as given without parsing or checking; ScheduleParameters holds one of these.
 */
package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * The command a generic step runs.
 */
public class Executable implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private String i_commandLine;
	private String i_workingDirectory;

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public String getCommandLine() { return i_commandLine; }
	public void setCommandLine(String commandLine) { i_commandLine = commandLine; }
	public String getWorkingDirectory() { return i_workingDirectory; }
	public void setWorkingDirectory(String workingDirectory) { i_workingDirectory = workingDirectory; }
}
