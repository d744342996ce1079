package com.qualara.mgmt.prms.ui.editors.actions;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.CreateEventCommand;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * <code>PasteAction</code> implements the paste action. It creates an event
 * for each event on the clipboard.
 * 
 * The new event is placed at the location of its copy source, moved by a
 * fixed offset until the position is unoccupied. Its name is changed until
 * it is a valid event name in the editor.
 */

@PRMSuiCopyright
public class PasteAction extends SelectionAction {

	/**
	 * Pixels added to both x and y per probe. A copy of an event at (100, 50) tries (100, 50),
	 * then (135, 85), then (170, 120), until the spot is free.
	 */
	private static final int COPY_OFFSET = 35;
	private PrmsClusterEditor i_prmsClusterEditor;
	private final Set<Point> i_pastedLocations = new HashSet<Point>();
	private final Set<String> i_pastedNames = new HashSet<String>();

	public PasteAction(PrmsClusterEditor editor) {
		super(editor);
		i_prmsClusterEditor = editor;
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		setText(GEFMessages.PasteAction_Label);
		setToolTipText(GEFMessages.PasteAction_Tooltip);
		setId(ActionFactory.PASTE.getId());
		setHoverImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_PASTE"));
		setImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_PASTE"));
		setDisabledImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_PASTE_DISABLED"));
		setEnabled(false);
	}

	/**
	 * Returns null unless the clipboard holds an Object[]. Non-event entries are skipped, so the
	 * compound command may be empty and then cannot execute.
	 */
	public Command createPasteCommand() {
		Object clipboardContent = Clipboard.getDefault().getContents();
		if (!(clipboardContent instanceof Object[]))
			return null;
		CompoundCommand compoundCmd = new CompoundCommand(
				GEFMessages.PasteAction_Label);
		EventClusterWrapper jobDiagram = i_prmsClusterEditor.getJobDiagram();
		i_pastedLocations.clear();
		i_pastedNames.clear();
		
		// For each event copy on the clipboard create an event
		Object[] copies = (Object[]) clipboardContent;
		for (int i = 0; i < copies.length; i++) {
			Object clipboardCopy = copies[i];
			if (clipboardCopy instanceof EventWrapper) {
				EventWrapper workEvent = (EventWrapper)clipboardCopy;
				
				// create new request from factory to get a CreateEventCommand
				CreateRequest request = new CreateRequest();
				// The factory clones the clipboard event, so pasting the same contents twice gives
				// separate events.
				request.setFactory(getCreationFactory(workEvent));
				// The position is fixed now, when the command is built, from the location stored
				// on the copy source.
				request.setLocation(getOpenPosition(new Point(workEvent.getXLocation(), workEvent.getYLocation())));
				// CreateEventCommand takes the new object from the request in its constructor, so
				// the clone and its renaming happen here, before execute.
				CreateEventCommand command = new CreateEventCommand(jobDiagram,
						request, i_prmsClusterEditor);
				compoundCmd.add(command);
			}
		}

		return compoundCmd;
	}

	private Point getOpenPosition(Point location) {
		// Work on a copy so the clipboard event's own location is left unchanged; the source point
		// is used as is if it is free.
		Point result = location.getCopy();
		while (!i_prmsClusterEditor.isUnoccupiedEventLocation(result) || i_pastedLocations.contains(result))
			result.translate(COPY_OFFSET, COPY_OFFSET); 
		i_pastedLocations.add(result.getCopy());
		return result;
	}

	private void ensureNameUnique(EventWrapper jobStep) {
		// Each pass wraps the current name in the duplicate_copy message, with that name as the
		// argument, until the editor accepts it and no other pasted event has it.
		while (!(i_prmsClusterEditor.isValidEventName(jobStep.getName())) || i_pastedNames.contains(jobStep.getName())) {
			String newName = null;
			newName = Messages.getString("PasteAction.duplicate_copy",
							new Object[] { jobStep.getName() });
			jobStep.setName(newName);
		}
		i_pastedNames.add(jobStep.getName());

	}

	// Helper method to use the CreationFactory infrastructure. Each new object
	// is a clone of the given template with a unique name.
	private CreationFactory getCreationFactory(final EventWrapper sourceObject) {
		return new CreationFactory() {
			public Object getNewObject() {
				// A null clone is returned as is, and CreateEventCommand then refuses to execute.
				EventWrapper clone = (EventWrapper) sourceObject.clone();
				if (clone != null)
					ensureNameUnique(clone);
				return clone;
			}

			public Object getObjectType() {
				// Reports the runtime class of the template event.
				return sourceObject.getClass();
			}
		};
	}


	@Override
	protected boolean calculateEnabled() {
		Command cmd = createPasteCommand();
		if (cmd == null)
			return false;
		// Disabled in a read-only editor even when there is something to paste.
		if (cmd.canExecute() && !i_prmsClusterEditor.isReadOnly())
			return true;
		else
			return false;
	}


	@Override
	public void run() {
		// Read-only is checked again before executing, regardless of the enablement state.
		if (!i_prmsClusterEditor.isReadOnly()) {
			i_prmsClusterEditor.executeCommand(createPasteCommand());
		}
	}

}
