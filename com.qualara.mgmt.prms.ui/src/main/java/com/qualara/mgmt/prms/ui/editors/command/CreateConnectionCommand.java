/*
 * Creates a flow from a parent event to a child event in a cluster. It refuses connections that
 * would link an event to itself, duplicate an existing flow or close a cycle. canExecute runs
 * these checks against the events' current source and target connections. execute builds the
 * EventFlowWrapper and records a creation update for it, and undo detaches that same wrapper and
 * clears the update.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.CreateEventFlowUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.types.FlowType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

/**
 * <code>CreateConnectionCommand</code> is a command to create a new
 * connection between two event elements.
 */
@PRMSuiCopyright
public class CreateConnectionCommand
	extends Command
	implements PrmsUpdates
{
	private static final Logger c_logger = Logger.getLogger(CreateConnectionCommand.class);
	private EventWrapper i_parentEvent;
	private EventWrapper i_childEvent;
	private EventCluster i_prmsEventCluster;
	private EventFlowWrapper i_newConnection;
	private FlowType i_flowType;
	
	/**
	 * Empty until execute, and empty again after undo. Callers read it through getUpdates.
	 */
	private PrmsUpdateCommand[]  i_prmsUpdates = new PrmsUpdateCommand[0];

	public CreateConnectionCommand(EventCluster prmsEvnetCluster,
			EventWrapper parent, EventWrapper child, FlowType ft) {
		i_parentEvent = parent;
		i_childEvent = child;
		i_prmsEventCluster = prmsEvnetCluster;
		i_flowType = ft;
		setLabel(Messages.getString("CreateConnectionCommand.label.create_relationship"));
    }


	@Override
	public void execute()
	{
		// create new event flow
		i_newConnection = new EventFlowWrapper(i_parentEvent, i_childEvent,
				i_prmsEventCluster, i_flowType);
		
		c_logger.debug( "created event flow :" + i_newConnection );
		i_prmsUpdates = new PrmsUpdateCommand[]{
		        new CreateEventFlowUpdateCmd( i_newConnection.getPrmsEventFlow() )
		};
	}


	@Override
	public boolean canExecute()
	{
		// Uses an identity comparison, so the same wrapper instance at both ends counts as a
		// self-loop.
		if (i_parentEvent == i_childEvent) {
			c_logger.debug("cannot connect because parent and child are the same");
			return false;
		}

		// check for existing connection

		List<EventFlowWrapper> source = i_parentEvent.getSourceConnections();
		Iterator<EventFlowWrapper> iter = source.iterator();
		while (iter.hasNext()) {
			EventFlowWrapper nextConnection = iter.next();
			// Duplicates are found by identity among the parent's outgoing flows only. A flow in
			// the opposite direction is caught by the cycle check instead.
			if (nextConnection.getChildEvent() == i_childEvent) {
				c_logger.debug("cannot connect because a connection already exists");
				return false;
			}
		}
		if (isCircularDependent()) {
			c_logger.debug("cannot connect because of cicular dependency");
			return false;
		}
		return true;
	}

	/**
	 * A new flow from parent to child closes a loop exactly when the child is already an ancestor
	 * of the parent. For example, if a flow from A to B exists, a proposed flow from B to A finds
	 * A among B's ancestors and is refused.
	 */
	private boolean isCircularDependent(){
		Set<EventWrapper> ancestors = new HashSet<EventWrapper>();
		getAncestors(i_parentEvent, ancestors);
		if (ancestors.contains(i_childEvent))
			return true;
		else
			return false;
	}

	/**
	 * Walks upward through incoming flows, adding each flow's parent and recursing into it. The
	 * set ends up holding every event reachable backwards from workEvent, and an event on several
	 * paths is visited once per path.
	 */
	private void getAncestors(EventWrapper workEvent, Set<EventWrapper> results){
		List<EventFlowWrapper> parents = workEvent.getTargetConnections();
		Iterator<EventFlowWrapper> iter = parents.iterator();
		while(iter.hasNext()){
			EventFlowWrapper nextParent = iter.next();
			results.add(nextParent.getParentEvent());
			getAncestors(nextParent.getParentEvent(), results);
		}
	}

	@Override
	public void undo()
	{
		// Reverses execute by detaching the wrapper that execute created, so undo is only valid
		// after execute has run.
		i_newConnection.detach();
		i_prmsUpdates = new PrmsUpdateCommand[0];    //Clean up again
		c_logger.debug( "removed event flow :" + i_newConnection );
	}


	public PrmsUpdateCommand[] getUpdates(){
		return i_prmsUpdates;
	}

}
