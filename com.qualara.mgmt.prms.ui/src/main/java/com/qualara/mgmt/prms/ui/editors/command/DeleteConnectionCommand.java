/*
 * Deletes one event-flow connection from the job editor diagram as an undoable command and reports
 * the matching PRMS change through getUpdates. execute detaches the wrapper and queues a single
 * delete update for its underlying event flow. undo reattaches the wrapper and clears the queue,
 * so a caller reading getUpdates after either step sees only what that step needs.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.DeleteEventFlowUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class DeleteConnectionCommand extends Command implements PrmsUpdates
{
    Logger c_logger = Logger.getLogger(DeleteConnectionCommand.class);
    private EventFlowWrapper i_connection;

    /**
     * Starts empty, so getUpdates returns a zero-length array rather than null before execute
     * runs.
     */
    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

    public DeleteConnectionCommand(EventFlowWrapper connection)
    {
        i_connection = connection;
    }

    @Override
    public void execute()
    {
        // The wrapper is detached first, and the delete update below is built from the event flow
        // read after detaching.
        i_connection.detach();
        c_logger.debug("deleted event flow " + i_connection);
        // The array is replaced, not appended to, so running execute again after an undo still
        // yields exactly one delete update.
        i_prmsUpdates = new PrmsUpdateCommand[] { new DeleteEventFlowUpdateCmd(i_connection.getPrmsEventFlow()) };
    }

    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }

    @Override
    public void undo()
    {
        i_connection.attach();
        c_logger.debug("Added event flow " + i_connection);
        // Once the flow is reattached, nothing is left to send, so the pending delete is dropped.
        i_prmsUpdates = new PrmsUpdateCommand[0];
    }
}
