package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.UpdateAttributes;
import com.qualara.process.scheduling.Updates;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class UpdateAttributesUpdateCmd extends PrmsUpdateCommand {

    private ProcessObject i_processObject;
    private Updates i_updates = new Updates();
    
    public UpdateAttributesUpdateCmd(ProcessObject objectToBeUpdated) {
        
        // The constructor calls the overridable createUpdateAttributes, so an override runs before
        // the subclass constructor body and must not rely on subclass fields.
        i_processObject = objectToBeUpdated;
        // set up the UpdateAttributes command
        i_updates.addUpdateCommand(createUpdateAttributes());
    }
    protected UpdateAttributes createUpdateAttributes() {
        UpdateAttributes updateAttributesCmd = new UpdateAttributes();
        updateAttributesCmd.setObjectWithUpdatedAttributes(i_processObject);
        return updateAttributesCmd;
    }

    @Override
    public ProcessObject getObject() {
        return i_processObject;
    }

    @Override
    public Updates getUpdateCommands() {
        return i_updates;
    }

    /**
     * Skipped when a later delete or a later attribute update matches, or an add matches anywhere
     * in the stack. For the stack update A, update A, only the second runs. For add A, update A,
     * update A, both updates are skipped.
     */
    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        
        boolean foundLocation = false;
        
        for (int i = 0; i < commandStack.length; i++) {
            
            // Search moving forward through the command list 
            // and look for a DeleteObject or UpdateAttributes on the object
            // on which this UpdateAttribute command is based;
            // an AddObject anywhere in the list also applies,
            // in which case we don't have to execute the command
            if (foundLocation) {
                if (commandStack[i].isDeleteObject() && affectsDelete(commandStack[i].getObject())) {
                    // found a delete of this object, skip this one
                    return false;
                }
                if (commandStack[i].isUpdateAttributes() && affectsUpdate(commandStack[i].getObject())) {
                    // found a later UpDateAttribute of this object, skip this one
                    return false;
                }
            }
            // This check sits outside the position guard, so a matching add before or after this
            // command suppresses it.
            if (commandStack[i].isAddObject() && affectsAdd(commandStack[i].getObject())) {
                // found an add of this object, skip this one
                return false;
            }
            // The flag is set after the checks so this command never counts itself as a later
            // update.
            if (commandStack[i] == this) {
                // found this object, now start searching forward
                foundLocation = true;
            }
        }
        return true;
    }
    
    /**
     * Check to see if the processObject being deleted affects 'this' update command
     * @param processObject
     * @return true if this update command should be removed from the queue
     */
    protected boolean affectsDelete(ProcessObject processObject) {
        // default behavior is to only affect this object
        return i_processObject.equals(processObject);
    }
    /**
     * Check to see if a different update of the processObject affects this UpdateCmd
     * @param processObject
     * @return true if this update command should be removed from the queue
     */
    protected boolean affectsUpdate(ProcessObject processObject) {
        // default behavior is to only affect this object
        return i_processObject.equals(processObject);
    }
    /**
     * Check to see if the processObject being added affects this UpdateCmd
     * @param processObject
     * @return true if this update command should be removed from the queue
     */
    protected boolean affectsAdd(ProcessObject processObject) {
        // default behavior is to only affect this object
        return i_processObject.equals(processObject);
    }
    @Override
    public boolean isDeleteObject() {
        return false;
    }
    @Override
    public boolean isAddObject() {
        return false;
    }
    @Override
    public boolean isUpdateAttributes() {
        return true;
    }
    
}
