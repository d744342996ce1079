package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.SpssWizardDialog;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.wizards.schedule.MessageBasedScheduleWizard;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.Version;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Eclipse UI action to launch the Message-Driven Job Schedule Wizard
 *
 */
@PRMSuiCopyright
    (
    "\r\n\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n\r\n" +
    "Example Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n\r\n"
    )
public class MessageDrivenJobActionDelegate extends PrmsCapabilityAwareActionDelegate
    {
    /**
     * Capabilities required by this action
     */
    private static final String[] REQUIRED_CAPABILITIES = { "prms/schedules" }; //$NON-NLS-1$

    /** Standard logger */
    private static final Logger c_logger = Logger.getLogger(MessageDrivenJobActionDelegate.class);


    /**
     * {@inheritDoc}
     */
    @Override
    protected String[] getRequiredCapabilities()
        {
        return REQUIRED_CAPABILITIES;
        }

    /**
     * Utility method for opening a Schedule Wizard to access the Web Service.<br/>
     * <br/>
     * Note: It is assumed that the user has already logged in and authenticated against the PRMS service being accessed.<br/>
     *
     * @param workbenchPart An Eclipse workbench part instance, used to get an applicable shell for the modal dialog.
     * @param server The {@link BaseManagementServer} for the server with the assoicated service.
     * @param messageJobPath The path to the MessageJob being Edited.
     * @param messageDrivenJobToView The currently configured (or new) MessageDrivenJob being viewed/edited
     * @param messageDrivenJobClass The original model class, which can be utilized to add/copy properties <br/>
     *                              to the new model class.
     * @return The status of the dialog execution.
     */
    public static boolean openMessageDrivenJobDialog(final IWorkbenchPart workbenchPart,
        final BaseManagementServer server,
        final String messageJobPath,
        final MessageDrivenJob messageDrivenJobToView,
        final AdaptableJob messageDrivenJobClass)
        {
        // The shell comes from the part's site, so workbenchPart must have a site. It parents both
        // the error dialogs of the runnables and the wizard dialog.
        Shell shell = MessageDrivenJobActionDelegate.getShell(workbenchPart);
        // Labels are fetched before the wizard is built because the wizard takes the list. Null
        // means the lookup failed and was already reported, so no wizard opens and false is
        // returned.
        final List<String> versionList = MessageDrivenJobActionDelegate.getVersionLabels(shell, messageJobPath, server);
        if(versionList == null)
            {
            return false; // get content service failed - error already logged
            }

        // Uses the label of messageDrivenJobToView, so an existing schedule gets the defaults of
        // its own job version. A failed fetch still yields an empty list, never null.
        final JobParameters jobParameters = getJobParameters(shell, messageDrivenJobClass, messageDrivenJobToView, server);

        final MessageBasedScheduleWizard wizard =
            new MessageBasedScheduleWizard(server, messageJobPath, versionList, jobParameters, messageDrivenJobToView,
                messageDrivenJobClass);

        final SpssWizardDialog dialog = new SpssWizardDialog(shell, wizard);
        // True only when the user finishes with OK; cancelling or closing gives false.
        if(dialog.open() == Window.OK)
            {
            return true;
            }
        return false;
        }

    /**
     * Runnable class for getting the default job parameters of a given job
     */
    private static class GetDefaultJobParametersRunnable extends UIExceptionHandlingRunnable
        {

        /**
         * Job path
         */
        String i_jobPath;

        /**
         * Version label of the job, may be null.
         */
        String i_label;

        /**
         * Server for communicating directly with the PRMS service.
         */
        BaseManagementServer i_server;

        /**
         * Constructor for GetDefaultJobParametersRunnable.
         *
         * @param shell Shell parent shell for the exception handler
         * @param server BaseManagementServer The PRMS service we want to interrogate
         * @param jobPath The path to the job
         * @param label The version label of the job, may be null.
         */
        public GetDefaultJobParametersRunnable(Shell shell, BaseManagementServer server, String jobPath, String label)
            {
            // This message is handed to the base class as the error text for a failure in run.
            super(shell, c_logger, Messages.getString("MessageDrivenJobActionDelegate.error.retrieving.job.parameters")); //$NON-NLS-1$

            i_jobPath = jobPath;
            i_label = label;
            i_server = server;
            }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object run(IProgressMonitor monitor) throws Exception
            {
            // The service is looked up by its registered id on every run. Any exception from the
            // lookup or the call leaves run and goes to the base class.
            ProcessManagementService service =
                ((ProcessManagementService)i_server
                    .getService("com.qualara.mgmt.prms.core.model.processManagementService")); //$NON-NLS-1$
            // i_label may be null, in which case no version label is passed to the service.
            JobParameters parms =  service.getJobParameters(i_jobPath, i_label);
            return parms;
            }
        }

    /**
     * Returns a copy of job parameter defaults, or an empty list if none exist.
     * @param shell The Shell to use when the info dialog comes up.
     * @param job AdaptableJob path to the job resource in the repository.
     * @param mdj MessageDrivenJob retrieved by a previous run of the PRMS web service interface, may be null.
     * @param server BaseManagementServer object we are querying
     * @return A copy of the server prepopulated job parameters.
     */
    private static JobParameters getJobParameters(final Shell shell, AdaptableJob job, MessageDrivenJob mdj,
        final BaseManagementServer server)
        {
        String path = job.getResourcePath().getValue();

        // mdj may be null; then no label is passed to the service
        String label = ((mdj == null) ? null : mdj.getLabel());
        GetDefaultJobParametersRunnable runnable = new GetDefaultJobParametersRunnable(shell, server, path, label);

        // A null result, including one from a failed run, is treated the same as a job with no
        // parameters.
        final JobParameters oldParamList = (JobParameters)runnable.runSafely();

        // method should return a copy of a parameter list, if one is defined.
        // And, if undefined, return an empty list.
        final JobParameters newParamList = new JobParameters();

        if(oldParamList != null)
            {
            // Only name, default and description are copied into new JobParameter objects. The
            // wizard therefore edits fresh objects, not the ones returned by the service.
            for(int i = 0; i < oldParamList.getParameterCount(); i++)
                {
                // name, default and description are copied
                JobParameter jobParameter = oldParamList.getParameter(i);
                JobParameter jp = new JobParameter();

                jp.setName(jobParameter.getName());
                jp.setDefault(jobParameter.getDefault());
                jp.setDescription(jobParameter.getDescription());

                newParamList.addParameter(jp);
                }
            }

        return newParamList;

        }

    /**
     * Open a Schedule Wizard when this action is selected<br/>
     * <br/>
     * Note: It is assumed that the user has already logged in and authenticated against the PRMS service being accessed.<br/>
     * <code>i_selectedResource</code> will always be a valid job at this point
     */
    public void run(IAction action)
        {
        // Only the first selected resource is scheduled; any further selections are ignored.
        openMessageDrivenJobDialog(i_selectedResource[0]);
        }

    /**
     * Opens the schedule wizard to create a Message-Driven Job schedule
     * (MessageJob object) for Custom Trigger-based Message Driven Job Scheduling.<br/>
     * @param resource The AdaptableJob resource to schedule.
     */
    private void openMessageDrivenJobDialog(AdaptableResource resource)
        {
        // The cast relies on the selection being of the class returned by getRequiredClass.
        final AdaptableJob job = (AdaptableJob) resource;
        final BaseManagementServer server = job.getManagementServer();
        final String pathAndName = job.getResourcePath().getValue();

        String jobVersionLabel = null;
        Version version = job.getVersion();
        // Only the first label of the job's version is preselected. With no labels the wizard gets
        // null. getVersion must not return null here.
        if(version.getLabelCount() > 0)
            {
            jobVersionLabel = version.getLabel(0);
            }

        Shell shell = getShell(getWorkbenchPart());

        final List<String> versionList = getVersionLabels(shell, pathAndName, server);
        if(versionList == null)
            {
            return; // get content service failed - error already logged
            }

        // No MessageDrivenJob exists yet for a new schedule, so parameters are fetched without a
        // label.
        final JobParameters jobParameters = getJobParameters(shell, job, null, server);

        final MessageBasedScheduleWizard wizard =
            new MessageBasedScheduleWizard(server, pathAndName, versionList, jobVersionLabel, jobParameters, job);

        final SpssWizardDialog dialog = new SpssWizardDialog(shell, wizard);
        // The dialog result is not needed; nothing here depends on whether the user finished or
        // cancelled.
        dialog.open();
        }

    /**
     * Runnable class for getting all available versions of a given path
     */
    private static class GetVersionLabelsRunnable extends UIExceptionHandlingRunnable
        {

        /**
         * Job path
         */
        String i_jobPath;

        /**
         * Active content service
         */
        ContentService i_contentService;

        /**
         * Constructor for GetVersionLabelsRunnable.
         *
         * @param shell Shell parent shell for the exception handler
         * @param contentService ContentService that will be interrogated by the run() method
         * @param jobPath The path to the job
         */
        public GetVersionLabelsRunnable(Shell shell, String jobPath, ContentService contentService)
            {
            super(shell, c_logger, Messages.getString("MessageDrivenJobActionDelegate.msg.error_retrieving_labels")); //$NON-NLS-1$

            i_jobPath = jobPath;
            i_contentService = contentService;
            }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object run(IProgressMonitor monitor) throws Exception
            {
            // The content service takes the path wrapped in an IdentificationSpecifier, not as a
            // plain string.
            IdentificationSpecifier idSpec = new IdentificationSpecifier();

            ResourcePath path = new ResourcePath();
            path.setValue(i_jobPath);
            idSpec.setIdentifier(path);

            String[] allLabels = i_contentService.getVersionLabels(idSpec);
            // A null from the service becomes an empty array, so callers can tell "no labels"
            // (empty list) apart from failure (null).
            if(allLabels == null)
                {
                allLabels = new String[0];
                }
            // Natural String order, so for example "10" sorts before "9".
            Arrays.sort(allLabels);
            return allLabels;
            }
        }

    private static Shell getShell(final IWorkbenchPart workbenchPart)
        {
        IWorkbenchPartSite site = workbenchPart.getSite();
        Shell shell = site.getShell();
        return shell;
        }

    /**
     * Get the workbenchPart
     *
     * @return IWorkbenchPart the workbenchPart
     */
    private IWorkbenchPart getWorkbenchPart()
        {
        // Used when no part was set; the result can still be null if the window has no active
        // part.
        if(i_workbenchPart == null)
            {
            // fall back to the active part of the window
            i_workbenchPart = i_workbenchWindow.getPartService().getActivePart();
            }
        return i_workbenchPart;
        }

    /**
     * Retrieves the sorted version labels of the job.
     *
     * @return the version labels, or null if they could not be retrieved
     */
    private static List<String> getVersionLabels(Shell shell, String jobPath, BaseManagementServer server)
        {
        ContentService contentService = null;
        try
            {
            contentService =
                (ContentService)(server.getService("com.qualara.mgmt.content.core.contentService")); //$NON-NLS-1$
            }
        catch(ManagementServiceException e1)
            {
            // The failure is only logged as a warning here, and the label lookup below is still
            // attempted.
            c_logger.warn("Could not establish ContentRepositoryService. " + e1.getMessage()); //$NON-NLS-1$
            }

        GetVersionLabelsRunnable getVersionLabels = new GetVersionLabelsRunnable(shell, jobPath, contentService);

        String[] labelsArray = (String[])getVersionLabels.runSafely();
        // Arrays.asList gives a fixed-size list backed by the array. Null is passed through so
        // callers can abort.
        return (labelsArray != null ? Arrays.asList(labelsArray) : null);
        }

    /**
     * Get the required class for this action.
     *
     * @return The Class object of the required class
     */
    protected Class<AdaptableJob> getRequiredClass()
        {
        // Selected resources are cast to this type in run.
        return AdaptableJob.class;
        }

    /**
     * Rejects selections that contain a resource of hierarchy type 7.
     */
    @Override
    public boolean resourcesAreCorrectHierarchies(AdaptableResource[] selectedResources)
        {
        for(final AdaptableResource resource : selectedResources)
            {
            // One resource of hierarchy type 7 rejects the whole selection. An empty selection is
            // accepted.
            if(resource.getResource().getResourcePath().getHierarchyType().getType() == 7)
                {
                return false; // wrong type of resource selected
                }
            }
        return true;
        }
    }
