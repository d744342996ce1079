/*
 * Turns one schedule edit into at most one persistence primitive, chosen once in the constructor
 * from two flags: whether the schedule is a NeverSchedule and whether PRMSService treats it as
 * new. An existing never schedule becomes a delete by uuid. A new never schedule yields an empty
 * batch, a new ordinary schedule an add, and an existing ordinary schedule an attribute update.
 * The is* queries report the same choice, and shouldExecute keeps only the last schedule change in
 * a command array.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.properties.NeverSchedule;
import com.qualara.process.scheduling.AddObject;
import com.qualara.process.scheduling.DeleteObject;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.UpdateAttributes;
import com.qualara.process.scheduling.Updates;

/**
 * ChangeScheduleUpdateCmd creates, updates or deletes a schedule.
 * 
 * A never schedule deletes the existing schedule (nothing is done if it is new).
 * Otherwise, if the schedule is new it is added; if not, its attributes are updated.
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ChangeScheduleUpdateCmd extends PrmsUpdateCommand {

    protected Schedule i_schedule;
    protected Updates i_updates = new Updates();
    /**
     * Both flags are computed once in the constructor and are not re-read later, so the chosen
     * primitive stays fixed for the life of the command.
     */
    private boolean i_isNever;
    private boolean i_isNew;

    
    /**
     * Constructor
     */
    public ChangeScheduleUpdateCmd(Schedule schedule) {
        
        i_schedule = schedule;
        i_isNever = (i_schedule instanceof NeverSchedule);
        i_isNew = PRMSService.isNewObject(i_schedule);
        
        // Must run after both flags are assigned, because the branch it takes depends entirely on
        // them.
        createUpdates();
    }
    
    /**
     * createUpdates should only be called when an object is created
     */
    private void createUpdates() throws IndexOutOfBoundsException {
        
        // Case table: never and existing gives a delete by uuid, never and new adds nothing,
        // ordinary and new gives an add, and ordinary and existing gives an attribute update.
        if (i_isNever) {
            if (!i_isNew) {
                DeleteObject deleteCmd = new DeleteObject();
                deleteCmd.setUuid(i_schedule.getUuid());
                i_updates.addUpdateCommand(deleteCmd);
            }
        }
        else if (i_isNew) {
            
            AddObject addObjectCmd = new AddObject();
            addObjectCmd.setObjectToBeAdded(i_schedule);
            i_updates.addUpdateCommand(addObjectCmd);
            
        } else {
            
            UpdateAttributes updateAttributesCmd = new UpdateAttributes();
            updateAttributesCmd.setObjectWithUpdatedAttributes(i_schedule);
            i_updates.addUpdateCommand(updateAttributesCmd);
            
        }
        
    }
    
    @Override
    public ProcessObject getObject() {
        return i_schedule;
    }

    @Override
    public Updates getUpdateCommands() {
        return i_updates;
    }

    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        
        boolean foundLocation = false;
        
        for (int i = 0; i < commandStack.length; i++) {
            
            // Search moving forward through the command list 
            // and look for another schedule update command
            // may not have to save all the intermediates
            if (foundLocation) {
                // Any later ChangeScheduleUpdateCmd supersedes this one, whatever schedule it
                // holds, so in [change S1, change S2] only the second runs.
                if (commandStack[i] instanceof ChangeScheduleUpdateCmd) {

                    return false;
                }
            }
            if (commandStack[i] == this) {

                // found this object, now start searching forward
                foundLocation = true;
            }
        }
        return true;
    }
    
    @Override
    public boolean isDeleteObject() {
        // True for every never schedule, including a new one whose batch is empty, so earlier add
        // commands on an equal object still see a delete.
        return i_isNever;
    }
    @Override
    public boolean isAddObject() {
        
        // True only in the case where createUpdates took the add branch.
        if (i_isNew && !i_isNever) {
            return true;
        } 
        else {
            return false;
        }
    }
    @Override
    public boolean isUpdateAttributes() {
        // True only in the case where createUpdates took the attribute-update branch.
        if (!i_isNew && !i_isNever) {
            return true;
        } 
        
        else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        
        // lastIndexOf finds the final dot and adding 1 starts the name just after it, so
        // "a.b.ChangeScheduleUpdateCmd" becomes "ChangeScheduleUpdateCmd". With no dot the index
        // is -1 + 1 = 0 and the whole name is kept.
        String classname = getClass().getName();
        classname = classname.substring(classname.lastIndexOf(".") + 1); //$NON-NLS-1$
        String scheduleClass = i_schedule.getClass().getName();
        scheduleClass = scheduleClass.substring(scheduleClass.lastIndexOf(".") + 1);
        String uuid = i_schedule.getUuid();

        // Produces text such as "ChangeScheduleUpdateCmd:NeverSchedule:" followed by the
        // schedule's uuid.
        return new StringBuilder(classname)
                        .append(":").append(scheduleClass) //$NON-NLS-1$
                        .append(":").append(uuid) //$NON-NLS-1$
                        .toString();
    }
}
