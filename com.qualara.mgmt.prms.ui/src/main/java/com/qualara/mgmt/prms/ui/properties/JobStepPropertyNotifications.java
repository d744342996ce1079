/*
 * Shows, for the job step selected in the cluster editor, how many recipients each of its step
 * notifications has, and lets the user edit them through notification dialogs. The panel has four
 * rows of label, read-only count and update button: success, failure, and a recurrent success and
 * failure pair that is shown only for recurrent steps. updated(part) is the entry point: it stores
 * the edit part, toggles the recurrent rows, loads the notifications from the servers in a
 * background runnable when none are cached, then refreshes counts, tooltips and button enablement.
 * The WorkEventWrapper behind the edit part holds the shared state: dialogs read notifications
 * from it, and accepted edits, deletions and reloaded slots are written back to it before the
 * editor is marked dirty. Most helpers reach that wrapper through i_editPart, so updated must run
 * before any button is pressed or any control is refreshed.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.IFieldAssistVariableProvider;
import com.qualara.mgmt.content.core.model.AbstractJobStepNotification;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.NotificationForNotificationJobStep;
import com.qualara.mgmt.content.core.model.RecurrentJobStepNotification;
import com.qualara.mgmt.content.core.model.SubscriberHelper;
import com.qualara.mgmt.content.core.model.SubscriberWrapper;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.content.ui.ToolTipTracker;
import com.qualara.mgmt.content.ui.dialogs.JobStepRecurrentNotificationDialog;
import com.qualara.mgmt.content.ui.dialogs.NotificationDialog;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.content.ui.subscribers.INotificationProviderContributor;
import com.qualara.mgmt.content.ui.subscribers.NotificationProviderContributorConfigElement;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.model.IterativeVariable;
import com.qualara.mgmt.prms.core.model.JobFieldAssistVariable;
import com.qualara.mgmt.prms.core.model.RecurrentSourceList;
import com.qualara.mgmt.prms.core.model.RecurrentVariable;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.IRecurrentParticipant;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.notification.schema.jaxb.DeliveryDevice;
import com.qualara.notification.schema.jaxb.NotificationProvider;
import com.qualara.notification.schema.jaxb.ProtocolType;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobStepPropertyNotifications extends ScrollableComposite
{
    /**
     * Handed to both runnables for their error reporting, and used directly when a notification
     * provider contributor cannot be loaded.
     */
    private static final Logger c_logger = Logger.getLogger(JobStepPropertyNotifications.class);
    /**
     * Keys that select a notification slot; updateNotifications and ResetNotificationsRunnable
     * compare them with equals, so a key matching none of their branches changes no slot.
     */
    private static final String EVENT_TYPE_JOB_STEP_SUCCESS = "event_type_job_step_success";
    private static final String EVENT_TYPE_JOB_STEP_FAILURE = "event_type_job_step_failure";
    /**
     * Matched only when the dialog is chosen in updateNotifications; neither the write-back
     * branches nor the reset runnable have a branch for it.
     */
    private static final String EVENT_TYPE_NOTIFICATION_STEP = "prms_jobstep_event_jobstep_id";

    private static final String EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS = "event_type_recurrent_job_step_success";
    private static final String EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE = "event_type_recurrent_job_step_failure";

    /**
     * Set by updated; its UI event is the WorkEventWrapper that almost every method here reads, so
     * it must be non-null before buttons are used or controls refreshed.
     */
    private EventEditPart i_editPart;
    /**
     * Filled lazily by getPrmsClusterEditor from the edit part; once non-null it is kept even if
     * updated later passes a different part.
     */
    private PrmsClusterEditor i_clustorEditor;
    /**
     * Filled lazily by getJob from the cluster editor and kept once found, like the editor above.
     */
    private AdaptableJob i_adaptableJob;

    /**
     * Three-column grid: each row is label, count text and update button, in the order they are
     * created.
     */
    private Group i_selectionValuesGroup;

    private Text i_successCountText;
    private Text i_failureCountText;

    private Text i_recurrentSuccessCountText;
    private Text i_recurrentFailureCountText;

    private Label i_recurrentSuccessLabel;
    private Label i_recurrentFailureLabel;

    private Button i_successNotificationButton;
    private Button i_failureNotificationButton;

    private Button i_recurrentSuccessNotificationButton;
    private Button i_recurrentFailureNotificationButton;

    /**
     * Computed in updated; it decides whether the recurrent rows are visible, and in
     * updateNotifications whether the iterative source list or the recurrent proposal provider is
     * given to the dialog.
     */
    private boolean i_isRecurrentParticipant;

    /**
     * Counts the entries put into one tooltip across both its link and attachment lists, so the
     * cap covers the whole tooltip; it is reset once per notification.
     */
    private ToolTipTracker i_toolTipTracker = new ToolTipTracker();

    /**
     * Fetches all five notification slots of one event from the content and notification servers
     * and stores them on the WorkEventWrapper; runSafely reports failures with the localized
     * message given to the superclass.
     */
    private class GetNotificationsRunnable extends UIExceptionHandlingRunnable
    {
        private Event i_event;
        private ContentManagementServer i_contentServer;
        private NotificationService i_notificationServer;

        public GetNotificationsRunnable(Shell shell, Event event, ContentManagementServer contentServer, NotificationService notificationServer)
        {
            super(shell, c_logger, Messages.getString("GetNotificationsRunnable.error.msg"));
            this.i_event = event;
            this.i_contentServer = contentServer;
            this.i_notificationServer = notificationServer;
        }

        /**
         * The general subscriptions are fetched once and reused by every typed retrieve. Type
         * numbers used here: 1 success, 2 failure, 3 the notification-step notification, 4
         * recurrent success, 5 recurrent failure. An exception from any retrieve aborts the run,
         * so the slots after it keep their old values.
         */
        protected Object run(final IProgressMonitor monitor) throws Exception
        {
            WorkEventWrapper wew = getWorkEventWrapper();

            // type -1 is used to fetch the general subscriptions shared by all notifications
            JobStepNotification generalNotification = new JobStepNotification();
            // Only configured, never retrieved: this object serves just as the query for
            // getGeneralSubscription on the event's UUID.
            setGeneralNotification(generalNotification, -1);
            List<Subscription> generalSubscriptions = generalNotification.getGeneralSubscription(i_event.getUuid());
            JobStepNotification successNotification = new JobStepNotification();
            setNotification(successNotification, 1, generalSubscriptions);
            wew.setSuccessNotification(successNotification);

            JobStepNotification failureNotification = new JobStepNotification();
            setNotification(failureNotification, 2, generalSubscriptions);
            wew.setFailureNotification(failureNotification);

            RecurrentJobStepNotification iterativeSuccessNotification = new RecurrentJobStepNotification();
            setNotification(iterativeSuccessNotification, 4, generalSubscriptions);
            wew.setRecurrentSuccessNotification(iterativeSuccessNotification);

            RecurrentJobStepNotification iterativeFailureNotification = new RecurrentJobStepNotification();
            setNotification(iterativeFailureNotification, 5, generalSubscriptions);
            wew.setRecurrentFailureNotification(iterativeFailureNotification);

            NotificationForNotificationJobStep notificationNotification = new NotificationForNotificationJobStep();
            setNotification(notificationNotification, 3, generalSubscriptions);
            wew.setNotificationForNotificationJobStep(notificationNotification);

            return null;
        }

        /**
         * Wires the servers, resource id and type without retrieving anything, unlike
         * setNotification below.
         */
        private void setGeneralNotification(AbstractJobStepNotification notification, int type) throws IOException, ServiceException
        {
            notification.setContentManagementServer(this.i_contentServer);
            notification.setNotificationServer(this.i_notificationServer);
            notification.setResourceId(this.i_event.getUuid());
            notification.setNotificationType(type);
        }

        /**
         * Same wiring as setGeneralNotification, then retrieves the stored content for this type,
         * merged with the shared general subscriptions.
         */
        private void setNotification(AbstractJobStepNotification notification, int type, List<Subscription> generalSubscriptions) throws Exception
        {
            notification.setContentManagementServer(this.i_contentServer);
            notification.setNotificationServer(this.i_notificationServer);
            notification.setResourceId(this.i_event.getUuid());
            notification.setNotificationType(type);
            notification.retrieveNotification(generalSubscriptions);
        }
    }

    /**
     * Replaces just the one slot named by i_eventType with a freshly retrieved and then cleared
     * notification; the other slots on the wrapper are left as they are.
     */
    private class ResetNotificationsRunnable extends UIExceptionHandlingRunnable
    {
        private Event i_event;
        private ContentManagementServer i_contentServer;
        private NotificationService i_notificationServer;
        private String i_eventType;

        public ResetNotificationsRunnable(Shell shell, Event event, ContentManagementServer contentServer, NotificationService notificationServer, String eventType)
        {
            super(shell, c_logger, Messages.getString("ResetNotificationsRunnable.error.msg"));
            this.i_event = event;
            this.i_contentServer = contentServer;
            this.i_notificationServer = notificationServer;
            this.i_eventType = eventType;
        }

        /**
         * For example, EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE creates a
         * RecurrentJobStepNotification and passes success=false, which setNotification turns into
         * type 2 + 3 = 5.
         */
        protected Object run(final IProgressMonitor monitor) throws Exception
        {
            WorkEventWrapper wew = getWorkEventWrapper();

            if (this.i_eventType.equals(EVENT_TYPE_JOB_STEP_SUCCESS))
            {
            	JobStepNotification successNotification = new JobStepNotification();

                setNotification(successNotification, true);
                wew.setSuccessNotification(successNotification);
            }
            else if (this.i_eventType.equals(EVENT_TYPE_JOB_STEP_FAILURE))
            {
            	JobStepNotification failureNotification = new JobStepNotification();

				setNotification(failureNotification, false);
				wew.setFailureNotification(failureNotification);
            }
            else if (this.i_eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS))
            {
                RecurrentJobStepNotification iterativeSuccessNotification = new RecurrentJobStepNotification();

                setNotification(iterativeSuccessNotification, true);
                wew.setRecurrentSuccessNotification(iterativeSuccessNotification);
            }
            else if (this.i_eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE))
            {
                RecurrentJobStepNotification recurrentFailureNotification = new RecurrentJobStepNotification();

                setNotification(recurrentFailureNotification, false);
                wew.setRecurrentFailureNotification(recurrentFailureNotification);
            }
            return null;
        }

        /**
         * The instanceof test means the subclass passed in, not the caller, picks between the
         * plain and recurrent type numbers.
         */
        private void setNotification(AbstractJobStepNotification notification, boolean success) throws Exception
        {
            notification.setContentManagementServer(this.i_contentServer);
            notification.setNotificationServer(this.i_notificationServer);
            notification.setResourceId(this.i_event.getUuid());
            // 1 = success, 2 = failure (4, 5 when recurrent); the retrieved notification is then cleared out
            int recurrent = notification instanceof RecurrentJobStepNotification ? 3 : 0;
            if (success)
                notification.setNotificationType(1 + recurrent);
            else
                notification.setNotificationType(2 + recurrent);

            // Retrieve runs before clear so that the clear acts on the content just loaded for
            // this resource and type.
            notification.retrieveNotification();
            notification.clearNotification();
        }
    }

    /**
     * Widgets exist as soon as the panel is built, but counts stay empty and the recurrent rows
     * hidden until updated is called.
     */
    public JobStepPropertyNotifications(Composite parent, int style)
    {
        super(parent, style);
        this.createWidgets();
    }

    /**
     * Builds the four rows in creation order, so the grid places them as success, failure,
     * recurrent success, recurrent failure; the recurrent rows start hidden.
     */
    private void createWidgets()
    {
    	// Placeholder inserted into the recurrent label messages; updated replaces it with the
    	// participant's own text when the step is recurrent.
    	String defaultRecurrent = "Iterative";
    	
        GridData selectionValuesGridData;
        GridLayout groupGridLayout;
        Label successLabel;
        Label failureLabel;
        // The group lives inside the scrolling composite supplied by ScrollableComposite, so a
        // long panel scrolls instead of clipping.
        Composite scrolling = getScrollingComposite(this);
        this.i_selectionValuesGroup = new Group(scrolling, SWT.SHADOW_OUT);

        groupGridLayout = new GridLayout();
        groupGridLayout.numColumns = 3;
        groupGridLayout.marginHeight = 20;
        groupGridLayout.marginWidth = 15;
        groupGridLayout.verticalSpacing = 15;

        selectionValuesGridData = new GridData(GridData.FILL_BOTH);
        this.i_selectionValuesGroup.setLayoutData(selectionValuesGridData);
        this.i_selectionValuesGroup.setText(Messages.getString("JobStepPropertyNotifications.notification_overview"));
        this.i_selectionValuesGroup.setLayout(groupGridLayout);

        successLabel = new Label(this.i_selectionValuesGroup, SWT.NONE);
        successLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.success"));

        this.i_successCountText = new Text(this.i_selectionValuesGroup, SWT.READ_ONLY | SWT.BORDER);
        // Width hint of 30 pixels sized for a short recipient count.
        this.i_successCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

        this.i_successNotificationButton = new Button(this.i_selectionValuesGroup, SWT.PUSH);
        this.i_successNotificationButton.setText(Messages.getString("JobStepPropertyNotifications.update.button.text"));
        this.i_successNotificationButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // The notification is read from the wrapper at click time, so the dialog sees
                    // whatever updated or the last edit stored.
                    updateNotifications(EVENT_TYPE_JOB_STEP_SUCCESS, getWorkEventWrapper().getSuccessNotification());
                }
            });

        failureLabel = new Label(this.i_selectionValuesGroup, SWT.NONE);
        failureLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.failure"));

        this.i_failureCountText = new Text(this.i_selectionValuesGroup, SWT.READ_ONLY | SWT.BORDER);
        this.i_failureCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

        this.i_failureNotificationButton = new Button(this.i_selectionValuesGroup, SWT.PUSH);
        this.i_failureNotificationButton.setText(Messages.getString("JobStepPropertyNotifications.update.button.text"));
        this.i_failureNotificationButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    updateNotifications(EVENT_TYPE_JOB_STEP_FAILURE, getWorkEventWrapper().getFailureNotification());
                }
            });


        this.i_recurrentSuccessLabel = new Label(this.i_selectionValuesGroup, SWT.NONE);
        this.i_recurrentSuccessLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.iterative.success",new Object[]{defaultRecurrent}));

        this.i_recurrentSuccessCountText = new Text(this.i_selectionValuesGroup, SWT.READ_ONLY | SWT.BORDER);
        this.i_recurrentSuccessCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

        this.i_recurrentSuccessNotificationButton = new Button(this.i_selectionValuesGroup, SWT.PUSH);
        this.i_recurrentSuccessNotificationButton.setText(Messages.getString("JobStepPropertyNotifications.update.button.text"));
        this.i_recurrentSuccessNotificationButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    updateNotifications(EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS, getWorkEventWrapper().getRecurrentSuccessNotification());
                }
            });

        this.i_recurrentFailureLabel = new Label(this.i_selectionValuesGroup, SWT.NONE);
        this.i_recurrentFailureLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.iterative.failure",new Object[]{defaultRecurrent}));

        this.i_recurrentFailureCountText = new Text(this.i_selectionValuesGroup, SWT.READ_ONLY | SWT.BORDER);
        this.i_recurrentFailureCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

        this.i_recurrentFailureNotificationButton = new Button(this.i_selectionValuesGroup, SWT.PUSH);
        this.i_recurrentFailureNotificationButton.setText(Messages.getString("JobStepPropertyNotifications.update.button.text"));
        this.i_recurrentFailureNotificationButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    updateNotifications(EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE, getWorkEventWrapper().getRecurrentFailureNotification());
                }
            });


        // Hidden until updated learns whether the step is a recurrent participant.
        setJobStepRecurrentNotificationVisibility(false);
    }

    /**
     * Opens the dialog for one slot on a copy of its notification, so Cancel leaves the wrapper
     * untouched. OK with changes stores the edited copy and content wrappers and sets the slot's
     * updated flag; the special return 200 sets the slot's deleted flag and reloads it cleared
     * through ResetNotificationsRunnable. Both paths mark the editor dirty and refresh the counts.
     */
    private void updateNotifications(String eventType, AbstractJobStepNotification notification)
    {
        boolean displayAttachments = true;
        String title = null;
        String dialogEventType = null;

        // Runs on the stored notification itself, before copying, so both it and the copy carry a
        // template even if the dialog is cancelled.
        if (notification.getNotificationTemplate() == null)
        {
            notification.setTemplate();

        }

        ArrayList<Notification> notificationList = new ArrayList<Notification>();
        notificationList.add(notification);
        // The dialog edits only this copy; the stored notification changes only in the write-back
        // below.
        List<Notification> notificationCopy = SubscriberHelper.copyNotifications(notificationList);

        Object dialog = null;
        
        WorkEventWrapper wew = getWorkEventWrapper();
        
        // The job parameters come from the editor's job and go to every dialog variant built
        // below.
        JobParameters jobParamters = i_editPart.getEditor().getJob().getJobParameters();
    
        if (eventType.equals(EVENT_TYPE_JOB_STEP_SUCCESS))
        {
            title = Messages.getString("JobStepPropertyNotifications.success_title");
            dialogEventType = "event_type_job_step";
            // A non-recurrent step that consumes an iterative list also gets that list's
            // variables, renamed with the Iterative prefix by getIterativeSourceList, as
            // field-assist choices.
            if(!i_isRecurrentParticipant && checkIterativeConsumer(wew))
            	dialog = new NotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, false, getIterativeSourceList(), null, jobParamters);
            else
            	dialog = new NotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, false, jobParamters);
        }
        else if (eventType.equals(EVENT_TYPE_JOB_STEP_FAILURE))
        {
            title = Messages.getString("JobStepPropertyNotifications.falure_title");
            dialogEventType = "event_type_job_step";
        	if(!i_isRecurrentParticipant && checkIterativeConsumer(wew))
            	dialog = new NotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, false, getIterativeSourceList(), null, jobParamters);
            else
            	dialog = new NotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, false, jobParamters);
        }
        else if (eventType.equals(EVENT_TYPE_NOTIFICATION_STEP))
        {
            title = Messages.getString("JobStepPropertyNotifications.notification_title");
            dialogEventType = "event_type_job_step";

            dialog = new NotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, false, jobParamters);
        }
        else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS))
        {
            title = Messages.getString("JobStepPropertyNotifications.iterative.success_title", new Object[]{getRecurrentTextUpperCase()});
            dialogEventType = "event_type_recurrent_job_step";
            // Recurrent dialogs take the participant's wording twice, as upper-case text and its
            // lower-cased form.
            dialog = new JobStepRecurrentNotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, getRecurrentTextUpperCase(), getRecurrentTextLowerCase(), jobParamters);
            // Iterative and recurrent variable proposals are attached only for recurrent
            // participants; other steps get the dialog without them.
            if(i_isRecurrentParticipant){
            	RecurrentContentProposalProvider cpp = new RecurrentContentProposalProvider(this.i_editPart);
            ((JobStepRecurrentNotificationDialog) dialog).setIterativeContentProposalProvider(cpp);
            }
        }
        else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE))
        {
            title = Messages.getString("JobStepPropertyNotifications.iterative.falure_title", new Object[]{getRecurrentTextUpperCase()});
            dialogEventType = "event_type_recurrent_job_step";
            dialog = new JobStepRecurrentNotificationDialog(getShell(), notificationCopy, displayAttachments, title, dialogEventType, getRecurrentTextUpperCase(), getRecurrentTextLowerCase(), jobParamters);
            if(i_isRecurrentParticipant){
             RecurrentContentProposalProvider cpp = new RecurrentContentProposalProvider(this.i_editPart);
            ((JobStepRecurrentNotificationDialog) dialog).setIterativeContentProposalProvider(cpp);
            }
        }

        ((NotificationDialog)dialog).setJobVariableContentProposalProviders(getJobVariableProposals());
        // The result is tested against Window.OK and against the dialog's custom value 200.
        int returnVal = ((NotificationDialog)dialog).open();

        // OK without changes does nothing. Index 0 is used because exactly one notification was
        // put into the list handed to the dialog.
        if (returnVal == Window.OK && ((NotificationDialog)dialog).isUpdated())
        {
            Notification[] notifications = ((NotificationDialog)dialog).getNotifications();
            NotificationContentWrapper[] contentWrappers = ((NotificationDialog)dialog).getNotificationContentWrapper();
            if (eventType.equals(EVENT_TYPE_JOB_STEP_SUCCESS))
            {
                wew.setSuccessNotification((JobStepNotification)notifications[0]);
                wew.setSuccessNotificationContentWrapper(contentWrappers);
                wew.setSuccessNotificationsUpdated(true);
            }
            else if (eventType.equals(EVENT_TYPE_JOB_STEP_FAILURE))
            {
                wew.setFailureNotification((JobStepNotification)notifications[0]);
                wew.setFailureNotificationContentWrapper(contentWrappers);
                wew.setFailureNotificationsUpdated(true);
            }
            else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS))
            {
                wew.setRecurrentSuccessNotification((RecurrentJobStepNotification)notifications[0]);
                wew.setIterativeSuccessNotificationContentWrapper(contentWrappers);
                wew.setRecurrentSuccessNotificationsUpdated(true);
            }
            else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE))
            {
                wew.setRecurrentFailureNotification((RecurrentJobStepNotification)notifications[0]);
                wew.setRecurrentFailureNotificationContentWrapper(contentWrappers);
                wew.setRecurrentFailureNotificationsUpdated(true);
            }

            // Dirty state lets the editor persist the changed wrapper; updateControls shows the
            // new count and tooltip.
            this.getPrmsClusterEditor().setDirty(true);
            this.updateControls();
        }
        // 200 is returned by the dialog when the notifications were reset
        else if (returnVal == 200)
        {
            // The deleted flag is set before the reload so it stays on the wrapper next to the
            // cleared notification the runnable stores.
            if (eventType.equals(EVENT_TYPE_JOB_STEP_SUCCESS))
                wew.setSuccessNotificationDeleted(true);
            else if (eventType.equals(EVENT_TYPE_JOB_STEP_FAILURE))
                wew.setFailureNotificationDeleted(true);
            else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_SUCCESS))
                wew.setRecurrentSuccessNotificationDeleted(true);
            else if (eventType.equals(EVENT_TYPE_RECURRENT_JOB_STEP_FAILURE))
                wew.setRecurrentFailureNotificationDeleted(true);
         
            // The event and servers are taken from the current job; the active shell is the parent
            // for any error dialog runSafely shows.
            Event event = ((WorkEventWrapper)this.i_editPart.getUIEvent()).getPrmsEvent();
            ResetNotificationsRunnable runnable = new ResetNotificationsRunnable(Display.getCurrent().getActiveShell(), event, this.getJob().getContentManagementServer(), this.getJob().getNotificationServer(), eventType);
            runnable.runSafely();

            this.getPrmsClusterEditor().setDirty(true);
            this.updateControls();
        }
    }
    
    /**
     * Builds one proposal per job parameter, in parameter index order, each described by its
     * formatted description. Returns an empty array when there is no edit part or the job has no
     * parameters.
     */
    private IContentProposal[] getJobVariableProposals()
    {
       ArrayList<IContentProposal> propArr = new ArrayList<IContentProposal>();
       
       if(this.i_editPart != null){
    	   JobParameters jobParamters = this.i_editPart.getEditor().getJob().getJobParameters();
    	   if(jobParamters != null){

    		    for (int i=0; i< jobParamters.getParameterCount(); i++){
    		    	JobParameter jobParameter = jobParamters.getParameter(i);
    		    	JobFieldAssistVariable jobVariable = new JobFieldAssistVariable(jobParameter);
    		    	ContentProposal contentProposal = new ContentProposal(jobVariable, jobVariable.getFormattedDescription(), null);
                    propArr.add(contentProposal);
    		    }
        		
       		}   
    		
    	
    }
       IContentProposal[] proposals = propArr.toArray(new IContentProposal[propArr.size()]);
       return proposals;
   
}
    
    /**
     * Called when another step is selected. Recurrent rows are hidden first and shown again only
     * if the new step is a recurrent participant, so rows from a previous step never linger.
     */
    public void updated(EventEditPart part)
    {
        this.setJobStepRecurrentNotificationVisibility(false);
        this.i_editPart = part;

        WorkEventWrapper wew = getWorkEventWrapper();
        
        // Must be computed before the label and visibility calls below, which depend on it.
        this.i_isRecurrentParticipant = this.isRecurrentJobStep();

        if (this.i_isRecurrentParticipant){
            this.setJobStepRecurrentNotificationLabel(this.getRecurrentTextUpperCase());
        }
        this.setJobStepRecurrentNotificationVisibility(this.i_isRecurrentParticipant);

        // Loading happens only when all four cached slots are null; once any slot is set,
        // reselecting the step reuses the wrapper's values. The notification-step slot is not part
        // of this check.
        if (wew.getSuccessNotification() == null &&
            wew.getFailureNotification() == null &&
            wew.getRecurrentSuccessNotification() == null &&
            wew.getRecurrentFailureNotification() == null)
        {
            Event event = ((WorkEventWrapper)this.i_editPart.getUIEvent()).getPrmsEvent();
            GetNotificationsRunnable runnable = new GetNotificationsRunnable(Display.getCurrent().getActiveShell(), event, this.getJob().getContentManagementServer(), this.getJob().getNotificationServer());
            runnable.runSafely();
        }

        // Counts and tooltips are refreshed first; enablement then asks the server for the user's
        // capability on every call.
        this.updateControls();
        this.updateButtonEnablement();
    }

    /**
     * Fills each row's count and button tooltip from its current slot; a null slot shows 0 and an
     * empty tooltip.
     */
    protected void updateControls()
    {
        WorkEventWrapper wew = getWorkEventWrapper();

        String successToolTip = getToolTipForNotification(wew.getSuccessNotification());
        int numberOfSuccessRecipients =  getNumberofRecipients(wew.getSuccessNotification());
        this.i_successNotificationButton.setToolTipText(successToolTip);
        this.i_successCountText.setText(Integer.toString(numberOfSuccessRecipients));

        String failureToolTip = getToolTipForNotification(wew.getFailureNotification());
        int numberOfFailureRecipients =  getNumberofRecipients(wew.getFailureNotification());
        this.i_failureNotificationButton.setToolTipText(failureToolTip);
        this.i_failureCountText.setText(Integer.toString((numberOfFailureRecipients)));

        String iterativeSuccessToolTip = getToolTipForNotification(wew.getRecurrentSuccessNotification());
        int numberOfIterativeSuccessRecipients =  getNumberofRecipients(wew.getRecurrentSuccessNotification());
        this.i_recurrentSuccessNotificationButton.setToolTipText(iterativeSuccessToolTip);
        this.i_recurrentSuccessCountText.setText(Integer.toString((numberOfIterativeSuccessRecipients)));

        String iterativeFailureToolTip = getToolTipForNotification(wew.getRecurrentFailureNotification());
        int numberOfIterativeFailureRecipients =  getNumberofRecipients(wew.getRecurrentFailureNotification());
        this.i_recurrentFailureNotificationButton.setToolTipText(iterativeFailureToolTip);
        this.i_recurrentFailureCountText.setText(Integer.toString((numberOfIterativeFailureRecipients)));
    }

    /**
     * Sums the provider and specifier lists of both link and attachment subscribers. For example 2
     * link specifiers, 1 link provider and 1 attachment specifier give 4. Each specifier counts
     * once, while the tooltip may list several SMTP addresses for it.
     */
    private int getNumberofRecipients(Notification notification)
    {
        int numberOfRecipients = 0;
        if (notification != null)
        {
            numberOfRecipients = notification.getSubscribersLinks().getNotificationProviders().size() +
                                 notification.getSubscribersLinks().getSubscriberSpecifiers().size() +
                                 notification.getSubscribersAttachments().getNotificationProviders().size() +
                                 notification.getSubscribersAttachments().getSubscriberSpecifiers().size();
        }
        return numberOfRecipients;
    }

    /**
     * The tracker is reset before the link list and not between the two lists, so links and
     * attachments share a single cap.
     */
    private String getToolTipForNotification(Notification notification)
    {
        String toolTip = "";
        if (notification != null)
        {
            this.i_toolTipTracker.reset();
            String linkSubscriptions =  getToolTipRecipients(notification.getSubscribersLinks());
            String attachSubscriptions =  getToolTipRecipients(notification.getSubscribersAttachments());

            toolTip =  getAllToolTipRecipients(linkSubscriptions, attachSubscriptions);
        }

        return toolTip;
    }


    /**
     * Rewrites both recurrent labels with the participant's wording in place of the creation-time
     * placeholder.
     */
    private void setJobStepRecurrentNotificationLabel(String recurrent)
    {
        this.i_recurrentSuccessLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.iterative.success",new Object[]{recurrent}));
        this.i_recurrentFailureLabel.setText(Messages.getString("JobStepPropertyNotifications.jobStep.label.iterative.failure",new Object[]{recurrent}));
    }

    /**
     * Label, count and button of both recurrent rows change together.
     */
    private void setJobStepRecurrentNotificationVisibility(boolean isRecurrent)
    {
        this.i_recurrentSuccessCountText.setVisible(isRecurrent);
        this.i_recurrentFailureCountText.setVisible(isRecurrent);

        this.i_recurrentSuccessLabel.setVisible(isRecurrent);
        this.i_recurrentFailureLabel.setVisible(isRecurrent);

        this.i_recurrentSuccessNotificationButton.setVisible(isRecurrent);
        this.i_recurrentFailureNotificationButton.setVisible(isRecurrent);
    }

    /**
     * The same flag goes to all four buttons, including hidden recurrent ones.
     */
    private void updateButtonEnablement()
    {
        boolean enabled = this.hasCapability();

        this.i_successNotificationButton.setEnabled(enabled);
        this.i_failureNotificationButton.setEnabled(enabled);

        this.i_recurrentSuccessNotificationButton.setEnabled(enabled);
        this.i_recurrentFailureNotificationButton.setEnabled(enabled);
    }

    /**
     * No validation is needed: needsValidation reports false and validate does nothing.
     */
    public boolean needsValidation()
    {
        return false;
    }

    public void validate() throws ValidationException
    {
    }

    /**
     * Queries the capabilities service on each call; the update buttons need the multicast
     * subscriptions capability.
     */
    protected boolean hasCapability()
    {
        boolean userHasCapability = false;
        BaseManagementServer server = this.getJob().getManagementServer();

        CapabilitiesServiceWrapper capabilities = new CapabilitiesServiceWrapper(getShell(), server);
        userHasCapability = capabilities.userHasMinimumCapabilities(new String[]{"notification/multicastSubscriptions"});

        return userHasCapability;
    }

    /**
     * Lists SMTP addresses from the specifiers, then provider display values from their plugin
     * contributors, one per line, stopping when the shared tracker is full. For example a
     * specifier with SMTP devices a and b plus one provider p1 gives a, newline, b, newline, p1:
     * the newline after b is there because a provider follows.
     */
    private String getToolTipRecipients(SubscriberWrapper subscriberWrapper)
    {
        List<SubscriberSpecifier> subscribersSpecifiers = subscriberWrapper.getSubscriberSpecifiers();
        List<NotificationProvider> notificationProviders = subscriberWrapper.getNotificationProviders();

        StringBuffer subscriberSpecifiers = new StringBuffer();
        for (int i = 0; i< subscribersSpecifiers.size() && !i_toolTipTracker.isMaxedOut(); i++)
        {
            List<DeliveryDevice> deliveryDevices = subscribersSpecifiers.get(i).getDeliveryDevice();
            for (int j = 0; j < deliveryDevices.size(); j++)
            {
                ProtocolType protocolType = deliveryDevices.get(j).getProtocolType();
                if (protocolType == ProtocolType.SMTP)
                {
                    subscriberSpecifiers.append(deliveryDevices.get(j).getAddress());
                    this.i_toolTipTracker.increment();
                    if (this.i_toolTipTracker.isMaxedOut())
                        break;
                    // A separator follows an address if another address or specifier comes after
                    // it, or if provider entries will be appended.
                    if (i < (subscribersSpecifiers.size() - 1) || j < (deliveryDevices.size() - 1))
                    {
                        subscriberSpecifiers.append("\n");
                    }
                    else if (notificationProviders != null && notificationProviders.size() > 0)
                    {
                        subscriberSpecifiers.append("\n");
                    }
                }
            }
        }

        StringBuffer providers = new StringBuffer();
        // A provider whose type has no registered contributor, or whose contributor fails to load,
        // is left out and does not count toward the cap.
        for (int i = 0; i< notificationProviders.size() && !i_toolTipTracker.isMaxedOut(); i++)
        {
            NotificationProviderContributorConfigElement contributorConfigElement = getNotificationProviderByType(notificationProviders.get(i).getType());
            INotificationProviderContributor contributor;
            try
            {
                // A CoreException is logged and handled like a missing contributor, so one bad
                // contribution does not stop the tooltip.
                contributor = contributorConfigElement != null ? contributorConfigElement.getNotificationProviderContributor() : null;
            }
            catch (CoreException ce)
            {
                contributor = null;
                c_logger.error("Error retrieving notification provider contributor", ce);
            }

            if (contributor != null)
            {
                providers.append(contributor.getDisplayValue(notificationProviders.get(i)));
                this.i_toolTipTracker.increment();
                if (this.i_toolTipTracker.isMaxedOut())
                    break;
                if (i < notificationProviders.size() - 1)
                    providers.append("\n");
            }
        }

        StringBuffer allRecipients = new StringBuffer(subscriberSpecifiers.toString() + providers.toString());
        return allRecipients.toString();
    }

    /**
     * Joins the two parts with a newline only when both are non-empty; for example link text a and
     * attachment text b give a, newline, b. When the tracker hit its cap, a final line with an
     * ellipsis marks the cut.
     */
    private String getAllToolTipRecipients(String linkSubscribers, String attachSubscribers)
    {
        String toolTip = "";
        if (linkSubscribers.length() > 0)
            toolTip = linkSubscribers;
        if (attachSubscribers.length() > 0)
        {
            toolTip = toolTip.length() > 0 ? (toolTip + "\n" + attachSubscribers) : attachSubscribers;
        }

        if (this.i_toolTipTracker.isMaxedOut())
        {
            toolTip += "\n...";
        }
        return toolTip;
    }

    /**
     * Returns null while there is no editor; after the first non-null job, later calls skip the
     * lookup.
     */
    private AdaptableJob getJob()
    {
        if (this.i_adaptableJob == null)
            this.i_adaptableJob = this.getPrmsClusterEditor() != null ? this.getPrmsClusterEditor().getJob() : null;

        return this.i_adaptableJob;
    }

    /**
     * Null while no edit part is set; the editor found first is kept afterwards.
     */
    private PrmsClusterEditor getPrmsClusterEditor()
    {
        if (this.i_clustorEditor == null)
            this.i_clustorEditor = this.i_editPart != null ? this.i_editPart.getEditor() : null;
        return this.i_clustorEditor;
    }

    /**
     * Returns the first registered contributor whose applies-to id equals the provider type, or
     * null when none matches or the plugin returns no array.
     */
    private NotificationProviderContributorConfigElement getNotificationProviderByType(String providerType)
    {
        NotificationProviderContributorConfigElement contributor = null;

        NotificationProviderContributorConfigElement[] contributors = ContentUIPlugin.getNotificationProviderContributors();

        for (int i = 0; contributors != null && i < contributors.length; i++)
        {
            if (contributors[i].getAppliesToId().equals(providerType))
            {
                contributor = contributors[i];
                break;
            }
        }

        return contributor;
    }

    /**
     * False when the wrapper or its recurrent participant is missing; otherwise the participant
     * decides.
     */
    private boolean isRecurrentJobStep()
    {
        boolean isRecurrent = false;

        WorkEventWrapper uiwe = getWorkEventWrapper();

        if (uiwe != null)
        {
            IRecurrentParticipant rp = uiwe.getRecurrentParticipant();
            if (rp != null)
            {
                isRecurrent = rp.isRecurrentParticipant();
            }
        }

        return isRecurrent;
    }

    /**
     * Unlike isRecurrentJobStep, this needs a non-null recurrent participant on the wrapper.
     */
    private String getRecurrentTextUpperCase()
    {
        String upperCase = "";

        WorkEventWrapper uiwe = getWorkEventWrapper();

        if (uiwe != null)
        {
        	IRecurrentParticipant rp = uiwe.getRecurrentParticipant();
        	upperCase = rp.getRecurrentTextUpperCase();
        }

        return upperCase;
    }

    /**
     * Derives the lower-case form from the participant's upper-case text and returns null when
     * that text is null.
     */
    private String getRecurrentTextLowerCase()
    {
        String lowerCase = "";

        WorkEventWrapper uiwe = getWorkEventWrapper();

        if (uiwe != null)
        {
        	IRecurrentParticipant rp = uiwe.getRecurrentParticipant();
        	String text = rp.getRecurrentTextUpperCase();
        	lowerCase = text != null ? text.toLowerCase() : null;
        }

        return lowerCase;
    }
    /**
     * Precondition: i_editPart is set, which updated ensures; the UI event is expected to be a
     * WorkEventWrapper.
     */
    private WorkEventWrapper getWorkEventWrapper()
    {
        return (WorkEventWrapper)this.i_editPart.getUIEvent();
    }

  
    /**
     * Supplies variable proposals to recurrent notification dialogs. The contents and position
     * arguments are ignored: every call returns the full sorted list.
     */
    public class RecurrentContentProposalProvider implements IContentProposalProvider {
        private EventEditPart i_part;

        public RecurrentContentProposalProvider(EventEditPart part)
        {
            this.i_part = part;
        }

        @Override
        public IContentProposal[] getProposals(String contents, int position)
        {
        
            List<IContentProposal> propArr = new ArrayList<IContentProposal>();
            // The wrapper comes from the panel's current edit part, while the iteration steps
            // manager below comes from the part given at construction.
            WorkEventWrapper uiwe = getWorkEventWrapper();
            
            if (isRecurrentJobStep())
            {
     	            IterationStepsManager ism = this.i_part.getEditor().getJobDiagram().getIterationStepsManager();
     	            List<IFieldAssistVariable> variables = null;
     	           
     	           Iterator<IFieldAssistVariable> iter = null;
     	           boolean isIterative = false;
	                
	                IIterativeParticipant par = uiwe.getIterativeParticipant();
	                // An iterative consumer or producer offers the variables of the list it
	                // consumes, looked up in the iteration steps manager; any other step offers
	                // its recurrent source list.
	                if (par != null && (par.isIterativeConsumer() || par.isIterativeProducer()))
	                {
	                		isIterative = true;
	                		String selectedList = par.getListNameConsumed();
	                		IterativeSourceList isl = null;
	                		if (selectedList != null)
	                		isl = ism.getList(uiwe, selectedList);
	                		if (isl != null)
	                		{
	                        variables = isl.getVariables();
	                			
	                		}
	                }
	                else
	                {
	                	RecurrentSourceList recurrentSourceList = uiwe.getRecurrentParticipant().getRecurrentSourceList();
	                    if (recurrentSourceList != null)
		                		variables = recurrentSourceList.getVariables();

	                }
	                
                
                if(variables != null)
                { 
                	iter = variables.iterator();
	                while (iter.hasNext())
	                {
	                	 RecurrentVariable rv = (RecurrentVariable) iter.next();
	                	 // in an iterative stream, prefix the variable name with "Iterative." unless it already starts with it
	                	 if(isIterative && !rv.getName().startsWith("Iterative"))
	                		 rv.setName("Iterative." + rv.getName());
	                	 else
	                		 rv.setName(rv.getName());
	                	 // A missing description becomes an empty string, so every proposal has a
	                	 // non-null description.
	                	 String desc = rv.getDescription()!= null ? rv.getDescription() : "";
	                     propArr.add(new ContentProposal(rv, desc));   
                		}

                	}
                }
              
                IContentProposal[] proposals = propArr.toArray(new IContentProposal[propArr.size()]);
                // Sorted by ContentProposal's natural order. Names are changed on the shared
                // variable objects themselves; the startsWith guard keeps repeated calls from
                // prefixing twice.
                Arrays.sort(proposals);

                return proposals;
            
        }
    }
    
