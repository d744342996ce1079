/*
 * Copies each selected repository resource into the folder that holds it, under a name the user
 * types for it. run asks for one name per resource in turn and runs the copy through the
 * resource's content service, in a runnable that reports failures. It then refreshes that folder
 * when the action lives in the repository view. Cancelling any dialog stops the whole run, and
 * resources already copied stay copied.
 */
package com.qualara.mgmt.content.ui.view.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.internal.Messages;
import com.qualara.mgmt.content.ui.views.RepositoryView;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Copies each selected repository resource, under a name the user gives, into the folder holding
 * it, through the content service.
 */
public class AdaptableResourceCopyAction implements IObjectActionDelegate
{
	private static final Logger c_logger = Logger.getLogger(AdaptableResourceCopyAction.class);

	/** Refuses an empty name. */
	static final IInputValidator NAME_VALIDATOR = new IInputValidator()
	{
		public String isValid(String newText)
		{
			// Returning null accepts the text. A name made only of spaces counts as empty because
			// it is trimmed first. The rename action uses this same validator.
			return newText.trim().length() == 0 ? Messages.getString("AdaptableResourceAction.error.emptyName") : null; //$NON-NLS-1$
		}
	};

	private IWorkbenchPart i_part;

	private IStructuredSelection i_selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		i_part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		i_selection = selection instanceof IStructuredSelection ? (IStructuredSelection)selection : null;
		// The action is enabled for any non-empty structured selection. run casts each element to
		// AdaptableResource without a check.
		action.setEnabled(i_selection != null && !i_selection.isEmpty());
	}

	protected IStructuredSelection getStructuredSelection()
	{
		return i_selection;
	}

	public void run(IAction action)
	{
		Shell shell = i_part.getSite().getShell();
		for(Object element : i_selection.toArray())
		{
			final AdaptableResource resource = (AdaptableResource)element;
			InputDialog dialog = new InputDialog(shell, Messages.getString("AdaptableResourceCopyAction.title"), //$NON-NLS-1$
				Messages.getString("AdaptableResourceCopyAction.prompt", new Object[] { resource.getName() }), //$NON-NLS-1$
				Messages.getString("AdaptableResourceCopyAction.defaultName", new Object[] { resource.getName() }), NAME_VALIDATOR); //$NON-NLS-1$
			if(dialog.open() != Window.OK)
			{
				return;
			}
			// The trimmed name is used, so spaces the user typed around it are dropped.
			final String name = dialog.getValue().trim();
			UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(shell, c_logger,
				Messages.getString("AdaptableResourceCopyAction.error.copy", new Object[] { resource.getName() })) //$NON-NLS-1$
			{
				protected Object run(IProgressMonitor monitor) throws Exception
				{
					// A resource loaded without its parent gets its parent chain filled first,
					// since the target folder is read from getParent.
					if(resource.getParent() == null)
					{
						resource.getContentService().fillParentChain(resource);
					}
					AdaptableFolder folder = (AdaptableFolder)resource.getParent();
					resource.getContentService().copyResource(resource, folder, name);
					return folder;
				}
			};
			// The runnable returns the folder copied into. A null result skips the refresh.
			Object folder = runnable.runSafely();
			if(folder != null && i_part instanceof RepositoryView)
			{
				((RepositoryView)i_part).getTreeViewer().refresh(folder);
			}
		}
	}
}
