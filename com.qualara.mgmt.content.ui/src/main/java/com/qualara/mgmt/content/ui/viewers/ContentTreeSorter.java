package com.qualara.mgmt.content.ui.viewers;

import com.qualara.mgmt.content.core.model.AdaptableFolder;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts a repository tree: folders before files, each by label.
 */
@SuppressWarnings("deprecation")
public class ContentTreeSorter extends ViewerSorter
{
	public int category(Object element)
	{
		return element instanceof AdaptableFolder ? 0 : 1;
	}
}
