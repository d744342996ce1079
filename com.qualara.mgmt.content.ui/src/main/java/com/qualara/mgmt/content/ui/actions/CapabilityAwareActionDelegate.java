package com.qualara.mgmt.content.ui.actions;

import com.qualara.mgmt.content.core.model.AdaptableResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base of the actions on repository resources that the user's capabilities allow. The action is
 * enabled for 1 to getMaximumSizeForEnablement() selected resources, all of getRequiredClass(), of
 * accepted hierarchies, when the user holds the required capabilities for each (asked through
 * the resource's IActionFilter, attribute userHasCapability). Serves as object contribution and as
 * window action.
 */
public abstract class CapabilityAwareActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	protected ISelection i_selection;

	protected IWorkbenchWindow i_workbenchWindow;

	protected IWorkbenchPart i_workbenchPart;

	/** The resources of the selection, never null. */
	protected AdaptableResource[] i_selectedResource = new AdaptableResource[0];

	public void init(IWorkbenchWindow window)
	{
		i_workbenchWindow = window;
	}

	public void dispose()
	{
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		i_workbenchPart = targetPart;
		i_workbenchWindow = targetPart.getSite().getWorkbenchWindow();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		i_selection = selection;
		List<AdaptableResource> resources = new ArrayList<AdaptableResource>();
		AdaptableResource[] found = findSelectedResource();
		for(int i = 0; found != null && i < found.length; i++)
		{
			if(found[i] != null)
			{
				resources.add(found[i]);
			}
		}
		i_selectedResource = resources.toArray(new AdaptableResource[resources.size()]);
		boolean enabled = i_selectedResource.length > 0 && i_selectedResource.length <= getMaximumSizeForEnablement();
		for(AdaptableResource resource : i_selectedResource)
		{
			enabled = enabled && getRequiredClass().isInstance(resource);
		}
		action.setEnabled(enabled && resourcesAreCorrectHierarchies(i_selectedResource) && userHasRequiredCapabilities());
	}

	/**
	 * @return the resources of the selection (other elements are left out)
	 */
	protected AdaptableResource[] findSelectedResource()
	{
		List<AdaptableResource> resources = new ArrayList<AdaptableResource>();
		if(i_selection instanceof IStructuredSelection)
		{
			for(Object element : ((IStructuredSelection)i_selection).toArray())
			{
				if(element instanceof AdaptableResource)
				{
					resources.add((AdaptableResource)element);
				}
			}
		}
		return resources.toArray(new AdaptableResource[resources.size()]);
	}

	/**
	 * @return the capabilities the user needs for each selected resource
	 */
	protected abstract String[] getRequiredCapabilities();

	protected Class getRequiredClass()
	{
		return AdaptableResource.class;
	}

	protected int getMaximumSizeForEnablement()
	{
		return 1;
	}

	/**
	 * @return whether the action applies to resources of these hierarchies; all by default
	 */
	public boolean resourcesAreCorrectHierarchies(AdaptableResource[] resources)
	{
		return true;
	}

	/**
	 * @return whether the user holds every required capability for every selected resource
	 */
	protected boolean userHasRequiredCapabilities()
	{
		for(AdaptableResource resource : i_selectedResource)
		{
			for(String capability : getRequiredCapabilities())
			{
				if(!testAttribute(resource, "userHasCapability", capability)) //$NON-NLS-1$
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @return whether the resource's IActionFilter accepts the attribute value; false without one
	 */
	protected boolean testAttribute(AdaptableResource resource, String attribute, String value)
	{
		IActionFilter filter = (IActionFilter)resource.getAdapter(IActionFilter.class);
		return filter != null && filter.testAttribute(resource, attribute, value);
	}

	protected Shell getShell()
	{
		return i_workbenchPart != null ? i_workbenchPart.getSite().getShell() : i_workbenchWindow.getShell();
	}
}
