package com.qualara.mgmt.prms.core.work;

import com.qualara.process.scheduling.Work;

/**
 * Creates the work of one work type, the class named by the factoryClass attribute of a work type
 * contributed to the extension point com.qualara.mgmt.core.workTypes.
 */
public interface IWorkFactory
{
	/**
	 * @return a new work of this type with its default settings
	 */
	Work createNewWork();

	/**
	 * @param template the execution template of a repository file
	 * @return a new work that runs the file, or null when templates are not supported
	 */
	Work createNewWork(String template);

	/**
	 * @return a copy of the work, for a pasted step
	 */
	Work makeCopy(Work work);
}
