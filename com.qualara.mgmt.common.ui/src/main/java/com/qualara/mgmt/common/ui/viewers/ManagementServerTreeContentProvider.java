package com.qualara.mgmt.common.ui.viewers;

import org.eclipse.ui.model.BaseWorkbenchContentProvider;

import com.qualara.mgmt.common.core.model.ManagementModel;

/**
 * Content of a tree of management servers and what they hold: the ManagementModel as input shows
 * its servers; below, each element's children come from its IWorkbenchAdapter.
 */
public class ManagementServerTreeContentProvider extends BaseWorkbenchContentProvider
{
	public Object[] getElements(Object element)
	{
		if (element instanceof ManagementModel)
		{
			return ((ManagementModel) element).getServers().toArray();
		}
		return super.getElements(element);
	}
}
