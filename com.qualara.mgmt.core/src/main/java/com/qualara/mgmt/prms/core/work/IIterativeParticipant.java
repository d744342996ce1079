package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;

/**
 * The part a job step plays in iteration: it may produce named lists that later steps iterate over,
 * and it may consume one of them. Each step gets its own instance of the class named by the
 * iterativeParticipant attribute of its work type, initialized with the step.
 */
public interface IIterativeParticipant
{
	String getListNameConsumed();

	/**
	 * @return the names of the lists this step produces, or null
	 */
	String[] getListNamesProduced();

	IterativeSourceList getListProduced(String listName);

	void initialize(WorkEventWrapper event, BaseManagementServer server);

	boolean isIterativeConsumer();

	boolean isIterativeProducer();

	Object clone();
}
