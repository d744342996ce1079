/*
 * Records removal of any process object as a delete-by-uuid primitive, which the constructor
 * always builds. Whether it is sent is decided later: getUpdateCommands and shouldExecute both
 * consult PRMSService, so an object that is still new gives an empty batch and is skipped.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.DeleteObject;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.Updates;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class DeleteObjectUpdateCmd extends PrmsUpdateCommand {

    private Updates i_updates = new Updates();
    private ProcessObject i_object;

    public DeleteObjectUpdateCmd(ProcessObject todelete) {
        i_object = todelete;
        DeleteObject deleteObject = new DeleteObject();
        // todelete is dereferenced here, so the constructor needs a non-null object.
        deleteObject.setUuid(todelete.getUuid());
        i_updates.addUpdateCommand(deleteObject);
    }

    @Override
    public ProcessObject getObject() {
        return i_object;
    }

    @Override
    public Updates getUpdateCommands() {
        return PRMSService.isNewObject(i_object) ? new Updates() : i_updates;
    }
    @Override
    public String toString() {
        
        // Only events get a readable label, such as "DeleteObjectUpdateCmd:" followed by the event
        // name; other objects use the inherited toString.
        if (i_object != null && i_object instanceof Event) {
            
            String classname = getClass().getName();
            classname = classname.substring(classname.lastIndexOf(".") + 1);
            return new StringBuilder(classname).append(":").append(((Event)i_object).getName()).toString();
        }
        return super.toString();
    }

    @Override
    public boolean shouldExecute(PrmsUpdateCommand[] commandStack) {
        return PRMSService.isNewObject(i_object) == false;
    }
    @Override
    public boolean isDeleteObject() {
        // Always true, so earlier add and update commands on an equal object step aside even when
        // this delete sends nothing.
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
