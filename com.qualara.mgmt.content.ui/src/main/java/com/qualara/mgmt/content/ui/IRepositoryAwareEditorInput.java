package com.qualara.mgmt.content.ui;

import org.eclipse.ui.IEditorInput;

/**
 * Input of an editor that shows something held by a repository server, so that the editor closes
 * when that server leaves the model.
 */
public interface IRepositoryAwareEditorInput extends IEditorInput
{
}
