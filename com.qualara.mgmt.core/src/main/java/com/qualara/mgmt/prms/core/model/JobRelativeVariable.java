package com.qualara.mgmt.prms.core.model;

import com.qualara.mgmt.content.core.IFieldAssistVariable;

/**
 * The variable that stands for the repository folder of the running job, so that a step's input or
 * output location can be given relative to the job.
 */
public class JobRelativeVariable implements IFieldAssistVariable
{
	public String getName()
	{
		return "Job.Location"; //$NON-NLS-1$
	}

	public String getFormattedName()
	{
		return "${" + getName() + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
