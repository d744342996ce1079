/*
 * Adds a new event to an event cluster at a CreateRequest's location, records an add update for it
 * and selects it in the editor. The event is taken from the request's factory when the command is
 * constructed, so with PasteAction's factory the cloning and renaming happen then rather than on
 * execute. Undo removes the same instance and clears the update, and calling execute again adds it
 * back.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.AddObjectUpdateCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * <code>CreateEventCommand</code> is a command to create a new event element.
 *
 */
@PRMSuiCopyright
public class CreateEventCommand
	extends Command
	implements PrmsUpdates
{

	private CreateRequest          i_createRequest;
	private EventWrapper           i_newEvent;
	private EventClusterWrapper    i_jobDiagram;
	private PrmsClusterEditor      i_prmsClusterEditor;
	private PrmsUpdateCommand[]    i_prmsUpdates = new PrmsUpdateCommand[0];

	
	public CreateEventCommand( EventClusterWrapper jobDiagram, CreateRequest request, PrmsClusterEditor editor)
	{
		i_jobDiagram        = jobDiagram;
		i_createRequest     = request;
		i_prmsClusterEditor = editor;
		
		setLabel( Messages.getString("CreateEventCommand.label.create_event") );
		
		// If the factory returns null, canExecute reports the command as unexecutable.
		i_newEvent = (EventWrapper) i_createRequest.getNewObject();
     }


	public PrmsUpdateCommand[] getUpdates(){
		return i_prmsUpdates;
	}


	@Override
	public void execute()
	{
		// The request's location replaces whatever position the object carried. PasteAction sets
		// it to an unoccupied spot.
		i_newEvent.setXLocation(i_createRequest.getLocation().x);
		i_newEvent.setYLocation(i_createRequest.getLocation().y);
		i_jobDiagram.addChild(i_newEvent);
		
		i_prmsUpdates = new PrmsUpdateCommand[]{
		                 new AddObjectUpdateCmd( i_newEvent.getPrmsEvent() )
		};
		// Runs after addChild, so the event is already in the diagram when the editor is asked to
		// select it.
		i_prmsClusterEditor.selectGraphContents(i_newEvent);
	}


	@Override
	public void undo()
	{
		if (i_newEvent != null)
			i_jobDiagram.removeChild(i_newEvent);
		i_prmsUpdates = new PrmsUpdateCommand[0];
	}


	@Override
	public boolean canExecute(){
		if (i_newEvent != null)
			return true;
		else
			return false;
	}

}
