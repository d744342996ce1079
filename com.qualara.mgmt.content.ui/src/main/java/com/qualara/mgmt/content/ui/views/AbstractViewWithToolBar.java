package com.qualara.mgmt.content.ui.views;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.common.ui.viewers.ManagementServerTreeContentProvider;
import com.qualara.mgmt.content.ui.IEnablementStatusChangedListener;
import com.qualara.mgmt.content.ui.internal.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of the views that show what one server holds: a tool bar with the server combo, the
 * subclass's buttons (with refresh, see createRefreshButton) and the filter button, whose pressed
 * state tells that a filter applies. Choosing a server calls handleServerSelection; a server
 * leaving the model handleServerLogOff. Refresh (also the workbench's Refresh) calls refreshView.
 */
public abstract class AbstractViewWithToolBar extends ViewPart implements IEnablementStatusChangedListener, IManagementModelListener
{
	protected ServerCombo i_serverCombo;

	protected ToolItem i_refreshItem;

	protected ToolItem i_filterItem;

	protected IAction i_refreshAction;

	/**
	 * The servers of the model to choose from.
	 */
	protected class ServerCombo
	{
		private final ComboViewer i_viewer;

		ServerCombo(Composite parent)
		{
			i_viewer = new ComboViewer(parent, SWT.READ_ONLY);
			i_viewer.setContentProvider(new ManagementServerTreeContentProvider());
			i_viewer.setLabelProvider(new WorkbenchLabelProvider());
			i_viewer.setInput(ManagementModel.instance);
			i_viewer.getCombo().addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					handleServerSelection(getSelectedServer() != null);
				}
			});
		}

		/**
		 * @return the server chosen, null when none is
		 */
		public BaseManagementServer getSelectedServer()
		{
			return (BaseManagementServer)((IStructuredSelection)i_viewer.getSelection()).getFirstElement();
		}

		/**
		 * Chooses the server without calling handleServerSelection.
		 *
		 * @return whether the combo holds the server
		 */
		public boolean setServer(BaseManagementServer server)
		{
			i_viewer.setSelection(new StructuredSelection(server));
			return server.equals(getSelectedServer());
		}
	}

	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
		i_refreshAction = new Action(Messages.getString("AbstractViewWithToolBar.refresh")) //$NON-NLS-1$
		{
			public void run()
			{
				refreshView();
			}
		};
		site.getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), i_refreshAction);
		ManagementModel.instance.addManagementModelListener(this);
	}

	/**
	 * Creates the tool bar at the top of the parent, which has a GridLayout, and chooses the first
	 * server once the view is built.
	 */
	protected void createToolBar(Composite parent)
	{
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		bar.setLayout(layout);
		new Label(bar, SWT.NONE).setText(Messages.getString("AbstractViewWithToolBar.server")); //$NON-NLS-1$
		i_serverCombo = new ServerCombo(bar);
		createButtonToolBar(bar).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ToolBar filterBar = new ToolBar(bar, SWT.FLAT);
		i_filterItem = new ToolItem(filterBar, SWT.CHECK);
		i_filterItem.setText(Messages.getString("AbstractViewWithToolBar.filter")); //$NON-NLS-1$
		i_filterItem.setToolTipText(Messages.getString("AbstractViewWithToolBar.filter.tooltip")); //$NON-NLS-1$
		i_filterItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// the pressed state follows the filter, not the click
				i_filterItem.setSelection(!i_filterItem.getSelection());
				filter();
			}
		});
		bar.getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				if(!i_serverCombo.i_viewer.getCombo().isDisposed() && i_serverCombo.getSelectedServer() == null
					&& !ManagementModel.instance.getServers().isEmpty())
				{
					i_serverCombo.setServer(ManagementModel.instance.getServers().get(0));
					handleServerSelection(true);
				}
			}
		});
	}

	/**
	 * Adds the refresh button to the subclass's tool bar.
	 */
	protected void createRefreshButton(ToolBar toolBar)
	{
		i_refreshItem = new ToolItem(toolBar, SWT.NONE);
		i_refreshItem.setText(Messages.getString("AbstractViewWithToolBar.refresh")); //$NON-NLS-1$
		i_refreshItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				refreshView();
			}
		});
	}

	/**
	 * Shows whether a filter applies.
	 */
	protected void setFilterImageEnablement(boolean enabled)
	{
		i_filterItem.setSelection(enabled);
	}

	/**
	 * @return the subclass's tool bar, created in the composite
	 */
	public abstract Control createButtonToolBar(Composite composite);

	/**
	 * Queries the server again.
	 */
	public abstract void refreshView();

	/**
	 * Lets the user change the filter and queries again.
	 */
	public abstract void filter();

	/**
	 * @param loggedIn whether a server is chosen and its user signed in
	 */
	public abstract void handleServerSelection(boolean loggedIn);

	/**
	 * The chosen server has left the model.
	 */
	public abstract void handleServerLogOff(BaseManagementServer selectedServer);

	/**
	 * Follows servers added and removed, in the user interface thread.
	 */
	public void managementModelEventOccurred(final ManagementModelEvent event)
	{
		if(!(event.getSource() instanceof BaseManagementServer))
		{
			return;
		}
		getSite().getShell().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				if(i_serverCombo == null || i_serverCombo.i_viewer.getCombo().isDisposed())
				{
					return;
				}
				BaseManagementServer selected = i_serverCombo.getSelectedServer();
				i_serverCombo.i_viewer.refresh();
				if(event.getType() == ManagementModel.REMOVE && event.getSource().equals(selected))
				{
					handleServerLogOff(selected);
				}
			}
		});
	}

	public void setFocus()
	{
		i_serverCombo.i_viewer.getCombo().setFocus();
	}

	public void dispose()
	{
		ManagementModel.instance.removeManagementModelListener(this);
		super.dispose();
	}
}
