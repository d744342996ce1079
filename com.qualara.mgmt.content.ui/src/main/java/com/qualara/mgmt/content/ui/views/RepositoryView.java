package com.qualara.mgmt.content.ui.views;

import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.common.ui.dnd.JavaObjectTransfer;
import com.qualara.mgmt.common.ui.viewers.ManagementServerTreeContentProvider;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.internal.Messages;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.content.ui.viewers.ContentTreeSorter;

import java.util.LinkedList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * The repository explorer: a tree of the model's servers, each with its repository's folders and
 * files. Its selection is the workbench's; its context menu takes object contributions, in
 * "additions" and in the New submenu ("new", group "additions"). Double-click opens a file;
 * dragging gives the selected resources (AdaptableResource[]) through JavaObjectTransfer, as a
 * move (the default, which the job diagram takes) or a copy (which the step's input table asks for).
 */
public class RepositoryView extends ViewPart implements IManagementModelListener
{
	public static final String ID = "com.qualara.mgmt.content.ui.views.RepositoryView"; //$NON-NLS-1$

	private TreeViewer i_treeViewer;

	public void createPartControl(Composite parent)
	{
		i_treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// a repository object's node is its server's resource id, whatever version an editor saved since
		i_treeViewer.setComparer(new IElementComparer()
		{
			public boolean equals(Object a, Object b)
			{
				if(a instanceof AdaptableResource && b instanceof AdaptableResource)
				{
					AdaptableResource r = (AdaptableResource)a, s = (AdaptableResource)b;
					return r.getManagementServer() == s.getManagementServer() && r.getResourceID().getValue().equals(s.getResourceID().getValue());
				}
				return a.equals(b);
			}

			public int hashCode(Object element)
			{
				return element.hashCode();
			}
		});
		i_treeViewer.setContentProvider(new ManagementServerTreeContentProvider());
		i_treeViewer.setLabelProvider(new WorkbenchLabelProvider());
		i_treeViewer.setSorter(new ContentTreeSorter());
		i_treeViewer.setInput(ManagementModel.instance);
		i_treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				Object element = ((IStructuredSelection)event.getSelection()).getFirstElement();
				if(element instanceof AdaptableFile)
				{
					AbstractOpenActionDelegate.openFileEditor(RepositoryView.this, (AdaptableFile)element);
				}
				else if(element != null)
				{
					i_treeViewer.setExpandedState(element, !i_treeViewer.getExpandedState(element));
				}
			}
		});
		i_treeViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] { JavaObjectTransfer.getInstance() }, new DragSourceAdapter()
		{
			public void dragStart(DragSourceEvent event)
			{
				Object[] selected = ((IStructuredSelection)i_treeViewer.getSelection()).toArray();
				AdaptableResource[] resources = new AdaptableResource[selected.length];
				event.doit = selected.length > 0;
				for(int i = 0; event.doit && i < selected.length; i++)
				{
					event.doit = selected[i] instanceof AdaptableResource;
					resources[i] = event.doit ? (AdaptableResource)selected[i] : null;
				}
				JavaObjectTransfer.getInstance().setObject(event.doit ? resources : null);
			}

			public void dragSetData(DragSourceEvent event)
			{
				event.data = JavaObjectTransfer.getInstance().getObject();
			}

			public void dragFinished(DragSourceEvent event)
			{
				JavaObjectTransfer.getInstance().setObject(null);
			}
		});
		getSite().setSelectionProvider(i_treeViewer);
		// the workbench's Refresh (F5) re-reads the selected folders from the server, the whole tree when nothing is selected
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), new Action()
		{
			public void run()
			{
				Object[] selected = ((IStructuredSelection)i_treeViewer.getSelection()).toArray();
				if(selected.length == 0)
				{
					i_treeViewer.refresh();
				}
				for(int i = 0; i < selected.length; i++)
				{
					i_treeViewer.refresh(selected[i]);
				}
			}
		});

		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				MenuManager newMenu = new MenuManager(Messages.getString("RepositoryView.menu.new"), "new"); //$NON-NLS-1$ //$NON-NLS-2$
				newMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
				manager.add(newMenu);
				manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		i_treeViewer.getControl().setMenu(menuManager.createContextMenu(i_treeViewer.getControl()));
		getSite().registerContextMenu(menuManager, i_treeViewer);

		ManagementModel.instance.addManagementModelListener(this);
	}

	public TreeViewer getTreeViewer()
	{
		return i_treeViewer;
	}

	/**
	 * Selects the resource, expanding the folders down to it; its parent chain must be filled.
	 */
	public void selectAndReveal(AdaptableResource resource)
	{
		LinkedList<Object> path = new LinkedList<Object>();
		for(Object r = resource; r instanceof AdaptableResource; r = ((AdaptableResource)r).getParent())
		{
			path.addFirst(r);
		}
		path.addFirst(resource.getManagementServer());
		i_treeViewer.setSelection(new TreeSelection(new TreePath(path.toArray())), true);
	}

	/**
	 * Shows servers added or removed and repository objects changed, in the user interface thread.
	 */
	public void managementModelEventOccurred(final ManagementModelEvent event)
	{
		i_treeViewer.getControl().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				if(i_treeViewer.getControl().isDisposed())
				{
					return;
				}
				if(event.getType() == ManagementModel.UPDATE)
				{
					i_treeViewer.refresh(event.getSource());
				}
				else
				{
					i_treeViewer.refresh();
				}
			}
		});
	}

	public void setFocus()
	{
		i_treeViewer.getControl().setFocus();
	}

	public void dispose()
	{
		ManagementModel.instance.removeManagementModelListener(this);
		super.dispose();
	}
}
