package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;
import com.qualara.mgmt.content.ui.internal.RepositoryFileEditorInput;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.dialogs.RunJobOptionsDialog;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameterValue;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.repository.schema.Version;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * ActionDelegate for executing a job
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp\r\n\r\n")
public class RunJobActionDelegate extends PrmsCapabilityAwareActionDelegate implements IWorkbenchWindowPulldownDelegate {
    /**
     * Each of these is tested against every selected resource in userHasRequiredCapabilities
     * through the "userHasCapability" attribute.
     */
    public static final String[] REQUIRED_CAPABILITIES = new String[] { "prms/jobrun" };

    /**
     * Named values for the withNotifications argument of runJob and executeJob.
     */
    public static final boolean RUN_JOB_WITH_NOTIFICATIONS = true;
    public static final boolean RUN_JOB_WITHOUT_NOTIFICATIONS = false;

    private static final Logger c_log = Logger.getLogger(RunJobActionDelegate.class);

    /**
     * This is static so the static run methods can reach it, and the last call to init sets it.
     * While it is null, the unsaved-changes check is skipped and the job runs as it is.
     */
    private static IWorkbenchWindow c_workbenchWindow;

    private Menu i_runMenu;

    /**
     * Cleared at the start of each runJob and set once the user saves a dirty editor.
     * getJobStepLabel reads it to reload the job from the content service before reading its
     * version label. Being static, it is shared by every instance.
     */
    private static boolean i_Update_Job_Flag = false;

    /**
     * Appended after the labels, or shown alone, in the started message when the version is marked
     * latest.
     */
    private static final String VERSION_LABEL_LATEST = "LATEST";

    /**
     * Runnable for retrieving job parameters
     */
    private static class GetJobParametersRunnable extends UIExceptionHandlingRunnable {

        AdaptableJob i_job;

