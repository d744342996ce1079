/*
 * Records removal of one event flow as a delete-by-uuid primitive, but only when PRMSService no
 * longer treats the flow as new, since an unsaved flow has nothing to remove. The constructor
 * fills the batch according to newness at that moment. getUpdateCommands and shouldExecute ask the
 * service again on every call, so a flow still new at call time yields an empty batch and is
 * skipped. isDeleteObject is always true, which lets add commands earlier in the array see this
 * delete.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.DeleteObject;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.Updates;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class DeleteEventFlowUpdateCmd extends PrmsUpdateCommand {

    private EventFlow i_eventFlow;
    private Updates i_updateCommands = new Updates();

    /**
     * Instantiates a new delete event flow command.
     *
     * @param eventFlow the event flow to delete
     */
    public DeleteEventFlowUpdateCmd(EventFlow eventFlow) {
        i_eventFlow = eventFlow;
        // The batch contents are fixed here: it holds one DeleteObject only if the flow was not
        // new at construction.
        createPrmsUpdateCommands();
    }

    @Override
    public Updates getUpdateCommands() {
        // When the flow is new, returns a fresh empty Updates on each call instead of the stored
        // batch.
        return PRMSService.isNewObject(i_eventFlow) ? new Updates() : i_updateCommands;
    }

    /**
     * Create the updates to delete this object
     *
     */
    private void createPrmsUpdateCommands() {

        if (PRMSService.isNewObject(i_eventFlow) == false) {
            DeleteObject deleteObject = new DeleteObject();
            deleteObject.setUuid(i_eventFlow.getUuid());
            i_updateCommands.addUpdateCommand(deleteObject);
        }
    }

    @Override
    public String toString() {

        if (getObject() != null) {

            String classname = getClass().getName();
            classname = classname.substring(classname.lastIndexOf(".") + 1);
            String parent = getReferenceObjectString(i_eventFlow.getReferencedParentEvent());
            String child = getReferenceObjectString(i_eventFlow.getReferencedChildEvent());

            // Same "class:parent -> child" format as for a created flow, using the labels from
            // getReferenceObjectString.
            return new StringBuilder(classname).append(":").append(parent).append(" -> ").append(child).toString();
        }
        return super.toString();

    }

    private String getReferenceObjectString(ReferenceObject refObject) {

        String ret = null;

        if (refObject == null) {
            ret = "null";
        } else if (refObject instanceof ReferenceByObject) {
            Object obj = ((ReferenceByObject) refObject).getObjectReference();
            if (obj == null) {
                ret = "null";
            } else if (obj instanceof Event) {
                ret = ((Event) obj).getName();
            } else {
                ret = obj.toString();
            }
        } else if (refObject instanceof ReferenceById) {
            ret = ((ReferenceById) refObject).getUuid();
        } else {
            ret = refObject.toString();
        }

        return ret;
    }

    @Override
    public ProcessObject getObject() {
        return this.i_eventFlow;
    }

    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        // Ignores the command array, so the decision rests only on whether the flow is still new.
        return !PRMSService.isNewObject(this.i_eventFlow);
    }

    @Override
    public boolean isDeleteObject() {
        // Reported even when nothing will be sent. For example, with [create F, delete F] for a
        // new flow F, the create command finds this delete and returns false and this one skips
        // itself, so neither runs.
        return true;
    }

    @Override
    public boolean isAddObject() {
        return false;
    }

    @Override
    public boolean isUpdateAttributes() {
        return false;
    }
}
