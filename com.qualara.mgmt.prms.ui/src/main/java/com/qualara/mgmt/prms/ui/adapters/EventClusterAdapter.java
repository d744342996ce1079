/*
 * Workbench adapter that gives jobs their presentation in trees and lists: no children, a fixed
 * job icon, and the job's name as its label.
 */
package com.qualara.mgmt.prms.ui.adapters;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.WorkbenchAdapter;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class EventClusterAdapter extends WorkbenchAdapter
{

    /**
     * Public constructor.
     */
    public EventClusterAdapter()
    {
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.model.WorkbenchAdapter#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object p_object)
    {
        return NO_CHILDREN;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.model.WorkbenchAdapter#getImageDescriptor(java.lang.Object)
     */
    public ImageDescriptor getImageDescriptor(Object p_object)
    {
        // Every object gets the same icon, which is looked up through the shared image cache
        // against the PRMS UI plugin.
        return MgmtUIPlugin.getImageDescriptorFromCache(PrmsUIPlugin.getDefault(), "icons/job-16.gif"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.model.WorkbenchAdapter#getLabel(java.lang.Object)
     */
    public String getLabel(Object p_object)
    {
        if (p_object instanceof AdaptableJob)
        {
            AdaptableJob job = (AdaptableJob)p_object;
            return job.getName();
        }
        // Objects other than AdaptableJob get a localized error text as their label instead of a
        // name.
        return Messages.getString("EventClusterAdapter.error.not_adaptable_job");
    }

}
