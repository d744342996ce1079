package com.qualara.mgmt.prms.ui.commands;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.ChangeScheduleUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.Schedule;

import org.eclipse.gef.commands.Command;

/**
 * This command updates the schedule(s) associated with a job. This command saves
 * the old schedule data before applying new changes to the underlying model, and
 * saves the new schedule data in a PrmsUpdateCommand.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class UpdateScheduleCommand extends Command implements PrmsUpdates
{

    private JobDiagramEditPart i_editPart;

    private Schedule[] i_newSchedule;

    private Schedule[] i_oldSchedule;

    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

    /**
     * Public constructor.
     * 
     * @param p_part The JobDiagramEditPart containing the cluster to be edited. 
     * @param p_schedule The new schedule that will be applied to the cluster.
     */
    public UpdateScheduleCommand(JobDiagramEditPart p_part, Schedule p_schedule)
    {
        // The class name serves as the command label.
        super(UpdateScheduleCommand.class.getName());
        i_editPart = p_part;
        // The cluster holds an array of schedules. This command always replaces it with exactly
        // one.
        i_newSchedule = new Schedule[] { p_schedule };
        EventCluster cluster = getCluster();
        // Captured at construction, so undo restores the schedules the cluster had when the
        // command was created.
        i_oldSchedule = cluster.getSchedule();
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
     * 
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute()
    {
        EventCluster cluster = getCluster();
        cluster.setSchedule(i_newSchedule);
        // The pending update carries the single new schedule, matching the one-element array set
        // above.
        ChangeScheduleUpdateCmd scheduleCmd = new ChangeScheduleUpdateCmd(i_newSchedule[0]);
        // Replaces earlier updates, so only the latest applied schedule is reported.
        i_prmsUpdates = new PrmsUpdateCommand[] {scheduleCmd};
        setDirtyState();
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo()
    {
        EventCluster cluster = getCluster();
        cluster.setSchedule(i_oldSchedule);
        // Undo leaves no pending schedule update to report.
        i_prmsUpdates = new PrmsUpdateCommand[0];
        setDirtyState();
    }

    /**
     * Notify the editor to mark the editor as 'dirty'.
     */
    private void setDirtyState()
    {
        getEditor().setDirty(true);
    }

    /**
     * Return the PrmsClusterEditor associated with this command.
     * @return editor associated with the command.
     */
    private PrmsClusterEditor getEditor()
    {
        return i_editPart.getEditor();
    }

    /**
     * Retrieve the cluster associated with the JobDiagram.
     * @return EventCluster that should be updated.
     */
    private EventCluster getCluster()
    {
        // The edit part's model must be an EventClusterWrapper, or this cast throws.
        EventClusterWrapper jobDiagram = (EventClusterWrapper)i_editPart.getModel();
        return jobDiagram.getEventCluster();
    }
}
