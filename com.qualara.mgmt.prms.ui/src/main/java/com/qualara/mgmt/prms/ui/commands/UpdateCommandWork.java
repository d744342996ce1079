package com.qualara.mgmt.prms.ui.commands;

import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateWorkAttributesUpdateCmd;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.Work;

import org.eclipse.gef.commands.Command;

/**
 * This command updates the command and working directory of a CommandWork object
 * on the WorkEventWrapper provided. The old directory and command are saved when
 * the command is created to allow undo support.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class UpdateCommandWork extends Command implements PrmsUpdates
{

	private PrmsClusterEditor i_editor;
	
	/**
	 * Empty until execute runs. Undo empties it again, so it only ever describes changes currently
	 * applied.
	 */
	private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];
	
	private WorkEventWrapper i_workEvent;
	private String i_newCommand;
	private String i_newDirectory;
	/**
	 * Set only when the event holds a CommandWork. Otherwise both old values stay null and
	 * canExecute returns false.
	 */
	private String i_oldCommand;
	private String i_oldDirectory;
	
    /**
     * Public constructor.
     * @param p_editor The PrmsClusterEditor editing the event cluster.
     * @param p_workEvent The WorkEventWrapper containing the CommandWork.
     * @param p_command The new command to run.
     * @param p_workingDirectory The new working directory.
     */
    public UpdateCommandWork(PrmsClusterEditor p_editor, WorkEventWrapper p_workEvent, String p_command, String p_workingDirectory)
    {
        // The label comes from the UpdateWindowsCommand key, not one named after this class.
        super(Messages.getString("UpdateWindowsCommand.undo_message")); //$NON-NLS-1$
        i_editor = p_editor;
        i_workEvent = p_workEvent;
        i_newCommand = p_command;
        i_newDirectory = p_workingDirectory;
        // Old values are captured at construction, not at execute, so undo restores the state as
        // it was when the command was created.
        CommandWork work = getWork();
        if (work != null)
        {
            i_oldCommand = work.getCommandToRun();
            i_oldDirectory = work.getWorkingDirectory();
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates#getUpdates()
     */
    @Override
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute()
    {
        CommandWork work = getWork();
        // Assumes getWork is non-null, which canExecute guarantees before the command stack runs
        // this.
        work.setCommandToRun(i_newCommand);
        work.setWorkingDirectory(i_newDirectory);
        UpdateWorkAttributesUpdateCmd updateCmd = new UpdateWorkAttributesUpdateCmd(work);
        // Replaces any earlier update rather than adding to it, so repeated execute calls leave
        // exactly one pending update.
        i_prmsUpdates = new PrmsUpdateCommand[] { updateCmd };
        setDirtyState();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo()
    {
        CommandWork work = getWork();
        work.setCommandToRun(i_oldCommand);
        work.setWorkingDirectory(i_oldDirectory);
        // After undo there is nothing left to report to getUpdates.
        i_prmsUpdates = new PrmsUpdateCommand[0];
        setDirtyState();
    }
    
    /**
     * Get the CommandWork associated with the current WorkEventWrapper
     * object.
     * @return CommandWork object the new command data will be applied to.
     */
    private CommandWork getWork()
    {
        Work work = i_workEvent.getWork();
        // Any other kind of Work, or none, gives null, which disables the command.
        if (work instanceof CommandWork)
        {
            return (CommandWork)work;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute()
    {
        if (getWork() != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Notify the editor to mark the editor as 'dirty'.
     */
    private void setDirtyState()
    {
        getEditor().setDirty(true);
    }

    /**
     * Get the PrmsClusterEditor that is associated with this command.
     * @return PrmsClusterEditor this command is associated with.
     */
    private PrmsClusterEditor getEditor()
    {
        return i_editor;
    }
}
