package com.qualara.mgmt.content.ui.view.actions;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.ui.views.RepositoryView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base of the actions that create a resource in a folder of the repository explorer: subclasses
 * keep the folder from the selection and create the resource in it.
 */
public abstract class NewResourceActionDelegate implements IObjectActionDelegate
{
	private IWorkbenchPart i_part;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		i_part = targetPart;
	}

	/**
	 * Subclasses keep the folder and decide the enablement.
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void run(IAction action)
	{
		createNewResource(getParentFolder());
	}

	protected abstract AdaptableFolder getParentFolder();

	protected abstract void createNewResource(AdaptableFolder parentFolder);

	/**
	 * @return the repository explorer the action runs in, else the one of the part's page
	 */
	protected RepositoryView getRepositoryView()
	{
		return i_part instanceof RepositoryView ? (RepositoryView)i_part
			: (RepositoryView)i_part.getSite().getPage().findView(RepositoryView.ID);
	}

	protected TreeViewer getContentTreeViewer()
	{
		return getRepositoryView().getTreeViewer();
	}
}
