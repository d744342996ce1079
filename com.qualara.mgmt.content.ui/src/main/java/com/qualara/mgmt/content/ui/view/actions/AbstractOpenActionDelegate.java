package com.qualara.mgmt.content.ui.view.actions;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.internal.Messages;
import com.qualara.mgmt.content.ui.internal.RepositoryFileEditorInput;
import com.qualara.mgmt.prms.core.model.AdaptableJob;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Base of the actions that open repository files in editors: a job in the job editor, another
 * file in the editor registered for its name, else in the program the desktop opens it with.
 */
public abstract class AbstractOpenActionDelegate implements IObjectActionDelegate
{
	private static final Logger c_logger = Logger.getLogger(AbstractOpenActionDelegate.class);

	public static final String JOB_EDITOR_ID = "com.qualara.process.eclipse.ui.editors.ClusterEditor"; //$NON-NLS-1$

	protected IWorkbenchPart i_part;

	protected IStructuredSelection i_selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		i_part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		i_selection = selection instanceof IStructuredSelection ? (IStructuredSelection)selection : null;
	}

	/**
	 * Opens the file in the page of the part, or activates the editor already open on it.
	 */
	public static void openFileEditor(IWorkbenchPart part, AdaptableFile file)
	{
		String editorId = JOB_EDITOR_ID;
		if(!(file instanceof AdaptableJob))
		{
			IEditorDescriptor descriptor = part.getSite().getWorkbenchWindow().getWorkbench().getEditorRegistry()
				.getDefaultEditor(file.getTitle().getValue());
			editorId = descriptor != null ? descriptor.getId() : IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID;
		}
		try
		{
			part.getSite().getPage().openEditor(new RepositoryFileEditorInput(part.getSite().getShell(), file), editorId);
		}
		catch(PartInitException e)
		{
			c_logger.error("Cannot open " + file.getResourcePath().getValue(), e); //$NON-NLS-1$
			MgmtUIPlugin.displayError(part.getSite().getShell(), Messages.getString("AbstractOpenActionDelegate.error.open"), e); //$NON-NLS-1$
		}
	}
}
