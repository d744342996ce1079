package com.qualara.mgmt.content.ui;

import com.qualara.mgmt.content.core.model.AdaptableFile;

/**
 * Input of an editor on a repository file.
 */
public interface IRepositoryFileEditorInput extends IRepositoryAwareEditorInput
{
	AdaptableFile getFile();
}
