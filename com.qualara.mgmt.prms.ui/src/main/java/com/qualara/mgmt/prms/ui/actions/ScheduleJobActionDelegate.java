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
import com.qualara.mgmt.prms.ui.wizards.schedule.TimeBasedScheduleWizard;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.Schedule;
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
 * Implements the behavior for scheduling a {@link AdaptableJob}.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp\r\n\r\n")
public class ScheduleJobActionDelegate extends PrmsCapabilityAwareActionDelegate {
    /**
     * The required capabilities for this action when a single resource is selected. This is only used by capability aware action delegates. They will
     * inspect selections and filter them based on capabilities.
     */
    private static final String[] REQUIRED_CAPABILITIES = new String[] { "prms/schedules" };

    /**
     * Runnable for retrieving the version labels
     */
    private static class GetVersionLabelsRunnable extends UIExceptionHandlingRunnable {
        /**
         * Labels are looked up by the job's path only.
         */
        String i_jobPath;
        ContentService i_contentService;

        /**
         * @param shell
         * @param jobPath
         * @param contentService
         */
        public GetVersionLabelsRunnable(Shell shell, String jobPath, ContentService contentService) {
            super(shell, c_logger, Messages.getString("ScheduleJobActionDelegate.text.errorRetrievingLabels"));
            i_jobPath = jobPath;
            i_contentService = contentService;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            IdentificationSpecifier identificationSpecifier = new IdentificationSpecifier();
            ResourcePath resourcePath = new ResourcePath();
            resourcePath.setValue(i_jobPath);
            identificationSpecifier.setIdentifier(resourcePath);

            String[] allLabels = i_contentService.getVersionLabels(identificationSpecifier);
            // A job without labels gives an empty array here, so it is not mistaken for the null
            // that getVersionLabels returns on failure.
            if (allLabels == null) {
                allLabels = new String[] {};
            }
            // sort the array
            Arrays.sort(allLabels);
            return allLabels;
        }
    }

    private static class GetDefaultJobParametersRunnable extends UIExceptionHandlingRunnable {
        /** The path of the resource we're inquiring about. */
        String i_jobPath;

        /** The schedule's current label, or <code>null</code> if we're creating a new schedule. */
        String i_label;

        /** Management server 'reachable' from the shell specified in the ctor. */
        BaseManagementServer i_server;

        /**
         * @param shell
         * @param server
         * @param path
         * @param label
         */
        public GetDefaultJobParametersRunnable(Shell shell, BaseManagementServer server, String path, String label) {
            super(shell, c_logger, Messages.getString("ScheduleJobActionDelegate.error.retrieving.job.parameters"));
            i_jobPath = path;
            i_label = label;
            i_server = server;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            ProcessManagementService processManagementService = (ProcessManagementService)i_server.getService("com.qualara.mgmt.prms.core.model.processManagementService");

            return processManagementService.getJobParameters(i_jobPath, i_label);
        }
    }

    /** Logger for this class */
    private static final Logger c_logger = Logger.getLogger(ScheduleJobActionDelegate.class);

    /**
     * Retrieves the version labels of the resource at 'path' managed by 'server'.
     * <p>
     * If this can't be accomplished an error message is displayed and this method return <code>null</code>.
     * 
     * @param shell
     * @param path
     * @param server
     * @return The labels or <code>null</code> if unable to be retrieved.
     */
    private static List<String> getVersionLabels(Shell shell, String path, BaseManagementServer server) {
        ContentService cs = null;
        try {
            cs = (ContentService)server.getService("com.qualara.mgmt.content.core.contentService");
        } catch (ManagementServiceException e) {
            c_logger.warn("Could not establish ContentRepositoryService. " + e.getMessage());
        }

        GetVersionLabelsRunnable runnable = new GetVersionLabelsRunnable(shell, path, cs);
        String[] labelsArray = (String[])runnable.runSafely();

        // Null tells callers to abort. The list is a fixed-size view of the sorted array.
        return (labelsArray != null) ? Arrays.asList(labelsArray) : null;
    }

