package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.Updates;

/**
 * PrmsUpdateCommand is an abstract class used as a container for
 * PRMS primitive update command objects.
 *
 */
public abstract class PrmsUpdateCommand {
    
    /**
     * getObject - all Update Commands should have an Object 
     * @return ProcessObject associated with this update command
     */
    abstract public ProcessObject getObject();
    
    /**
     * getUpdateCommands
     * @return Updates command generated for this object
     */
    abstract public Updates getUpdateCommands();

    /**
     * shouldExecute - given a Command Stack(array of update commands), find out
     * if this command is still valid.
     * 
     * @param commandStack
     * @return boolean true if you should execute this command shouldExecute
     */
    abstract public boolean shouldExecute(PrmsUpdateCommand[] commandStack);
    
    /**
     * isDeleteObject - return true if this Update is for deleting an object
     * @return boolean true - if this is a delete object
     */
    abstract public boolean isDeleteObject();
    
    /**
     * isAddObject  - return true if this update is for adding an object
     * @return boolean true if this is an add operation
     */
    abstract public boolean isAddObject();
    
    /**
     * isUpdateAttributes - return true if this update is for UpdateAttributes
     * @return boolean true if this update is for UpdateAttributes
     */
    abstract public boolean isUpdateAttributes();
}
