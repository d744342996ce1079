/*
 * Shows, in a properties view section, how many recipients the current cluster editor's job
 * notifies on success and on failure, with a tooltip that lists them, and lets the user edit or
 * reset each notification through a dialog. updated() must run first: it stores the editor that
 * getJob() reads the job from, loads the notifications in a runnable if neither is present, then
 * refreshes the counts and enables the buttons by capability. A button handler copies the chosen
 * notification and opens NotificationDialog. On OK with changes it writes the result back to the
 * job; on return code 200 it flags the notification deleted and clears it. Both cases mark the
 * editor dirty.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.JobNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.SubscriberHelper;
import com.qualara.mgmt.content.core.model.SubscriberWrapper;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.content.ui.ToolTipTracker;
import com.qualara.mgmt.content.ui.dialogs.NotificationDialog;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.content.ui.subscribers.INotificationProviderContributor;
import com.qualara.mgmt.content.ui.subscribers.NotificationProviderContributorConfigElement;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.notification.schema.jaxb.DeliveryDevice;
import com.qualara.notification.schema.jaxb.NotificationProvider;
import com.qualara.notification.schema.jaxb.ProtocolType;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;
import com.qualara.process.scheduling.JobParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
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
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 *         This class defines a Notification section in the properties view
 * 
 */
@PRMSuiCopyright()
public class JobPropertyNotifications extends ScrollableComposite {

	/**
	 * Shared with the two runnables, which pass it to UIExceptionHandlingRunnable for reporting
	 * errors.
	 */
	private static final Logger c_logger = Logger.getLogger(JobPropertyNotifications.class);

	/**
	 * Event type keys passed to updateNotifications, compared with equals, to pick the dialog
	 * title and which job notification receives the result.
	 */
	public static final String EVENT_TYPE_JOB_SUCCESS = "event_type_job_success";
	public static final String EVENT_TYPE_JOB_FAILURE = "event_type_job_failure";

	/**
	 * Set only in updated(); getJob() reads the job through it, so it is null until updated() has
	 * run.
	 */
	private PrmsClusterEditor i_clustorEditor;

	// GUI controls...
	private Button i_successNotificationButton;
	private Button i_failureNotificationButton;
	/**
	 * Read-only boxes that show the recipient count computed in updateControls.
	 */
	private Text i_successCountText;
	private Text i_failureCountText;
	
	/**
	 * Caps how many recipients go into one tooltip; getToolTipRecipients resets it at the start of
	 * each call, so the success and failure tooltips each get the full limit.
	 */
	private ToolTipTracker i_toolTipTracker = new ToolTipTracker();

	
	/**
	 *  Retrieves the subscribers for this job
	 * 
	 */
	private class GetNotificationsRunnable extends UIExceptionHandlingRunnable {
		private AdaptableJob i_job;

		public GetNotificationsRunnable(Shell shell, AdaptableJob job) {
			super(shell, c_logger, Messages.getString("GetNotificationsRunnable.error.msg")); //$NON-NLS-1$
			i_job = job;
		}

		/**
		 * Loads the job's notifications; runSafely in updated() calls this and reports failures
		 * with the shell, logger and message given to the constructor.
		 */
		protected Object run(IProgressMonitor monitor) throws Exception {
			i_job.retrieveNotifications();
			return null;
		}
	}

	/**
	 *  Resets the subscribers for this job
	 * 
	 */
	private class ResetNotificationsRunnable extends UIExceptionHandlingRunnable {
		private AdaptableJob i_job;
		private boolean i_success;

		public ResetNotificationsRunnable(Shell shell, AdaptableJob job, boolean success) {
			super(shell, c_logger, Messages.getString("ResetNotificationsRunnable.error.msg")); //$NON-NLS-1$
			i_job = job;
			i_success = success;
		}

		/**
		 * The flag is the one chosen in updateNotifications: true when the reset came from the
		 * success event type.
		 */
		protected Object run(IProgressMonitor monitor) throws Exception {
			i_job.clearNotifications(i_success);
			return null;
		}
	}



	/**
	 * Widgets are built at once, but they show no job until updated() supplies an editor.
	 */
	public JobPropertyNotifications(Composite parent, int style) {
		super(parent, style);

		createWidgets();
	}


