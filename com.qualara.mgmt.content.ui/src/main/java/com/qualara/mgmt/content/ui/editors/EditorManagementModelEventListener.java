package com.qualara.mgmt.content.ui.editors;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.IRepositoryAwareEditorInput;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Closes an editor on repository content when what it shows leaves the model: its file is
 * removed, or its server (any server for input that names no file). Events are handled in the
 * user interface thread.
 */
public class EditorManagementModelEventListener implements IManagementModelListener
{
	protected final IEditorPart i_editor;

	public EditorManagementModelEventListener(IEditorPart editor)
	{
		i_editor = editor;
	}

	public void managementModelEventOccurred(final ManagementModelEvent event)
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				if(i_editor.getEditorInput() instanceof IRepositoryAwareEditorInput)
				{
					handleEvent(event);
				}
			}
		});
	}

	/**
	 * @return the file the editor shows, null when its input names none
	 */
	protected AdaptableFile getFile()
	{
		return i_editor.getEditorInput() instanceof IRepositoryFileEditorInput
			? ((IRepositoryFileEditorInput)i_editor.getEditorInput()).getFile() : null;
	}

	/**
	 * Called in the user interface thread for an editor whose input is repository content.
	 */
	protected void handleEvent(ManagementModelEvent event)
	{
		if(event.getType() != ManagementModel.REMOVE)
		{
			return;
		}
		AdaptableFile file = getFile();
		Object source = event.getSource();
		boolean gone = source instanceof BaseManagementServer
			? file == null || source.equals(file.getManagementServer()) : source.equals(file);
		if(gone)
		{
			i_editor.getSite().getPage().closeEditor(i_editor, false);
		}
	}
}