        public GetJobParametersRunnable(Shell shell, AdaptableJob job) {
            super(shell, c_log, Messages.getString("RunJobActionDelegate.error.retrieving.job_parameters"));
            i_job = job;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {

            ProcessManagementService processManagementService = (ProcessManagementService)i_job.getManagementServer()
                .getService("com.qualara.mgmt.prms.core.model.processManagementService");
            Version v = i_job.getResource().getVersion();
            // Only the job's first version label is used; an unlabeled job passes null.
            String label = v.getLabelCount() > 0 ? v.getLabel(0) : null;
            return processManagementService.getJobParameters(i_job.getResourcePath().getValue(), label);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public void init(IWorkbenchWindow window) {
        super.init(window);

        c_workbenchWindow = window;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
        runJob(RUN_JOB_WITH_NOTIFICATIONS);
    }

    /**
     * Called when job menu item is selected
     * 
     * @param withNotifications
     */
    void runJob(boolean withNotifications) {

        // Only the first selected resource is run, and the cast relies on getRequiredClass being
        // AdaptableJob.
        runJob((AdaptableJob)findSelectedResource()[0], withNotifications, getShell());
    }

    /**
     * Called when Run Job with Options menu item is selected
     */
    void runJobWithOptions() {

        AdaptableJob job = (AdaptableJob)findSelectedResource()[0];
        runJobWithOptions(job, getShell());
    }

    /**
     * Run the provided job immediately
     * 
     * @param job -
     *            {@link AdaptableJob}
     * @param withNotifications -
     *            boolean for send notifications or not
     * @param shell -
     *            {@link Shell} This is a generic method for job execution. Used by any other action that want's to run job.
     */
    public static final void runJob(AdaptableJob job, boolean withNotifications, Shell shell) {

        if (job != null) {
            // If there are unsaved changes, ask the user if they want to save them.
            i_Update_Job_Flag = false;
            // A true result means stop: the user declined to save or the save was cancelled.
            if (!checkForUnsavedChanges(job, shell)) {
                // Get job parameters to show if Job with 'Parameters' are selected.
                JobParameters jobParameters = getJobParameters(shell, job);

                // Run immediately if job is not parameterized
                if ((jobParameters == null) || (jobParameters.getParameter().length == 0)) {

                    executeJob(job, withNotifications, shell);

                } else {

                    // Run immediately by using the default parameter values if job is parameterized
                    JobOptions jobOptions = new JobOptions();
                    jobOptions.setNotificationEnabled(withNotifications);

                    JobParameterValues jobParametersValues = new JobParameterValues();

                    // Values are added in the order the parameters were returned.
                    for (int i = 0; i < jobParameters.getParameterCount(); i++) {
                        JobParameterValue jobParametersValue = new JobParameterValue();
                        jobParametersValue.setName(jobParameters.getParameter(i).getName());
                        jobParametersValue.setValue(jobParameters.getParameter(i).getDefault());

                        jobParametersValues.addParameterValue(jobParametersValue);
                    }
                    jobOptions.setParameterValues(jobParametersValues);

                    // Going through executeJobWithOptions means the started message shows the
                    // run-with-options text, not the notification choice.
                    executeJobWithOptions(job, jobOptions, shell);
                }
            }
        }

    }

    /**
     * Run the provided job with options (today this only allows parameter values to be specified for this instance).
     * 
     * @param job
     */
    public static final void runJobWithOptions(AdaptableJob job, Shell shell) {

        if (job != null) {
            // Get job parameters to show them in the run job dialog.
            JobParameters jobParameters = getJobParameters(shell, job);

            // Doubt that we would ever get null value here that the
            // default would be an empty object anyway, but made a
            // copy just in case anyway....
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
            }

            RunJobOptionsDialog dialog = new RunJobOptionsDialog(shell, true, jobParamCopy);

            if (dialog.open() == IDialogConstants.OK_ID) {
                JobOptions jobOptions = dialog.getJobOptions();

                // If there are unsaved changes, ask the user if they want to save them.
                if (!checkForUnsavedChanges(job, shell)) {
                    executeJobWithOptions(job, jobOptions, shell);
                }
            }
        }
    }

    /**
     * Method to get the job step label
     * 
     * @param job -
     *            {@link AdaptableJob}
     * @return job step label
     */
    private static String getJobStepLabel(AdaptableJob job) {
        String aValue = "";

        try {
            // Get the latest from CDS
            if (i_Update_Job_Flag) {
                // After a save in this run, the job is reloaded so the attribute comes from the
                // saved version.
                job = (AdaptableJob)job.getContentService().getLatest(job);
            }
            EventCluster tempEventCluster = job.getEventCluster();
            Event[] tempEvent = tempEventCluster.getEvent();
            AttributeValuePair[] attributeValuePair = ((GenericWork)((WorkEvent)tempEvent[0]).getWork()).getAttributeValuePair();
            for (AttributeValuePair avp : attributeValuePair) {

                if (avp.getAttributeName().equals("versionLabel")) {
                    aValue = avp.getValue();
                    break;
                }
            }
        } catch (Exception e) {
            aValue = "";
        }
        return aValue;
    }

    /**
     * Checks if an editor is open for the job to run and the editor input is "dirty". If the editor input is "dirty" the user is asked if the changes
     * should be saved.
     * 
     * @param job
     * @param shell
     * @return true in case the action should not be executed anymore (the user declined saving, or saving was cancelled).
     */
    private static boolean checkForUnsavedChanges(AdaptableJob job, Shell shell) {
        // Without a workbench window no editor is looked up and the method returns false, so the
        // job runs.
        if (c_workbenchWindow != null) {

            // This input is built from the job and is used to find an editor open on this same
            // job.
            RepositoryFileEditorInput input = new RepositoryFileEditorInput(shell, job);

            IEditorPart editor = c_workbenchWindow.getActivePage().findEditor(input);
            if (editor != null) {
                if (editor.isDirty()) {
                    String title = Messages.getString("RunJobNowActionDelegate.title.unsavedChanges"); //$NON-NLS-1$

                    String askToSave = Messages.getString("RunJobNowActionDelegate.text.askToSave"); //$NON-NLS-1$

                    if (MessageDialog.openConfirm(shell, title, askToSave)) {
                        // A monitor of our own lets the check below see whether doSave cancelled.
                        IProgressMonitor monitor = new NullProgressMonitor();

                        editor.doSave(monitor);

                        // Set this flag to true to take the latest modify Job
                        // from the CDS
                        i_Update_Job_Flag = true;
                        // Check if saving was cancelled via the progress monitor.
                        if (monitor.isCanceled()) {
                            return true;
                        }

                        // get new marker
                        if (editor.getEditorInput() instanceof IRepositoryFileEditorInput) {
                            IRepositoryFileEditorInput repositoryInput = (IRepositoryFileEditorInput)editor.getEditorInput();
                            AdaptableFile repositoryFile = repositoryInput.getFile();
                            // After saving, the file's marker differs from the job's, so update the job's marker.
                            job.getVersion().setMarker(repositoryFile.getVersion().getMarker());
                            // when user runs new version of a job (marker), use "LATEST"
                            job.getVersion().setLatest(true);
                        }
                    } else {
                        // The user decided not to save - abort execution.
                        return true;
                    }
                }
            }
        }
        // False also covers the cases where no editor is open or the editor has no unsaved
        // changes.
        return false;
    }

    /**
     * Creates a message about job start, shows it and starts the job immediately.
     * 
     * @param job -
     *            {@link AdaptableJob}
     * @param withNotifications -
     *            boolean (true=send notifications, false=do not sent notifications)
     * @param shell
     */
    private static void executeJob(AdaptableJob job, boolean withNotifications, Shell shell) {
        try {

            // Sorted labels come first, then LATEST if the version is marked latest. For example,
            // labels prod and beta with latest give "beta, prod, LATEST". No labels with latest
            // gives "LATEST", and neither gives the marker.
            String jobVersionText = (job.getVersion().getLabelCount() > 0) ? (getDisplayLabel(job.getVersion().getLabel()) + // label
                (job.getVersion().isLatest() ? ", " + VERSION_LABEL_LATEST : "") // "LATEST"
            ) : job.getVersion().isLatest() ? VERSION_LABEL_LATEST : job.getVersion().getMarker();

            // The labels message is used whenever there is a label or the latest flag; only a bare
            // marker uses the marker message.
            String jobStartedText = ((job.getVersion().getLabelCount() > 0) || job.getVersion().isLatest()) ? "RunJobNowActionDelegate.message.job_started_labels" //$NON-NLS-1$
                : "RunJobNowActionDelegate.message.job_started_marker"; //$NON-NLS-1$

            String jobStartedMessage = Messages.getString(jobStartedText, new Object[] {
                job.getTitle().getValue(),
                jobVersionText,
                withNotifications ? Messages.getString("RunJobNowActionDelegate.text.withNotify") : Messages
                    .getString("RunJobNowActionDelegate.text.withoutNotify") });

            // The job is submitted first, so the confirmation is shown only when submitJob
            // returned without an exception.
            job.getProcessManagementServer().submitJob(job, withNotifications);

            MessageDialog.openInformation(shell, Messages.getString("RunJobNowActionDelegate.title.job_execution"), //$NON-NLS-1$
                jobStartedMessage);

        } catch (Exception e) {
            // Any exception from building the message or from submitting lands here. It is logged,
            // and an error dialog names the job.
            c_log.error(Messages.getString("RunJobNowActionDelegate.error.jobExecution", new String[] { job.getTitle().getValue() }), e); //$NON-NLS-1$

            MessageDialog.openError(shell, Messages.getString("RunJobNowActionDelegate.title.job_execution"), Messages.getString("RunJobNowActionDelegate.message.job_failed_to_start", new Object[] { job.getTitle().getValue() })); //$NON-NLS-1$

        }
    }

    /**
     * Run the provided job with the options defined in the RunJobOptionsDialog For now this will run immediately.
     * 
     * @param job -
     *            {@link AdaptableJob}
     * @param jobOptions
     * @param shell -
     *            Swt shell.
     */
    private static void executeJobWithOptions(AdaptableJob job, JobOptions jobOptions, Shell shell) {
        try {
            // Here the job is submitted first, so the started message appears only when submitJob
            // returned without an exception.
            job.getProcessManagementServer().submitJobWithOptions(job, jobOptions);

            // This is the same version text as in executeJob. The third message argument names the
            // run-with-options case instead of the notification choice.
            String jobVersionText = (job.getVersion().getLabelCount() > 0) ? (getDisplayLabel(job.getVersion().getLabel()) + // label
                (job.getVersion().isLatest() ? ", " + VERSION_LABEL_LATEST : "") // "LATEST"
            ) : job.getVersion().isLatest() ? VERSION_LABEL_LATEST : job.getVersion().getMarker();

            String jobStartedText = ((job.getVersion().getLabelCount() > 0) || job.getVersion().isLatest()) ? "RunJobNowActionDelegate.message.job_started_labels" //$NON-NLS-1$
                : "RunJobNowActionDelegate.message.job_started_marker"; //$NON-NLS-1$

            String jobStartedMessage = Messages.getString(jobStartedText, new Object[] {
                job.getTitle().getValue(),
                jobVersionText,
                Messages.getString("RunJobNowActionDelegate.text.runWithOptions") }); //$NON-NLS-1$

            MessageDialog.openInformation(shell, Messages.getString("RunJobNowActionDelegate.title.job_execution"), //$NON-NLS-1$
                jobStartedMessage);

        } catch (Exception e) {
            c_log.error(Messages.getString("RunJobNowActionDelegate.error.jobExecution", new String[] { job.getTitle().getValue() }), e); //$NON-NLS-1$

            MessageDialog.openError(shell, Messages.getString("RunJobNowActionDelegate.title.job_execution"), Messages.getString("RunJobNowActionDelegate.message.job_failed_to_start", new Object[] { job.getTitle().getValue() })); //$NON-NLS-1$            
        }
    }

    /**
     * Sorts the given array in place and joins it with ", ". For example, b, a, c becomes "a, b,
     * c". A null array yields an empty result.
     */
    private static String getDisplayLabel(String[] labels) {
        StringBuffer sb = new StringBuffer();
        if (labels != null) {

            Arrays.sort(labels);

            for (int i = 0; i < labels.length; i++) {
                sb.append(labels[i]);

                if ((labels.length > 1) && (i < (labels.length - 1))) {
                    sb.append(", ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
     * 
     * @param parent
     * @return Menu
     */
    public Menu getMenu(Control parent) {

        // Both items call the same code as the run and runJobWithOptions entry points, acting on
        // the first selected job.
        if ((i_runMenu != null) && !i_runMenu.isDisposed()) {
            i_runMenu.dispose();
        }
        i_runMenu = new Menu(parent);

        MenuItem runWithNotifications = new MenuItem(i_runMenu, SWT.NONE);
        runWithNotifications.setText(Messages.getString("RunJobNowActionDelegate.menu.runJob"));
        runWithNotifications.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                runJob(RUN_JOB_WITH_NOTIFICATIONS);

            }
        });

        // Despite its name, this item opens the run-with-options dialog.
        MenuItem runWithouNotifications = new MenuItem(i_runMenu, SWT.NONE);
        runWithouNotifications.setText(Messages.getString("RunJobNowActionDelegate.menu.runJobWithOptions"));
        runWithouNotifications.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                AdaptableJob job = (AdaptableJob)findSelectedResource()[0];
                runJobWithOptions(job, getShell());

            }

        });
        return i_runMenu;
    }

    /**
     * Within each resource, the inner loop stops at the first capability that matches. With no
     * selected resources or no required capabilities, the result is true.
     */
    protected boolean userHasRequiredCapabilities() {
        boolean enabled = true;
        String[] requiredCaps = getRequiredCapabilities();
        for (int i = 0; i < i_selectedResource.length; i++) {
            for (int j = 0; j < requiredCaps.length; j++) {
                enabled = testAttribute(i_selectedResource[i], "userHasCapability", requiredCaps[j]);
                // One matching capability is enough for this resource.
                if (enabled) {
                    break;
                }
            }
            if (!enabled) {
                break;
            }

        }
        return enabled;

    }

    protected String[] getRequiredCapabilities() {
        return REQUIRED_CAPABILITIES;
    }

    protected Class getRequiredClass() {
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

    /**
     * The result can be null; both callers treat null as a job without parameters.
     */
    private static JobParameters getJobParameters(Shell shell, AdaptableJob job) {

        // Get Job Parameters
        GetJobParametersRunnable runnable = new GetJobParametersRunnable(shell, job);
        JobParameters jobParameters = (JobParameters)runnable.runSafely();
        return jobParameters;
    }

}