	private void createWidgets() {
		Composite scrolling = getScrollingComposite(this);
		// Group to hold all selections
		Group selectionValuesGroup = new Group(scrolling, SWT.SHADOW_OUT);
		GridLayout groupGridLayout = new GridLayout();
		// Three columns make each row label, count, button; the success row comes first and the
		// failure row second, because the widgets are added in that order.
		groupGridLayout.numColumns = 3;
		groupGridLayout.marginHeight = 20;
		groupGridLayout.marginWidth = 15;
		groupGridLayout.verticalSpacing = 15;
		GridData selectionValuesGridData = new GridData(GridData.FILL_BOTH);
		selectionValuesGroup.setLayoutData(selectionValuesGridData);
		selectionValuesGroup.setText(Messages
				.getString("JobStepPropertyNotifications.notification_overview")); //$NON-NLS-1$
		selectionValuesGroup.setLayout(groupGridLayout);

		// success events ....
		Label successLabel = new Label(selectionValuesGroup, SWT.NONE);
		successLabel.setText(Messages.getString("JobPropertyNotifications.notifications.label.success")); //$NON-NLS-1$

		i_successCountText = new Text(selectionValuesGroup, SWT.BORDER | SWT.READ_ONLY);
		// A width hint of 30 pixels keeps the count box narrow.
		i_successCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

		i_successNotificationButton = new Button(selectionValuesGroup, SWT.PUSH);
		i_successNotificationButton.setText(Messages
				.getString("JobStepPropertyNotifications.update.button.text")); //$NON-NLS-1$
		i_successNotificationButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Hands the job's current success notification to the dialog flow, which edits
				// only a copy of it.
				updateNotifications(EVENT_TYPE_JOB_SUCCESS, getJob()
						.getSuccessNotification());
			}
		});

		// failure events ....
		Label failureLabel = new Label(selectionValuesGroup, SWT.NONE);
		failureLabel.setText(Messages.getString("JobPropertyNotifications.notifications.label.failure")); //$NON-NLS-1$

		// failure count text box
		i_failureCountText = new Text(selectionValuesGroup, SWT.BORDER | SWT.READ_ONLY);
		i_failureCountText.setLayoutData(new GridData(30, SWT.DEFAULT));

		i_failureNotificationButton = new Button(selectionValuesGroup, SWT.PUSH);
		i_failureNotificationButton.setText(Messages
				.getString("JobStepPropertyNotifications.update.button.text")); //$NON-NLS-1$
		i_failureNotificationButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateNotifications(EVENT_TYPE_JOB_FAILURE, getJob()
						.getFailureNotification());
			}
		});
	}

	
	/**
	 * Launches a dialog to manage notifications for a particular event type
	 * 
	 * @param eventType
	 * @param notification
	 */
	private void updateNotifications(String eventType, JobNotification notification) {

		// attachments are not displayed
		boolean displayAttachments = false;

		String title = ""; //$NON-NLS-1$
		// Fills in a template when none is set, before the copy is made, so the dialog and the
		// copy both have one.
		if (notification.getNotificationTemplate() == null) {
			notification.setTemplate();
		}

		if (eventType.equals(EVENT_TYPE_JOB_SUCCESS)) {
			title = Messages.getString("JobPropertyNotifications.job.success.title"); //$NON-NLS-1$
		} else if (eventType.equals(EVENT_TYPE_JOB_FAILURE)) {
			title = Messages.getString("JobPropertyNotifications.job.faliure.title"); //$NON-NLS-1$
		}

		// copyNotifications takes a list, so the single notification is wrapped. The dialog edits
		// the copy, so cancelling leaves the job's notification untouched.
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		notificationList.add(notification);
		List<Notification> notificationCopy = SubscriberHelper
				.copyNotifications(notificationList);

		// add job parameters
		JobParameters jobParamters = getJob().getJobParameters();

		// displayAttachments is false, so attachments are not shown; the job parameters are passed
		// for the dialog's use.
		NotificationDialog dialog = new NotificationDialog(getShell(), notificationCopy,
				displayAttachments, title, "event_type_job", false, jobParamters); //$NON-NLS-1$
		int returnVal = dialog.open();
		// Results are written back only when the dialog returns OK and reports a change; OK with
		// no change does nothing.
		if (returnVal == Window.OK && dialog.isUpdated()) {
			Notification[] notifications = dialog.getNotifications();
			NotificationContentWrapper[] contentWrappers = dialog.getNotificationContentWrapper();
			if (eventType.equals(EVENT_TYPE_JOB_SUCCESS)) {
				// notifications[0] is the edited copy of the one notification passed in, cast back
				// to JobNotification.
				getJob().setSucccessNotification((JobNotification) notifications[0]);
				getJob().setSuccessNotificationContentWrapper(contentWrappers);
			} else {
				getJob().setFailureNotification((JobNotification) notifications[0]);
				getJob().setFailureNotificationContentWrapper(contentWrappers);
			
			}
			
			// Records that the notification changed, and marks the editor dirty so the change can
			// be saved.
			getJob().setIsNotificationModified(true);

			// mark the editor as modified
			i_clustorEditor.setDirty(true);

			updateControls();

		} else if (returnVal == 200) {
			// the dialog asked to reset the subscriptions
			boolean success = eventType.equals(EVENT_TYPE_JOB_SUCCESS);
			if (success) {
				getJob().setSuccessNotificationDeleted(true);
			} else {
				getJob().setFailureNotificationDeleted(true);
			}
			// remove previously saved subscribers for this job
			ResetNotificationsRunnable runnable = new ResetNotificationsRunnable(Display
					.getCurrent().getActiveShell(), getJob(), success);
			runnable.runSafely();
			
			// mark the editor as modified
			i_clustorEditor.setDirty(true);
			
			updateControls();
		}

	}

	
	/**
	 *  Updates this section for the given editor part.
	 * 
	 * @param part
	 * @param jobDiagram
	 */
	public void updated(IWorkbenchPart part, EventClusterWrapper jobDiagram) {
		// The part must be a PrmsClusterEditor, or the cast throws ClassCastException.
		i_clustorEditor = (PrmsClusterEditor) part;

		if (getJob() != null) {
			// Notifications are fetched only when both are null, so a job that already has one
			// loaded is not fetched again.
			if ((getJob().getSuccessNotification() == null) && (getJob().getFailureNotification() == null)) {
				// We need to load content definitions/notifications before updating the UI. 
				GetNotificationsRunnable runnable = new GetNotificationsRunnable(Display
						.getCurrent().getActiveShell(), getJob());
				runnable.runSafely();
			}

			updateControls();
			updateButtonEnablement();
		}
	}


	/**
	 * updates controls based on information from the job
	 * 
	 */
	protected void updateControls() {
		
		String successToolTip = ""; //$NON-NLS-1$
		//get number of subscribers for this event type.
		int numberOfSuccessRecipients = 0;
		if (getJob().getSuccessNotification() != null) {

			// Count is providers plus specifiers; for example, 2 providers and 3 specifiers give
			// 5. A specifier counts once however many delivery devices it has, while the tooltip
			// lists each SMTP address.
			numberOfSuccessRecipients = getJob().getSuccessNotification().getSubscribersLinks().getNotificationProviders().size()
					+ getJob().getSuccessNotification().getSubscribersLinks().getSubscriberSpecifiers().size();
			// set tool tip to a list of individual recipients
			successToolTip = getToolTipRecipients(getJob().getSuccessNotification().getSubscribersLinks());
		}
		i_successNotificationButton.setToolTipText(successToolTip);

		// The count stays 0 when the job has no success notification.
		i_successCountText.setText(Integer.toString(numberOfSuccessRecipients));
		
		String failureToolTip = ""; //$NON-NLS-1$
		int numberOfFailureRecipients = 0;
		if (getJob().getFailureNotification() != null) {

			numberOfFailureRecipients = getJob().getFailureNotification()
					.getSubscribersLinks().getNotificationProviders().size()
					+ getJob().getFailureNotification().getSubscribersLinks()
							.getSubscriberSpecifiers().size();
			// set tool tip to a list of individual recipients
			failureToolTip = getToolTipRecipients(getJob().getFailureNotification()
					.getSubscribersLinks());
		}
		i_failureNotificationButton.setToolTipText(failureToolTip);

		i_failureCountText.setText(Integer.toString(numberOfFailureRecipients));
	}


	// update GUI button enablement
	private void updateButtonEnablement() {

		// The capability is checked each time updated() runs, and one result enables or disables
		// both buttons together.
		boolean enabled = hasCapability();

		i_successNotificationButton.setEnabled(enabled);
		i_failureNotificationButton.setEnabled(enabled);
	}

	
	/**
	 * For use in driving validation on part deactivation. This part is not validated.
	 */
	public boolean needsValidation() {
		// Always false, so this section is never validated on part deactivation.
		return false;
	}

	/**
	 * For use in validation when this tab is selected or part is deactivated.
	 * There is no validation to perform on this tab.
	 */
	public void validate() throws ValidationException {
	}
	

	/**
	 * @return whether user has capability to add subscribers
	 */
	protected boolean hasCapability() {
		boolean userHasCapability = false;

		// get connected management server
		BaseManagementServer server = getJob().getManagementServer();

		// Asks the job's management server whether the user holds the
		// "notification/multicastSubscriptions" capability.
		CapabilitiesServiceWrapper capabilities = new CapabilitiesServiceWrapper(getShell(), server);
		userHasCapability = capabilities.userHasMinimumCapabilities(new String[]{"notification/multicastSubscriptions"}); //$NON-NLS-1$

		return userHasCapability;
	}


	/**
	 * Returns a string with a list of recipients for the tool tip
	 * 
	 * @param subscriberWrapper
	 * @return String
	 */
	private String getToolTipRecipients(SubscriberWrapper subscriberWrapper) {

		// The tooltip lists SMTP addresses from the specifiers first and provider display values
		// after them, one per line, capped by the tracker.
		List<SubscriberSpecifier> subscribersSpecifiers = subscriberWrapper.getSubscriberSpecifiers();
		List<NotificationProvider> notificationProviders = subscriberWrapper.getNotificationProviders();
		
		//build two lists; one for email and one for all other providers...
		StringBuffer subscriberSpecifiers = new StringBuffer();
		i_toolTipTracker.reset();
		// Stops taking further specifiers once the tracker has reached its limit.
		for (int i = 0; ((i < subscribersSpecifiers.size()) && !i_toolTipTracker.isMaxedOut()); i++) {
			List<DeliveryDevice> deliveryDevices = subscribersSpecifiers.get(i).getDeliveryDevice();

			for (int j = 0; j < deliveryDevices.size(); j++) {
				ProtocolType protocolType = deliveryDevices.get(j).getProtocolType();
				// Only SMTP devices are listed and counted; other protocols are skipped.
				if (protocolType == ProtocolType.SMTP) {
					subscriberSpecifiers.append(deliveryDevices.get(j).getAddress());
					i_toolTipTracker.increment();
					// The break comes before a separator is appended, so when the limit is reached
					// the "\n..." added later follows the last address directly.
					if(i_toolTipTracker.isMaxedOut()){break;}
					// A newline follows each address except the last device of the last specifier,
					// which gets one only if providers follow. For two specifiers with one address
					// each and no providers, the result is "a\nb".
					if (i < subscribersSpecifiers.size() - 1 || j < deliveryDevices.size() - 1) {
						subscriberSpecifiers.append("\n"); //$NON-NLS-1$
					} else if (notificationProviders.size() > 0) {
						subscriberSpecifiers.append("\n"); //$NON-NLS-1$
					}
				}
			}
		}
		StringBuffer providers = new StringBuffer();
		for (int i = 0; ((i < notificationProviders.size()) && !i_toolTipTracker.isMaxedOut()); i++) {
			// A null result means no contributor matched the type. The call below then throws, the
			// exception is logged, and that provider is left out.
			NotificationProviderContributorConfigElement contributorConfigElement = getNotificationProviderByType(notificationProviders
					.get(i).getType());
			INotificationProviderContributor contributor;
			try {
				contributor = contributorConfigElement.getNotificationProviderContributor();
			} catch (Exception e) {
				contributor = null;
				// display error and continue
				c_logger.error("Error retrieving notification provider contributor", e); //$NON-NLS-1$
			}
			// Providers without a contributor are neither shown nor counted toward the limit.
			if (contributor != null) {
				providers.append(contributor.getDisplayValue(notificationProviders.get(i)));
				i_toolTipTracker.increment();
				if(i_toolTipTracker.isMaxedOut()){break;}
				if (i < notificationProviders.size() - 1) {
					providers.append("\n"); //$NON-NLS-1$
				}
			}
		}

		// An ellipsis line marks a list cut short by the tracker.
		String elipses = i_toolTipTracker.isMaxedOut()?"\n...":""; //$NON-NLS-1$
		StringBuffer allRecipients = new StringBuffer(subscriberSpecifiers.toString() + providers.toString() + elipses);
		return allRecipients.toString();
	}


	/**
	 * Returns the notification provider configuration element by type
	 * 
	 * @param providerType
	 * @return notification provider configuration element
	 */
	private NotificationProviderContributorConfigElement getNotificationProviderByType(
			String providerType) {
		NotificationProviderContributorConfigElement contributor = null;
		NotificationProviderContributorConfigElement[] contributors = ContentUIPlugin
				.getNotificationProviderContributors();
		// Returns the first contributor whose applies-to id equals the type, or null when none
		// matches or the plugin returns no array.
		for (int i = 0; ((contributors != null) && (i < contributors.length)); i++) {
			if (contributors[i].getAppliesToId().equals(providerType)) {
				contributor = contributors[i];
				break;
			}
		}
		return contributor;
	}

	
	/**
	 * Accessor for currently selected job object
	 */
	private AdaptableJob getJob() {
		// Null until updated() has stored an editor.
		return getPrmsClusterEditor() != null ? getPrmsClusterEditor().getJob() : null;
	}


	/**
	 *  Accessor for the current cluster editor
	 */
	private PrmsClusterEditor getPrmsClusterEditor() {
		return this.i_clustorEditor;
	}
	
}
