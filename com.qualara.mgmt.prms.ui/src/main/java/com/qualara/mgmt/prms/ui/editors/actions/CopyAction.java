/*
 * Copies the selected events to the GEF clipboard as clones. createCopyCommand walks the
 * selection, clones the event of each EventEditPart and wraps the clones in a CopyCommand.
 * calculateEnabled and run both rebuild that command from the current selection, so enablement and
 * the actual copy follow the same rules. Executing the command remembers the previous clipboard
 * contents so that undo can put them back.
 */
package com.qualara.mgmt.prms.ui.editors.actions;

import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * <code>CopyAction</code> implements the copy action on the selected parts.
 * It puts clones of the selected events on the clipboard.
 */
@PRMSuiCopyright
public class CopyAction extends SelectionAction {

	/**
	 * Replaces the clipboard contents with an array of clones and keeps the replaced contents for
	 * undo.
	 */
	private final class CopyCommand extends Command {
		
		private Object[] i_copiedObjects;
		private Object i_clipboardContents;

		public CopyCommand(Object[] copiedObjects) {
			super(GEFMessages.CopyAction_Label);
			i_copiedObjects = copiedObjects;
		}

		@Override
		public void execute() {
			i_clipboardContents = Clipboard.getDefault().getContents();
			Clipboard.getDefault().setContents(i_copiedObjects);
		}

		@Override
		public void undo() {
			// If the clipboard was empty before execute, undo leaves the copies on it, because
			// null is never written back.
			if (i_clipboardContents != null)
				Clipboard.getDefault().setContents(i_clipboardContents);
		}

		@Override
		public boolean canExecute() {
			// Executable only when at least one clone was collected, so a selection with no event
			// parts gives an empty array and a disabled action.
			if (i_copiedObjects.length > 0)
				return true;
			else
				return false;
		}
	}

	public CopyAction(IWorkbenchPart part) {
		super(part);
		// With lazy enablement, calculateEnabled runs when enablement is queried rather than on
		// every selection change.
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		setText(GEFMessages.CopyAction_Label);
		setToolTipText(GEFMessages.CopyAction_Tooltip);
		setId(ActionFactory.COPY.getId());
		setHoverImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_COPY"));
		setImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_COPY"));
		setDisabledImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_TOOL_COPY_DISABLED"));
		setEnabled(false);
	}

	public Command createCopyCommand(List objects) {
		// An empty selection produces no command at all, and both calculateEnabled and run treat
		// that as disabled.
		if (objects.isEmpty())
			return null;
		ArrayList<EventWrapper> copiedObjects = new ArrayList<EventWrapper>();
		for (Iterator editParts = objects.iterator(); editParts.hasNext();) {
			Object selectedObject = editParts.next();
			if (selectedObject instanceof EventEditPart) {
				EventEditPart eventEditPart = (EventEditPart) selectedObject;
				EventWrapper eventWrapper = eventEditPart.getUIEvent();
				// This is also false when getUIEvent returns null, so such parts are skipped. A
				// null clone is skipped too.
				if (eventWrapper instanceof EventWrapper) {
					EventWrapper original = eventEditPart.getUIEvent();
					EventWrapper clone = (EventWrapper) original.clone();
					if (clone != null)
						copiedObjects.add(clone);
				}
			}
		}
		return new CopyCommand(copiedObjects
				.toArray(new Object[copiedObjects.size()]));
	}

	@Override
	protected boolean calculateEnabled() {
		Command cmd = createCopyCommand(getSelectedObjects());
		if (cmd == null)
			return false;
		return cmd.canExecute();
	}

	public void run() {
		Command copyCommand = createCopyCommand(getSelectedObjects());
		if (copyCommand != null && copyCommand.canExecute()) {
			copyCommand.execute();
		}
	}
}
