/*
 * Undoable editor command that replaces either the success or the failure notification of the job
 * held by a PrmsClusterEditor. The constructor reads the current notification of the chosen kind
 * through loadOldState. execute writes the new notification, undo writes the saved one back, and
 * both mark the editor dirty. i_isSuccess selects which notification is used in all three places,
 * and undo is offered only if the old value was read.
 */
package com.qualara.mgmt.prms.ui.commands;

import com.qualara.mgmt.content.core.model.JobNotification;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

/**
 * Updates the success or failure notification of the edited job.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class UpdateNotificationCommand extends Command
{
    
    private static final Logger c_log = Logger.getLogger(UpdateNotificationCommand.class);
    
    public UpdateNotificationCommand(PrmsClusterEditor p_editor, JobNotification p_notification, boolean p_isSuccess)
    {
        super(Messages.getString("UpdateNotificationCommand.undo_message")); //$NON-NLS-1$
        i_editor = p_editor;
        i_newNotification = p_notification;
        i_isSuccess = p_isSuccess;
        // The old value must be captured here, before execute can overwrite it.
        loadOldState();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute()
    {
        AdaptableJob job = getJob();
        if (i_isSuccess)
        {
            job.setSucccessNotification(i_newNotification);
        }
        else
        {
            job.setFailureNotification(i_newNotification);
        }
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
        AdaptableJob job = getJob();
        if (i_isSuccess)
        {
            job.setSucccessNotification(i_oldNotification);
        }
        else
        {
            job.setFailureNotification(i_oldNotification);
        }
        setDirtyState();
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#canUndo()
     */
    @Override
    public boolean canUndo()
    {
        return i_oldStateLoaded && super.canUndo();
    }
    
    private void setDirtyState()
    {
        getEditor().setDirty(true);
    }
    
    private PrmsClusterEditor getEditor()
    {
        return i_editor;
    }
    
    private AdaptableJob getJob()
    {
        // The job is fetched from the editor on each call, so execute and undo act on whichever
        // job the editor holds at that time.
        return i_editor.getJob();
    }
    
    private void loadOldState()
    {
        try
        {
            AdaptableJob job = getJob();    
            // Notifications are retrieved before either getter is read. An exception here or in
            // the getters skips setting i_oldStateLoaded.
            job.retrieveNotifications();
            if (i_isSuccess)
            {
                i_oldNotification = job.getSuccessNotification();
            }
            else
            {
                i_oldNotification = job.getFailureNotification();
            }
            i_oldStateLoaded = true;
        }
        catch (Exception e)
        {
            // On failure the error is only logged and undo is disabled, since no old value was
            // read.
            c_log.error(e);
        }
    }
    
    private PrmsClusterEditor i_editor;
    private JobNotification i_newNotification;
    private JobNotification i_oldNotification;
    private boolean i_isSuccess;
    /**
     * This stays false unless loadOldState completes, and while it is false canUndo returns false.
     */
    private boolean i_oldStateLoaded;
}
