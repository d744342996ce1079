package com.qualara.mgmt.content.ui.editors;

import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.internal.RepositoryFileEditorInput;

import org.eclipse.ui.IReusableEditor;

/**
 * An EditorManagementModelEventListener that also reloads its editor, when the editor holds no
 * unsaved changes, from a file the model reports updated.
 */
public class UpdatingEditorManagementModelEventListener extends EditorManagementModelEventListener
{
	public UpdatingEditorManagementModelEventListener(IReusableEditor editor)
	{
		super(editor);
	}

	protected void handleEvent(ManagementModelEvent event)
	{
		if(event.getType() == ManagementModel.UPDATE && event.getSource() instanceof AdaptableFile && event.getSource().equals(getFile())
			&& !i_editor.isDirty())
		{
			((IReusableEditor)i_editor).setInput(new RepositoryFileEditorInput(i_editor.getSite().getShell(), (AdaptableFile)event.getSource()));
		}
		else
		{
			super.handleEvent(event);
		}
	}
}
