package com.qualara.mgmt.content.ui.viewers;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows, of a repository tree, only one folder with what lies inside it and the folders leading
 * to it.
 */
public class ContentTreeSpecificFolderFilter extends ViewerFilter
{
	private final AdaptableFolder i_folder;

	public ContentTreeSpecificFolderFilter(AdaptableFolder folder)
	{
		i_folder = folder;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if(!(element instanceof AdaptableResource))
		{
			return true;
		}
		return isWithin((AdaptableResource)element, i_folder) || isWithin(i_folder, (AdaptableResource)element);
	}

	/**
	 * @return whether the resource is the folder or lies inside it
	 */
	private static boolean isWithin(AdaptableResource resource, AdaptableResource folder)
	{
		for(Object r = resource; r instanceof AdaptableResource; r = ((AdaptableResource)r).getParent())
		{
			if(r.equals(folder))
			{
				return true;
			}
		}
		return false;
	}
}
