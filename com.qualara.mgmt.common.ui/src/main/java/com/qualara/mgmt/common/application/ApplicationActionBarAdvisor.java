/*
 * Builds the window's File, Edit, Window and Help menus from four arrays of standard workbench
 * action factories. The makeActions method creates and registers one action per factory. Later,
 * fillMenuBar builds each menu through menu, which fetches those actions back by factory id, so
 * the actions must already be registered. Each menu wraps its actions in named groups where other
 * contributions can be placed. The cool bar and the status line get only empty group markers.
 */
package com.qualara.mgmt.common.application;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The File, Edit, Window and Help menus with the standard groups that action sets and editor
 * contributions fill.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{
	private static final ActionFactory[] FILE = { ActionFactory.SAVE, ActionFactory.SAVE_ALL, ActionFactory.CLOSE, ActionFactory.QUIT };

	private static final ActionFactory[] EDIT = { ActionFactory.UNDO, ActionFactory.REDO, ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE,
			ActionFactory.DELETE, ActionFactory.SELECT_ALL, ActionFactory.RENAME, ActionFactory.REFRESH };

	private static final ActionFactory[] WINDOW = { ActionFactory.RESET_PERSPECTIVE, ActionFactory.PREFERENCES };

	private static final ActionFactory[] HELP = { ActionFactory.ABOUT };

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
	{
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window)
	{
		// Every factory in the four arrays is registered here, so that menu can find its action
		// through getAction(factory.getId()).
		for (ActionFactory[] group : new ActionFactory[][] { FILE, EDIT, WINDOW, HELP })
		{
			for (ActionFactory factory : group)
			{
				register(factory.create(window));
			}
		}
	}

	protected void fillMenuBar(IMenuManager menuBar)
	{
		menuBar.add(menu("&File", IWorkbenchActionConstants.M_FILE, FILE, IWorkbenchActionConstants.FILE_START, IWorkbenchActionConstants.FILE_END));
		menuBar.add(menu("&Edit", IWorkbenchActionConstants.M_EDIT, EDIT, IWorkbenchActionConstants.EDIT_START, IWorkbenchActionConstants.EDIT_END));
		// Top-level menus contributed to the additions group land between Edit and Window.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		// Window passes null for both markers, so it gets only the new.ext and additions
		// separators around Reset Perspective and Preferences.
		menuBar.add(menu("&Window", IWorkbenchActionConstants.M_WINDOW, WINDOW, null, null));
		menuBar.add(menu("&Help", IWorkbenchActionConstants.M_HELP, HELP, IWorkbenchActionConstants.HELP_START, IWorkbenchActionConstants.HELP_END));
	}

	/**
	 * The menu's items go in this order: the start marker when given, a new.ext separator, the
	 * actions in array order, an additions separator, and the end marker when given. For File that
	 * gives FILE_START, new.ext, Save, Save All, Close, Quit, additions, FILE_END.
	 */
	private MenuManager menu(String label, String id, ActionFactory[] actions, String start, String end)
	{
		MenuManager menu = new MenuManager(label, id);
		if (start != null)
		{
			menu.add(new GroupMarker(start));
		}
		menu.add(new Separator(IWorkbenchActionConstants.NEW_EXT));
		for (ActionFactory factory : actions)
		{
			menu.add(getAction(factory.getId()));
		}
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		if (end != null)
		{
			menu.add(new GroupMarker(end));
		}
		return menu;
	}

	protected void fillCoolBar(ICoolBarManager coolBar)
	{
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/** The middle group of the status line, where the job editor shows its state. */
	protected void fillStatusLine(IStatusLineManager statusLine)
	{
		// The group id is a literal, so any code that adds to it must use the same string.
		statusLine.add(new GroupMarker("status.middle")); //$NON-NLS-1$
	}
}
