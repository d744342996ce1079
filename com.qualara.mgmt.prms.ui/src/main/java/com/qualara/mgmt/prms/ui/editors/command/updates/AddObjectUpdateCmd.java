/*
 * Wraps one process object in a single add-object primitive and decides whether that add still
 * needs to run, based on where it sits in an ordered command array. The constructor builds the
 * Updates batch once, and getUpdateCommands returns that same batch. shouldExecute scans the array
 * and drops the add when a delete of an equal object comes after it.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.AddObject;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.Updates;

/**
 * AddObjectUpdateCommand 
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class AddObjectUpdateCmd extends PrmsUpdateCommand {

    private ProcessObject i_processObject;
    private AddObject i_addObjectCmd;
    /**
     * Gets exactly one AddObject in the constructor and is returned unchanged by
     * getUpdateCommands.
     */
    private Updates i_updates = new Updates();
    

    public AddObjectUpdateCmd(ProcessObject objectToBeAdded) {
        i_processObject = objectToBeAdded;

        i_addObjectCmd = new AddObject();
        i_addObjectCmd.setObjectToBeAdded(i_processObject);
        i_updates.addUpdateCommand(i_addObjectCmd);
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
     * Only commands after this one count, because foundLocation is tested before it is set on the
     * identity match, so this command never compares itself. For example, [add A, delete A] gives
     * false and [delete A, add A] gives true. If this command is not in the array at all, the
     * result is true.
     */
    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        
        boolean foundLocation = false;
        ProcessObject thisObject = getObject();
        
        for (int i = 0; i < commandStack.length; i++) {
            
            // Search moving forward through the command list 
            // and look for a delete update on this ProcessObject.
            // in which case we don't have to execute the command
            if (foundLocation) {
                if (commandStack[i].isDeleteObject()) {
                    // Matching uses equals rather than identity, so a delete holding a different
                    // but equal object also cancels the add.
                    if (thisObject.equals(commandStack[i].getObject())) {
                        // found a delete of this object, skip this one
                        return false;
                    }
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
        return false;
    }
    @Override
    public boolean isAddObject() {
        return true;
    }
    @Override
    public boolean isUpdateAttributes() {
        return false;
    }
}
