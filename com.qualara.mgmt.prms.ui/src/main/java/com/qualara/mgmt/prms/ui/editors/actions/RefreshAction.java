/*
 * Workbench refresh action that asks the owning PrmsClusterEditor to refresh each selected edit
 * part. It registers under the standard refresh id and stays enabled whatever the selection.
 */
package com.qualara.mgmt.prms.ui.editors.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

@PRMSuiCopyright
public class RefreshAction extends SelectionAction {

	public static final String REQ_PRMS_REFRESH = "prms.refresh"; //$NON-NLS-1$

	/**
	 * Creates the action and associates it with the given part.
	 * 
	 * @param part
	 *            The part to associate this action with
	 */
	public RefreshAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected void init() {
		super.init();
		setId(ActionFactory.REFRESH.getId());
		setEnabled(true);
	}

	@Override
	public void run() {
		// The part must be a PrmsClusterEditor, because any other part makes this cast throw
		// ClassCastException.
		PrmsClusterEditor editor = (PrmsClusterEditor) this.getWorkbenchPart();

		Iterator selection = this.getSelectedObjects().iterator();
		while (selection.hasNext()) {
			Object selected = selection.next();
			// Selected objects that are not edit parts are skipped, and an empty selection does
			// nothing.
			if (selected instanceof EditPart) {
				EditPart part = (EditPart) selected;
				editor.refresh(part);
			}
		}
	}

	@Override
	protected boolean calculateEnabled() {
		return true;
	}

}
