/*
 * Opens every selected AdaptableFile through openFileEditor and skips elements of any other type.
 */
package com.qualara.mgmt.content.ui.view.actions;

import com.qualara.mgmt.content.core.model.AdaptableFile;

import org.eclipse.jface.action.IAction;

/**
 * Opens each selected repository file in its editor.
 */
public class OpenActionDelegate extends AbstractOpenActionDelegate
{
	public void run(IAction action)
	{
		for(Object element : i_selection.toArray())
		{
			if(element instanceof AdaptableFile)
			{
				openFileEditor(i_part, (AdaptableFile)element);
			}
		}
	}
}
