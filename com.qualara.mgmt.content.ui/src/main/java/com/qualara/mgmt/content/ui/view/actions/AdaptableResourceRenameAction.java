/*
 * Renames the one selected repository resource through its content service. The action is enabled
 * only when exactly one AdaptableResource is selected. run asks for the new name, prefilled with
 * the current one, and calls rename only when the trimmed name differs. rename runs the change in
 * a runnable that reports failures, keeps that runnable's exception list for getExceptionList, and
 * refreshes the repository view when the action lives there.
 */
package com.qualara.mgmt.content.ui.view.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.internal.Messages;
import com.qualara.mgmt.content.ui.views.RepositoryView;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Renames the selected repository resource, asking the user for the new name, through the
 * content service. Acts in the repository explorer.
 */
public class AdaptableResourceRenameAction implements IObjectActionDelegate
{
	private static final Logger c_logger = Logger.getLogger(AdaptableResourceRenameAction.class);

	private IWorkbenchPart i_part;

	private IStructuredSelection i_selection;

	/** The failures of the last rename. */
	private List<Exception> i_exceptions = Collections.emptyList();

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		i_part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		i_selection = selection instanceof IStructuredSelection ? (IStructuredSelection)selection : null;
		action.setEnabled(getSelectedResource() != null);
	}

	protected IStructuredSelection getStructuredSelection()
	{
		return i_selection;
	}

	/**
	 * @return the one selected resource, else null
	 */
	protected AdaptableResource getSelectedResource()
	{
		// Returns null for no selection, for two or more elements, or when the single element is
		// not an AdaptableResource.
		return i_selection != null && i_selection.size() == 1 && i_selection.getFirstElement() instanceof AdaptableResource
			? (AdaptableResource)i_selection.getFirstElement() : null;
	}

	/**
	 * @return the repository explorer the action runs in, null in another part
	 */
	protected RepositoryView getRepositoryView()
	{
		return i_part instanceof RepositoryView ? (RepositoryView)i_part : null;
	}

	public List<Exception> getExceptionList()
	{
		return i_exceptions;
	}

	public void run(IAction action)
	{
		AdaptableResource resource = getSelectedResource();
		InputDialog dialog = new InputDialog(i_part.getSite().getShell(), Messages.getString("AdaptableResourceRenameAction.title"), //$NON-NLS-1$
			Messages.getString("AdaptableResourceRenameAction.prompt", new Object[] { resource.getName() }), resource.getName(), //$NON-NLS-1$
			AdaptableResourceCopyAction.NAME_VALIDATOR);
		// Cancelling, or confirming the unchanged name, does nothing. For example, "report " for a
		// resource named "report" trims to the same name and is skipped.
		if(dialog.open() == Window.OK && !dialog.getValue().trim().equals(resource.getName()))
		{
			rename(action, dialog.getValue().trim());
		}
	}

	/**
	 * Renames the selected resource; a failure is shown and kept in getExceptionList.
	 */
	public void rename(IAction action, final String newName)
	{
		// rename reads the selection itself, so it acts on whatever is selected when it is called.
		// The name passed in is used as given, with no trimming or validation here.
		final AdaptableResource resource = getSelectedResource();
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(i_part.getSite().getShell(), c_logger,
			Messages.getString("AdaptableResourceRenameAction.error.rename", new Object[] { resource.getName() })) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				resource.getContentService().renameResource(resource, newName);
				return null;
			}
		};
		runnable.runSafely();
		// The list is replaced on every call, so it holds only what this rename's runnable
		// collected.
		i_exceptions = runnable.getExceptionList();
		if(getRepositoryView() != null)
		{
			// The parent is refreshed so the renamed child shows its new label. A resource without
			// a parent is refreshed itself.
			getRepositoryView().getTreeViewer().refresh(resource.getParent() != null ? resource.getParent() : resource);
		}
	}
}
