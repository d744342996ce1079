/*
 * Action that opens the job schedule view and asks it to search for the selected job. run creates
 * an ActivateJobScheduleViewRunnable, whose run shows the schedule view and returns the instance
 * found under the same ID. When runSafely yields a view, it receives the first selected job's
 * content management server and path string. For the action to be enabled, each selected resource
 * must pass the prms/schedules capability through testAttribute, and no selected resource may have
 * hierarchy type 7.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.schedule.JobScheduleDetailsView;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

/**
 * This action displays the job schedule view for the selected Job.
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class ShowInJobScheduleActionDelegate extends PrmsCapabilityAwareActionDelegate
{

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(final IAction p_action)
    {
        final ActivateJobScheduleViewRunnable activateRunnable = new ActivateJobScheduleViewRunnable(this.getShell());
        // A null result ends the action without reading the selection.
        JobScheduleDetailsView jobScheduleView = (JobScheduleDetailsView)activateRunnable.runSafely();
        if (jobScheduleView != null)
        {
            // The first selected resource is cast to AdaptableJob, and any further selected
            // resources are ignored.
            AdaptableJob i_selectedJob = (AdaptableJob) this.i_selectedResource[0];
            String jobPath = i_selectedJob.getResourcePath().getValue();
            jobScheduleView.searchForSelectedJob(i_selectedJob.getContentManagementServer(), jobPath);
        }
    }

    /**
     * This runnable is used to activate the job schedule view.
     */
    private class ActivateJobScheduleViewRunnable extends UIExceptionHandlingRunnable
    {

        /**
         * Create a new ActivateJobScheduleViewRunnable.
         * 
         * @param p_shell The shell to use when displaying errors.
         */
        public ActivateJobScheduleViewRunnable(final Shell p_shell)
        {
            super(p_shell, c_logger, Messages.getString("ShowInJobScheduleActionDelegate.text.errorFindingView")); //$NON-NLS-1$
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        protected Object run(final IProgressMonitor p_monitor) throws Exception
        {
            i_workbenchPart.getSite().getPage().showView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView"); //$NON-NLS-1$
            // findView is called after showView, so the object returned is the view that was just
            // opened or activated, and run casts it to JobScheduleDetailsView.
            return i_workbenchPart.getSite().getPage().findView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView"); //$NON-NLS-1$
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
        // With a single required capability the inner loop runs once, so each resource must pass
        // prms/schedules. The outer loop stops at the first resource that fails, and an empty
        // selection returns true.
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
     * This overriding method will return false if any of the selected resources
     * has hierarchy type 7.
     * 
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.actions.PrmsActionDelegate#resourcesAreCorrectHierarchies(com.qualara.mgmt.content.core.model.AdaptableResource[])
     */
    @Override
    public boolean resourcesAreCorrectHierarchies(final AdaptableResource[] p_resources)
    {
        boolean verifyHierarchy = true;
        // Only type 7 is rejected, and the inherited check is not consulted. Example: types [0, 3]
        // return true, while [0, 7, 0] stops at the second element and returns false. An empty
        // array returns true.
        for (AdaptableResource resource : p_resources)
        {
            if (resource.getResource().getResourcePath().getHierarchyType().getType() == 7)
            {
                verifyHierarchy = false;
            }
            if (!verifyHierarchy)
            {
                break;
            }
        }
        return verifyHierarchy;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.qualara.mgmt.prms.ui.actions.PrmsCapabilityAwareActionDelegate#getRequiredCapabilities()
     */
    @Override
    protected String[] getRequiredCapabilities()
    {
        return REQUIRED_CAPABILITIES;
    }

    /**
     * List of capabilities required to run this action.
     */
    private static final String[] REQUIRED_CAPABILITIES = new String[] { "prms/schedules" }; //$NON-NLS-1$

    /**
     * This class' logger.
     */
    private static final Logger c_logger              = Logger.getLogger(ShowInJobScheduleActionDelegate.class);
}