/**
 * Looks up the iterative list the step consumes and returns it as the field-assist provider, or
 * null when no list is named or found. Variable names are prefixed in place, so for example count
 * becomes Iterative.count, and a second call leaves it unchanged. Callers here reach it only after
 * checkIterativeConsumer confirmed the iterative participant is non-null.
 */
public IFieldAssistVariableProvider getIterativeSourceList()
{
	WorkEventWrapper uiwe = (WorkEventWrapper) i_editPart.getUIEvent();
	IterationStepsManager ism = i_editPart.getEditor().getJobDiagram().getIterationStepsManager();
	String selectedList = uiwe.getIterativeParticipant().getListNameConsumed();
	IterativeSourceList isl = null;
	if (selectedList != null)
		isl = ism.getList(uiwe, selectedList);
	
	if (isl != null)
	{
		 List<IFieldAssistVariable> variables = isl.getVariables();
        
        Iterator<IFieldAssistVariable> iter = variables.iterator();
        while (iter.hasNext())
        {
        	IterativeVariable iv = (IterativeVariable) iter.next();
        	if(!iv.getName().startsWith("Iterative"))
        	iv.setName("Iterative." + iv.getName());
        }
		
		return isl;
		
	}
	return isl;
}

/**
 * True only when the wrapper has an iterative participant and it consumes an iterative list;
 * producers alone give false.
 */
private boolean checkIterativeConsumer(WorkEventWrapper wew){
	boolean isItrConsumer = false;
	    	
	if(wew.getIterativeParticipant() != null)
	  isItrConsumer = wew.getIterativeParticipant().isIterativeConsumer();

    return isItrConsumer;
}
}
