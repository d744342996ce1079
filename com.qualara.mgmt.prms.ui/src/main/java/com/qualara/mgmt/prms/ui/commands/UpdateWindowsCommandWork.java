/*
 * A GEF undoable command that sets the command to run and the working directory on the
 * WindowsCommandWork held by a work event. execute writes the new values, publishes one
 * UpdateWorkAttributesUpdateCmd through getUpdates and marks the editor dirty. undo writes back
 * the values captured in the constructor, empties the update list and marks the editor dirty
 * again. canExecute is true only when the event's work is a WindowsCommandWork. execute and undo
 * call methods on getWork's result without a null check, so they need that condition to hold.
 */
package com.qualara.mgmt.prms.ui.commands;

import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateWorkAttributesUpdateCmd;
import com.qualara.process.scheduling.WindowsCommandWork;
import com.qualara.process.scheduling.Work;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright
public class UpdateWindowsCommandWork extends Command implements PrmsUpdates
{
    private PrmsClusterEditor i_editor;
    private WorkEventWrapper i_workEvent;
    private String i_newCommand;
    private String i_oldCommand;
    private String i_newDirectory;
    private String i_oldDirectory;
    /**
     * Starts as an empty array, so getUpdates never returns null before execute has run.
     */
    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

    public UpdateWindowsCommandWork(PrmsClusterEditor editor,
                                      WorkEventWrapper workEvent,
                                      String command,
                                      String directory)
    {
        super(Messages.getString("UpdateWindowsCommand.undo_message")); //$NON-NLS-1$
        i_editor = editor;
        i_workEvent = workEvent;
        i_newCommand = command;
        i_newDirectory = directory;
        // Old values are read here, not in execute, so undo restores the state as it was when the
        // command was built. If the event's work is not a WindowsCommandWork, getWork returns null,
        // the old values stay unset and canExecute returns false.
        WindowsCommandWork work = getWork();
        if (work != null)
        {
            i_oldCommand = work.getCommandToRun();
            i_oldDirectory = work.getWorkingDirectory();
        }
    }

    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }

    @Override
    public void execute()
    {
        WindowsCommandWork work = getWork();
        work.setCommandToRun(i_newCommand);
        work.setWorkingDirectory(i_newDirectory);
        UpdateWorkAttributesUpdateCmd updateCmd = new UpdateWorkAttributesUpdateCmd(work);
        // Replaced rather than appended, so each execute, including a redo, reports exactly one
        // update.
        i_prmsUpdates = new PrmsUpdateCommand[]{ updateCmd };
        setDirtyState();
    }

    @Override
    public void undo()
    {
        WindowsCommandWork work = getWork();
        work.setCommandToRun(i_oldCommand);
        work.setWorkingDirectory(i_oldDirectory);
        // Undo clears the pending updates, because the work is back at its old values.
        i_prmsUpdates = new PrmsUpdateCommand[0];
        // The editor is marked dirty on undo as well, even though the work now holds its original
        // values.
        setDirtyState();
    }

    private WindowsCommandWork getWork()
    {
        // The work is read from the event on every call, so execute and undo act on whatever work
        // the event holds at that moment.
        Work work = i_workEvent.getWork();
        if (work instanceof WindowsCommandWork)
        {
            return (WindowsCommandWork)work;
        }
        return null;
    }

    @Override
    public boolean canExecute()
    {
        if (getWork() != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void setDirtyState()
    {
        getEditor().setDirty(true);
    }

    private PrmsClusterEditor getEditor()
    {
        return i_editor;
    }
}
