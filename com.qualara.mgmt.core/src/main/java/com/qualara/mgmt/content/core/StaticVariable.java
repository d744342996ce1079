package com.qualara.mgmt.content.core;

/**
 * A field assist variable with a fixed name, such as the variables that the server fills in for
 * every job run.
 */
public class StaticVariable implements IFieldAssistVariable
{
	public static final StaticVariable JOB_DATE = new StaticVariable("Job.Date", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOB_TIME = new StaticVariable("Job.Time", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOB_TIMESTAMP = new StaticVariable("Job.Timestamp", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOB_EXECUTION_ID = new StaticVariable("Job.ExecutionId", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOB_USERNAME = new StaticVariable("Job.UserName", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOB_USERDOMAIN = new StaticVariable("Job.UserDomain", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOBSTEP_EXECUTION_ID = new StaticVariable("Job.Step.ExecutionId", FieldAssistVariableType.STRING); //$NON-NLS-1$

	public static final StaticVariable JOBSTEP_LABEL = new StaticVariable("Job.Step.Label", FieldAssistVariableType.STRING); //$NON-NLS-1$

	private final String i_name;

	public StaticVariable(String name, FieldAssistVariableType type)
	{
		i_name = name;
	}

	public String getName()
	{
		return i_name;
	}

	public String getFormattedName()
	{
		return "${" + i_name + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
