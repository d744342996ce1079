package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.prms.core.model.RecurrentSourceList;

/**
 * A job step that runs repeatedly (once per iteration) and so can notify per run; implemented by
 * the iterative participants of the work types that support it.
 */
public interface IRecurrentParticipant
{
	boolean isRecurrentParticipant();

	/**
	 * @return the variables known to each run, or null
	 */
	RecurrentSourceList getRecurrentSourceList();

	/**
	 * @return the word naming one run, e.g. "Iteration", for labels and titles
	 */
	String getRecurrentTextUpperCase();
}
