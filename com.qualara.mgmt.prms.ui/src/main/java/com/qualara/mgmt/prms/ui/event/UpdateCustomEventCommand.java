/*
 * Editor command for changes to a custom event's attributes that records one pending update and
 * marks the editor dirty. Before execute runs it reports no updates. Afterwards getUpdates returns
 * a single entry built from the wrapped custom event, so anything reading PrmsUpdates from the
 * command stack sees it only after execution.
 */
package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateCustomEventAttributesUpdateCmd;
import com.qualara.process.scheduling.CustomEvent;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class UpdateCustomEventCommand extends Command implements PrmsUpdates
{
    private EventEditPart     i_eventEditPart;
    private CustomEventWrapper i_customEventWrapper;
    
    /**
     * Starts empty so getUpdates never returns null, even before execute has run.
     */
    private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];
    
    public UpdateCustomEventCommand(EventEditPart eventEditPart, CustomEventWrapper customEventWrapper)
    {
        super(Messages.getString("UpdateCustomEventCommand.msg.job_step_parameters")); //$NON-NLS-1$
        
        this.i_eventEditPart     = eventEditPart;
        this.i_customEventWrapper = customEventWrapper;
    }
    
    
    public PrmsUpdateCommand[] getUpdates()
    {
        return i_prmsUpdates;
    }
    
    public void execute()
    {
        CustomEvent customEvent = (CustomEvent) i_customEventWrapper.getPrmsCustomEvent();
        
        UpdateCustomEventAttributesUpdateCmd updateCmd = 
            new UpdateCustomEventAttributesUpdateCmd(customEvent);
        
        // Each execute replaces the array instead of appending to it, so running it again still
        // yields one update, not two.
        i_prmsUpdates = new PrmsUpdateCommand[] {updateCmd};

        setDirtyState();
    }

    private void setDirtyState()
    {
        // The dirty flag is set on the editor of the event part given to the constructor, not on
        // anything reached through the custom event.
        getEditor().setDirty(true);
    }

    private PrmsClusterEditor getEditor()
    {
        return this.i_eventEditPart.getEditor();
    }
}
