package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.process.scheduling.JobParameter;

/**
 * A variable of the job (a job parameter), offered by field assist as ${JobVariable.name}.
 */
public class JobFieldAssistVariable implements IFieldAssistVariable
{
	private JobParameter i_parameter;

	public JobFieldAssistVariable(JobParameter parameter)
	{
		i_parameter = parameter;
	}

	public String getName()
	{
		return "JobVariable." + i_parameter.getName(); //$NON-NLS-1$
	}

	public String getFormattedName()
	{
		return "${" + getName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the parameter's description followed by its default value, e.g. "Region [north]"
	 */
	public String getFormattedDescription()
	{
		String description = i_parameter.getDescription() == null ? "" : i_parameter.getDescription(); //$NON-NLS-1$
		return i_parameter.getDefault() == null ? description : description + " [" + i_parameter.getDefault() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
