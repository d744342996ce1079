/*
 * Records the addition of one event flow as an add-object primitive and decides whether that add
 * survives later deletes in a command array. The constructor stores the flow and then builds the
 * batch, which getUpdateCommands returns unchanged. toString renders the flow's parent and child
 * event references for display. shouldExecute drops the add when a later delete names an equal
 * object.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.AddObject;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.Updates;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class CreateEventFlowUpdateCmd extends PrmsUpdateCommand {

    private EventFlow i_eventFlow;
    /**
     * The initializer's empty Updates is replaced in the constructor by the batch that
     * createPrmsUpdateCommands returns.
     */
    private Updates i_updateCommands = new Updates();

    public CreateEventFlowUpdateCmd(EventFlow eventFlow) {
        i_eventFlow = eventFlow;
        // Must follow the assignment of i_eventFlow, because createPrmsUpdateCommands reads it
        // into the AddObject.
        i_updateCommands = createPrmsUpdateCommands();
    }
    @Override
    public ProcessObject getObject() {
        return i_eventFlow;
    }

    @Override
    public Updates getUpdateCommands() {
        return i_updateCommands;
    }
    /**
     * Create the update commands for adding this object
     * @return add object update command
     */
    private Updates createPrmsUpdateCommands() {
        AddObject addObject = new AddObject();
        addObject.setObjectToBeAdded(i_eventFlow);
        Updates updates = new Updates();
        updates.addUpdateCommand(addObject);
        return updates;
    }
    @Override
    public String toString() {
        
        // When the flow is null, the output falls back to the inherited toString.
        if (getObject() != null) {
            
            String classname = getClass().getName();
            classname = classname.substring(classname.lastIndexOf(".") + 1);
            String parent = getReferenceObjectString(i_eventFlow.getReferencedParentEvent());
            String child = getReferenceObjectString(i_eventFlow.getReferencedChildEvent());
            
            // For example, "CreateEventFlowUpdateCmd:Start -> Finish" when both references hold
            // events named Start and Finish.
            return new StringBuilder(classname).append(":").append(parent).append(" -> ").append(child).toString();
        }
        return super.toString();
    }
    
    /**
     * Turns a reference into a label. A null reference or null target gives "null", a by-object
     * reference gives the event's name or the target's toString, a by-id reference gives its uuid,
     * and any other reference gives its own toString.
     */
    private String getReferenceObjectString(ReferenceObject refObject) {
        
        String ret = null;
        
        if (refObject == null) {
            ret = "null";
        }
        else if (refObject instanceof ReferenceByObject) {
            Object obj = ((ReferenceByObject)refObject).getObjectReference();
            if ( obj == null ) {
                ret = "null";
            }
            else if ( obj instanceof Event ) {
                ret = ((Event)obj).getName();
            }
            else {
                ret = obj.toString();
            }
        }
        else if (refObject instanceof ReferenceById) {
            ret = ((ReferenceById)refObject).getUuid();
        }
        else {
            ret = refObject.toString();
        }
        
        return ret;
    }

    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        
        boolean foundLocation = false;
        ProcessObject thisObject = getObject();
        
        // Same forward scan as for an added object: only commands after this one are checked, and
        // a delete of an equal object cancels the add.
        for (int i = 0; i < commandStack.length; i++) {
            
            // Search moving forward through the command list 
            // and look for a delete update on this ProcessObject.
            // in which case we don't have to execute the command
            if (foundLocation) {
                if (commandStack[i].isDeleteObject()) {
                    // thisObject is dereferenced here, so once a later delete is found this relies
                    // on a non-null flow.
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
