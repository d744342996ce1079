package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.Iterator;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
* ContextMenu for the relationship editor
*/
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobEditorContextMenuProvider extends ContextMenuProvider {

	private ActionRegistry i_actionRegistry;
	
	/**
	 * Instantiate a new menu context provider
	 * @param viewer the EditPartViewer for which this ContextMenuProvider is providing
	 * a menu. The viewer has a reference to the EditDomain which is needed to get access
	 * to the CommandStack
	 * @param registry the ActionRegistry providing the actions using the selected object
	 */
	public JobEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		// Every menu build reads its actions from the registry, so a null registry is rejected at
		// construction.
		if (registry == null){
			throw new IllegalArgumentException();
		}
		i_actionRegistry = registry;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface
	 * .action.IMenuManager)
	 */
	public void buildContextMenu(IMenuManager menu) {
		// The standard groups must exist first, because appending to a missing group throws
		// IllegalArgumentException.
		GEFActionConstants.addStandardActionGroups(menu);
		IAction action;

		// Enablement comes from the registered actions themselves; an unregistered id gives null.
		action = getAction(ActionFactory.UNDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		action = getAction(ActionFactory.REDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		action = getAction(ActionFactory.DELETE.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		action = getAction(ActionFactory.COPY.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		action = getAction(ActionFactory.PASTE.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		// add a separator before the sub menus
		menu.add(new Separator(FlowTypeHelper.GROUP));
		
		// add menu for changing the flow type
		addSubMenu(menu, createChangeFlowTypeMenu());

		// add menu for adding new flow relationships
		addSubMenu(menu, createAddFlowTypeMenu());
	}

	/**
	 * adds the sub menu to the flow type group of the menu, unless it is empty
	 * @param menu
	 * @param subMenu
	 */
	private void addSubMenu(IMenuManager menu, IMenuManager subMenu) {
		// Depends on the FlowTypeHelper.GROUP separator added in buildContextMenu. Empty submenus
		// are skipped, for example when the selection is not a single flow or the editor is
		// read-only.
		if (!subMenu.isEmpty()) {
			menu.appendToGroup(FlowTypeHelper.GROUP, subMenu);
		}
	}

	/**
	 * creates a menu for changing the flow type
	 * @return the {@link MenuManager} to change the flow type
	 */
	private MenuManager createChangeFlowTypeMenu() {
		String label = Messages.getString("JobEditorContextMenuProvidercontextMenu.text.relationship"); //$NON-NLS-1$
		MenuManager submenu = new MenuManager(label);
		
		// Scans the whole registry on each menu build, in registry order; only enabled change
		// actions are added.
		Iterator actionsIterator = i_actionRegistry.getActions();
		while (actionsIterator.hasNext()) {
			IAction nextAction = (IAction)actionsIterator.next();
			if ((nextAction instanceof FlowTypeHelper.ChangeFlowTypeAction)
					&& nextAction.isEnabled()) {
				submenu.add(nextAction);
			}
		}

		return submenu;
	}

	/**
	 * creates a menu for adding flow relationships
	 * @return the {@link MenuManager} to add flow relationships
	 */
	private MenuManager createAddFlowTypeMenu() {
		String label = Messages.getString("JobEditorContextMenuProvidercontextMenu.text.create.relationship"); //$NON-NLS-1$
		MenuManager submenu = new MenuManager(label);
		
		// Creation actions are enabled unless the editor is read-only, so this submenu normally
		// shows.
		Iterator actionsIterator = i_actionRegistry.getActions();
		while (actionsIterator.hasNext()) {
			IAction nextAction = (IAction)actionsIterator.next();
			if ((nextAction instanceof FlowTypeHelper.CreateFlowConnectionAction)
					&& nextAction.isEnabled()) {
				submenu.add(nextAction);
			}
		}

		return submenu;
	}

	/**
	 * Returns the IAction identified by the given key, or
	 * null.
	 */
	private IAction getAction(String actionId) {
		// Null when no action is registered under that id.
		return i_actionRegistry.getAction(actionId);
	}
}