    /**
     * Opens the appropriate schedule dialog for a time-based schedule of the job represented by the 'pathAndName' managed by 'server'.
     * <p>
     * Clients will use this action as follows:
     * 
     * <pre>
     * ...
     * if (ScheduleJobActionDelegate.openSchedulerDialog(part, server, jobPath, null, job)) {
     *     // job was scheduled, external action was performed
     *     ...
     * } else {
     *     // job was not scheduled, external action was not performed
     *     ...
     * }
     * ...
     * </pre>
     * 
     * @param part
     *            The currently active workbench part.
     * @param server
     *            The parent server of the job.
     * @param pathAndName
     *            The path and name of the job to schedule.
     * @param schedule
     *            The schedule to edit, if applicable. If <code>null</code> a new schedule is created.
     * @param job
     *            The target job.
     * @return Returns <code>true</code> if they clicked Finish in the wizard that appears. Returns <code>false</code> if they cancelled out.
     */
    public static boolean openSchedulerDialog(IWorkbenchPart part, BaseManagementServer server, String pathAndName, Schedule schedule,
        AdaptableJob job) {
        // Returns false without opening the wizard when labels cannot be read. A failed parameter
        // lookup does not stop it; the wizard then gets an empty parameter set.
        Shell shell = getShell(part);

        // get the version labels
        List<String> labels = getVersionLabels(shell, pathAndName, server);
        if (labels == null) {
            // failure case
            return false;
        }

        //
        // Get Job Parameters from process manager
        //
        JobParameters jobParameters = getJobParameters(shell, job, schedule, server);

        // This constructor takes the schedule being edited, or null for a new one.
        TimeBasedScheduleWizard wizard = new TimeBasedScheduleWizard(server, pathAndName, labels, jobParameters, schedule, job);
        SpssWizardDialog dialog = new SpssWizardDialog(shell, wizard);
        if (dialog.open() == Window.OK) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shell associated with 'workbenchPart'.
     * 
     * @param workbenchPart
     * @return the shell of the part's site
     */
    private static Shell getShell(IWorkbenchPart workbenchPart) {
        IWorkbenchPartSite site = workbenchPart.getSite();
        Shell shell = site.getShell();
        return shell;
    }

    /**
     * Opens the appropriate schedule dialog for a time-based schedule of the selected job.
     */
    public void run(IAction action) {
        // Only the first selected resource is scheduled.
        openSchedulerDialog(i_selectedResource[0]);
    }

    /**
     * Opens the appropriate schedule dialog for a time-based schedule of the job represented by the given resource.
     */
    private void openSchedulerDialog(AdaptableResource resource) {
        // The cast relies on getRequiredClass returning AdaptableJob.
        AdaptableJob job = (AdaptableJob)resource;
        BaseManagementServer server = job.getManagementServer();
        String pathAndName = job.getResourcePath().getValue();
        String jobVersionLabel = null;
        Version jobVersion = job.getVersion();
        if (jobVersion.getLabelCount() > 0) {
            // Only the first label is passed on; an unlabeled job leaves it null.
            jobVersionLabel = jobVersion.getLabel(0);
        }

        Shell shell = getShell(getWorkbenchPart());
        // get the version labels
        List<String> labels = getVersionLabels(shell, pathAndName, server);
        if (labels == null) {
            // failure case, error message is already shown to user.
            return;
        }

        //
        // Get job parameters from process manager
        //
        JobParameters jobParameters = getJobParameters(shell, job, null, server);

        // This constructor takes the job's own version label instead of a schedule.
        TimeBasedScheduleWizard wizard = new TimeBasedScheduleWizard(server, pathAndName, labels, jobVersionLabel, jobParameters, job);
        SpssWizardDialog dialog = new SpssWizardDialog(shell, wizard);
        // parent method doesn't need to know if things were ok or not.
        dialog.open();
    }

    private static JobParameters getJobParameters(Shell shell, AdaptableJob job, Schedule schedule, BaseManagementServer server) {
        String path = job.getResourcePath().getValue();
        // When editing, parameters are fetched for the schedule's scheduled label; a new schedule
        // passes null.
        String label = (schedule == null) ? null : schedule.getScheduledLabel();

        GetDefaultJobParametersRunnable runnable = new GetDefaultJobParametersRunnable(shell, server, path, label);
        JobParameters jobParameters = (JobParameters)runnable.runSafely();

        // Never returns null. A failed lookup yields an empty set, and the copy keeps only name,
        // default and description.
        JobParameters jobParamCopy = new JobParameters();
        if (jobParameters != null) {

            for (int i = 0; i < jobParameters.getParameterCount(); i++) {
                JobParameter jobParameter = jobParameters.getParameter(i);

                JobParameter jp = new JobParameter();
                jp.setName(jobParameter.getName());
                jp.setDefault(jobParameter.getDefault());
                jp.setDescription(jobParameter.getDescription());
                jobParamCopy.addParameter(jp);
            }
            return jobParamCopy;
        }

        return jobParamCopy;
    }

    /**
     * Returns the {@link IWorkbenchPart} holding this action.
     * 
     * @return The part.
     */
    private IWorkbenchPart getWorkbenchPart() {
        // The active part is read once and cached; later calls reuse it even if another part has
        // become active.
        if (i_workbenchPart == null) {
            i_workbenchPart = i_workbenchWindow.getPartService().getActivePart();
        }
        return i_workbenchPart;
    }

    /**
     * Get the capabilities required to perform the action on the specified resource.
     */
    protected String[] getRequiredCapabilities() {
        return REQUIRED_CAPABILITIES;
    }

    /**
     * Returns the class of the required object type.
     */
    protected Class<AdaptableJob> getRequiredClass() {
        return AdaptableJob.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qualara.mgmt.common.ui.actions.BaseManagementInfoModelActionDelegate#resourcesAreCorrectHierarchies(com.qualara.mgmt.content.core.model.AdaptableResource[])
     */
    @Override
    public boolean resourcesAreCorrectHierarchies(AdaptableResource[] resources) {
        for (AdaptableResource resource : resources) {
            // resources in hierarchy type 7 are not supported by this action
            if (resource.getResource().getResourcePath().getHierarchyType().getType() == 7) {
                return false;
            }
        }

        return true;
    }

}
