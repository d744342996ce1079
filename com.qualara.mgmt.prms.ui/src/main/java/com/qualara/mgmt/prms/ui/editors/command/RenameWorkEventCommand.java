/*
 * Renames a work event as an undoable command and reports a PRMS attribute update for the renamed
 * event. The old name is read when the command is built, and both names are changed from null to
 * an empty string. canExecute rejects a rename to the same name. execute sets the new name and
 * queues one update, and undo restores the captured name and clears the queue.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateAttributesUpdateCmd;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class RenameWorkEventCommand extends Command implements PrmsUpdates
{

    private EventWrapper i_event;
    private String i_oldName;
    private String i_newName;

    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

    public RenameWorkEventCommand(EventWrapper event, String newName)
    {
        super();

        i_event = event;

        // The old name is captured at construction, not in execute, so undo restores the name the
        // event had when the command was created.
        i_oldName = event.getName();
        // Mapping null to an empty string keeps canExecute's equals call free of null. As a
        // result, a null new name given to an event whose name is also null counts as no change.
        if (i_oldName == null)
        {
            i_oldName = ""; //$NON-NLS-1$
        }

        i_newName = newName;
        if (i_newName == null)
        {
            i_newName = ""; //$NON-NLS-1$
        }

        // The label comes from the command package's bundle under this key.
        setLabel(Messages.getString("RenameWorkEventCommand.commandLabel")); //$NON-NLS-1$
    }

    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute()
    {
        // Only allow execution if the old event name is different than the passed in name.
        return !i_oldName.equals(i_newName);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute()
    {
        i_event.setName(i_newName);
        // The update is built after setName, so it carries the event in its renamed state.
        UpdateAttributesUpdateCmd updateCmd = new UpdateAttributesUpdateCmd(i_event.getPrmsEvent());
        i_prmsUpdates = new PrmsUpdateCommand[] { updateCmd };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo()
    {
        i_event.setName(i_oldName);

        // Undo sends nothing further, so the pending attribute update is cleared.
        i_prmsUpdates = new PrmsUpdateCommand[0];
    }
}
