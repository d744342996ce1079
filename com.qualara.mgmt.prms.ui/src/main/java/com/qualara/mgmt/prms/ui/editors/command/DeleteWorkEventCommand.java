/*
 * Removes a work event from its cluster diagram along with every connection that starts or ends at
 * it, and collects PRMS updates that describe the deletion. execute detaches the source
 * connections, then the target connections, then removes the event node. It adds one delete-flow
 * update per connection, followed by one delete-object update for the event itself. undo
 * reattaches the remembered connections, re-adds the node and discards the collected updates, and
 * getUpdates hands the current list out as a new array.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.DeleteEventFlowUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.DeleteObjectUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.process.scheduling.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class DeleteWorkEventCommand extends Command implements PrmsUpdates
{
    Logger c_logger = Logger.getLogger(DeleteWorkEventCommand.class);
    private EventClusterWrapper i_diagram;
    private EventWrapper i_workEvent;
    /**
     * Both lists are filled by execute from the wrapper's own lists, and undo reattaches exactly
     * the connections held here.
     */
    private List<EventFlowWrapper> i_sourceConnections = new ArrayList<EventFlowWrapper>();
    private List<EventFlowWrapper> i_targetConnections = new ArrayList<EventFlowWrapper>();

    /**
     * execute and detachConnections append to this list, and undo replaces it with an empty one.
     */
    private List<PrmsUpdateCommand> i_prmsUpdates = new ArrayList<PrmsUpdateCommand>();

    /**
     * Instantiate a command that can delete a work event wrapper.
     * 
     * @param diagram
     *            the cluster the work event belongs to
     * @param workEvent
     *            the EventWrapper to delete
     */
    public DeleteWorkEventCommand(EventClusterWrapper diagram, EventWrapper workEvent)
    {
        i_workEvent = workEvent;
        i_diagram = diagram;
    }

    @Override
    public void execute()
    {
        // The connections are read and detached before the node is removed from the diagram; the
        // same lists are kept for undo.
        i_sourceConnections = i_workEvent.getSourceConnections();
        detachConnections(i_sourceConnections);
        i_targetConnections = i_workEvent.getTargetConnections();
        detachConnections(i_targetConnections);
        i_diagram.removeChild(i_workEvent);

        Event workEvent = i_workEvent.getPrmsEvent();

        // PRMS update for diagram delete
        DeleteObjectUpdateCmd deleteObject = new DeleteObjectUpdateCmd(workEvent);
        // The update order is flows first, then the event object. For example, an event with two
        // outgoing flows and one incoming flow yields two flow deletes, one more flow delete, then
        // one object delete, four entries in all.
        i_prmsUpdates.add(deleteObject);
    }

    @Override
    public void undo()
    {
        attachConnections(i_sourceConnections);
        attachConnections(i_targetConnections);
        i_diagram.addChild(i_workEvent);

        // Without this reset, running execute again after undo would append a second copy of every
        // update to the old entries.
        i_prmsUpdates = new ArrayList<PrmsUpdateCommand>();
    }

    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        // Builds a new array on each call, so an empty list gives a zero-length array.
        return i_prmsUpdates.toArray(new PrmsUpdateCommand[0]);
    }

    private void detachConnections(List<EventFlowWrapper> connections)
    {
        Iterator<EventFlowWrapper> iter = connections.iterator();
        while (iter.hasNext())
        {
            EventFlowWrapper nextConnection = iter.next();
            // Each connection is detached before its delete update is built from its event flow.
            nextConnection.detach();
            DeleteEventFlowUpdateCmd deleteEventFlowUpdateCmd = new DeleteEventFlowUpdateCmd(
                    nextConnection.getPrmsEventFlow());
            i_prmsUpdates.add(deleteEventFlowUpdateCmd);
        }
    }

    private void attachConnections(List<EventFlowWrapper> connections)
    {
        Iterator<EventFlowWrapper> iter = connections.iterator();
        while (iter.hasNext())
        {
            EventFlowWrapper nextConnection = iter.next();
            nextConnection.attach();
        }
    }
}
