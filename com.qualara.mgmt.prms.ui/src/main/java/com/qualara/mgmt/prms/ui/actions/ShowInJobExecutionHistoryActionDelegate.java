/*
 * Menu or toolbar action that opens the job execution history view and has it search for the
 * selected job. run builds an OpenJobHistoryViewRunnable, whose run shows the view and then looks
 * it up by the same view ID. The found view comes back through runSafely and, if it is non-null,
 * receives the job's content management server and resource path string. Whether the action is
 * enabled depends on two overrides. userHasRequiredCapabilities checks each selected resource
 * against REQUIRED_CAPABILITIES through testAttribute, and resourcesAreCorrectHierarchies accepts
 * only resources of hierarchy type 0 before deferring to the inherited check.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.status.JobHistoryDetailsView;
import com.qualara.repository.schema.Resource;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.types.HierarchyType;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class ShowInJobExecutionHistoryActionDelegate extends PrmsCapabilityAwareActionDelegate
{

    /**
     * Public constructor.
     */
    public ShowInJobExecutionHistoryActionDelegate()
    {
        super();
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(final IAction p_action)
    {
        // The runnable is given this delegate's shell, together with the cantOpenJob message set
        // in its constructor.
        final OpenJobHistoryViewRunnable showInJobExecutionHistoryView = new OpenJobHistoryViewRunnable(this.getShell());
        // If runSafely yields null, the action ends without reading the selection.
        JobHistoryDetailsView jobExecutionHistoryView = (JobHistoryDetailsView)showInJobExecutionHistoryView.runSafely();
        if(jobExecutionHistoryView != null)
        {
            // Only the first selected resource is used, and it must be an AdaptableJob or this
            // cast throws ClassCastException.
            AdaptableJob i_selectedJob = (AdaptableJob) this.i_selectedResource[0];
            String jobPath = i_selectedJob.getResourcePath().getValue();
            jobExecutionHistoryView.searchForSelectedJob(i_selectedJob.getContentManagementServer(), jobPath);
        }
    }

    /**
     * This runnable is used to activate the job execution history view.
     */
    private class OpenJobHistoryViewRunnable extends UIExceptionHandlingRunnable
    {

        /**
         * Create a new OpenJobHistoryViewRunnable.
         * 
         * @param p_shell The shell to use when displaying errors.
         */
        OpenJobHistoryViewRunnable(final Shell p_shell)
        {
            super(p_shell, c_log, Messages.getString("ShowInJobExecutionHistoryActionDelegate.text.cantOpenJob")); //$NON-NLS-1$
        }

        /**
         * 
         * {@inheritDoc}
         * 
         * @see com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        protected Object run(final IProgressMonitor p_monitor) throws Exception
        {
            // showView opens or activates the view, and the findView call that follows with the
            // same ID fetches that instance so it can be returned to run.
            i_workbenchPart.getSite().getPage().showView("com.qualara.mgmt.prms.ui.status.JobHistoryView"); //$NON-NLS-1$
            JobHistoryDetailsView historyView = (JobHistoryDetailsView)i_workbenchPart.getSite().getPage().findView("com.qualara.mgmt.prms.ui.status.JobHistoryView"); //$NON-NLS-1$
            return historyView;
        }

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.actions.PrmsCapabilityAwareActionDelegate#userHasRequiredCapabilities()
     */
    @Override
    protected boolean userHasRequiredCapabilities()
    {
        boolean enabled = true;
        String[] requiredCaps = getRequiredCapabilities();
        // The outer loop stops at the first resource that fails. The inner loop breaks on the
        // first capability that passes, so each resource needs at least one of the required
        // capabilities. Example: if prms/schedules fails and prms/jobrun passes for a resource,
        // enabled ends true for it. An empty selection or an empty capability array leaves enabled
        // true.
        for (int i = 0; enabled && i < i_selectedResource.length; i++)
        {
            for (int j = 0; j < requiredCaps.length; j++)
            {
                enabled = testAttribute(i_selectedResource[i], "userHasCapability", requiredCaps[j]); //$NON-NLS-1$
                if (enabled)
                {
                    break;
                }
            }
        }

        return enabled;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.actions.PrmsActionDelegate#resourcesAreCorrectHierarchies(com.qualara.mgmt.content.core.model.AdaptableResource[])
     */
    @Override
    public boolean resourcesAreCorrectHierarchies(AdaptableResource[] p_resources)
    {
        boolean verifyHierarchy = true;
        // A null or empty array is rejected outright and the method returns false.
        if (p_resources != null && p_resources.length > 0)
        {
            for (AdaptableResource resource : p_resources)
            {
                Resource rResource = resource != null ? resource.getResource() : null;
                ResourcePath rPath = rResource != null ? rResource.getResourcePath() : null;
                HierarchyType rType = rPath != null ? rPath.getHierarchyType() : null;
                // A missing hierarchy type counts as type 7.
                int typeVal = rType != null ? rType.getType() : 7;
                // Only type 0 keeps verifyHierarchy true. Any other value, including 7 for a
                // missing type, makes the method return false at that resource. Example: types [0,
                // 3] return false on the second element, while [0, 0] fall through to the
                // inherited check.
                switch (typeVal)
                {
                    case 0:
                        verifyHierarchy = true;
                        break;
                    default:
                        verifyHierarchy = false;
                }
                if (verifyHierarchy)
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }
            return super.resourcesAreCorrectHierarchies(p_resources);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.actions.PrmsCapabilityAwareActionDelegate#getRequiredCapabilities()
     */
    @Override
    protected String[] getRequiredCapabilities()
    {
        // Either capability satisfies a resource, because userHasRequiredCapabilities stops at the
        // first one that passes.
        return REQUIRED_CAPABILITIES;
    }

    /** List of capabilities required to run this action. */
    private static final String[] REQUIRED_CAPABILITIES = new String[] { "prms/schedules", "prms/jobrun" }; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Logger for this class.
     */
    static final Logger          c_log                 = Logger.getLogger(ShowInJobExecutionHistoryActionDelegate.class);
}
