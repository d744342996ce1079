package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.model.RecurrentSourceList;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.IRecurrentParticipant;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

/**
 * This class is used to interrogate a generic event
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Deployment Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class GenericWorkIterativeParticipant implements IIterativeParticipant, IRecurrentParticipant {

	private boolean i_isConsumer;
	private String i_listNameConsumed;
	private WorkEventWrapper i_event;

	/**
	 * Get the iterative source list consumed by the consumer.
	 * 
	 * @return always null for a generic event.
	 */
	public IterativeSourceList getListConsumed() {
		// Only the list name is known here, so callers get no list even when this participant is a
		// consumer.
		return null;
	}

	/**
	 * Get the name of the iterative source list consumed by the consumer.
	 * 
	 * @return the 'consumed' iterative source list name for the consumer.
	 */
	@Override
	public String getListNameConsumed() {
		return i_listNameConsumed;
	}

	/**
	 * Set to name of iterative source list consumed by the consumer.
	 * 
	 * @param listName
	 *            name of iterative source list
	 */
	public void setListNameConsumed(String listName) {
		i_listNameConsumed = listName;
	}

	/**
	 * Get a list of all the Source Lists produced by an producer event.
	 * 
	 * @return always null; a generic event produces no lists.
	 */
	public String[] getListNamesProduced() {
		return null;
	}

	/**
	 * Get the source list produced with the specified name.
	 * 
	 * @param listName
	 *            name of iterative source list to return.
	 * @return always null; a generic event produces no lists.
	 */
	public IterativeSourceList getListProduced(String listName) {
		return null;
	}

	/**
	 * Initialize this participant with the Event and Management server.
	 * 
	 * @param event
	 *            The event object.
	 * @param server
	 *            The ManagementServer object; not used here.
	 */
	public void initialize(WorkEventWrapper event, BaseManagementServer server) {
		i_event = event;
	}

	/**
	 * Is participant a iterative consumer.
	 * 
	 * @return true if it is a consumer.
	 */
	@Override
	public boolean isIterativeConsumer() {
		// Re-reads the consumed list name from the event on every call, replacing any name given
		// through setListNameConsumed. The flag is only ever raised here, never cleared, so once a
		// list name is seen the participant stays a consumer.
		if (i_event != null) {
			i_listNameConsumed = i_event.getPrmsEvent().getConsumeIterationList();
			if (i_listNameConsumed != null) {
				// we have list that it consumes
				i_isConsumer = true;
			}
		}
		// Without an event, as in a clone, the answer is just the stored flag.
		return i_isConsumer;
	}

	/**
	 * A later isIterativeConsumer call may still raise this to true when the event names a
	 * consumed list.
	 */
	public void setIsIteratativeConsumer(boolean isConsumer) {
		i_isConsumer = isConsumer;
	}

	/**
	 * Indicate whether this participant can produce an iterative list.
	 * 
	 * @return always false; a generic event is never a producer.
	 */
	@Override
	public boolean isIterativeProducer() {
		return false;
	}

	/**
	 * Creates a copy of this participant, carrying over the consumer flag and the
	 * consumed list name.
	 */
	@Override
	public Object clone() {
		// The event is not copied, so the copy answers isIterativeConsumer from the flag and name
		// carried over here.
		GenericWorkIterativeParticipant genParticipant = new GenericWorkIterativeParticipant();
		genParticipant.setIsIteratativeConsumer(i_isConsumer);
		genParticipant.setListNameConsumed(i_listNameConsumed);
		return genParticipant;
	}

	@Override
	public RecurrentSourceList getRecurrentSourceList() {
		return null;
	}

	public String getRecurrentTextLowerCase() {
		return Messages.getString("GenericWorkIterativeParticipant.iterative.lower_case"); //$NON-NLS-1$
	}

	@Override
	public String getRecurrentTextUpperCase() {
		return Messages.getString("GenericWorkIterativeParticipant.iterative.upper_case"); //$NON-NLS-1$
	}

	@Override
	public boolean isRecurrentParticipant() {
		// Calling this also refreshes the consumed list name from the event.
		return isIterativeConsumer(); // recurrent only when we are a consumer
		// of an iterative list.
	}

}
