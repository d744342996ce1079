/*
 * Shows and edits the notification attached to a notification job step in a scrollable property
 * panel. updated(EventEditPart) must run before anything else: it binds the edit part, fetches the
 * step's notification into the WorkEventWrapper when none is held, and then refreshes the
 * recipient count, the tooltip and the button enablement. The Update button opens a
 * NotificationDialog, or a JobStepRecurrentNotificationDialog when the step consumes an iterative
 * list from a connected producer. OK stores the edited notification back into the wrapper and
 * marks the editor dirty, while delete flags the wrapper and replaces its notification with a
 * cleared one. Inner providers build content-assist proposals from events, iterative list
 * variables, job step variables and job parameters.
 */
package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.StaticVariable;
import com.qualara.mgmt.content.core.model.AbstractJobStepNotification;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.NotificationForNotificationJobStep;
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
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.notification.schema.jaxb.DeliveryDevice;
import com.qualara.notification.schema.jaxb.MessageTemplate;
import com.qualara.notification.schema.jaxb.NotificationProvider;
import com.qualara.notification.schema.jaxb.ProtocolType;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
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

public class NotificationWorkPropertyNotifications extends ScrollableComposite {

    /**
     * Shared by both runnables for their error handling, and by the tooltip builder when a
     * provider contributor cannot be loaded.
     */
    private static final Logger c_logger = Logger.getLogger(NotificationWorkPropertyNotifications.class);
	
	/**
	 * Set only by updated(). Every wrapper lookup casts this part's UI event, so any method that
	 * reads the step fails until updated has run.
	 */
	private EventEditPart i_editPart;
	/**
	 * This field and the job below are filled lazily by getPrmsClusterEditor and getJob, and are
	 * reset in updated.
	 */
	private PrmsClusterEditor i_clustorEditor;
	private AdaptableJob i_adaptableJob;
	/**
	 * Refreshed from the job each time the dialog is opened, and then handed to that dialog.
	 */
	private JobParameters i_jobParameters;
	/**
	 * Created in createWidgets and given the current edit part in updated. Its event map stays
	 * null unless setEventData is called.
	 */
	private ContentProposalProvider i_provider;
	private Group i_selectionValuesGroup;
	private Text i_notificationCountText;
	private Button i_notificationButton;
	
    /**
     * Merges event names, iterative list variables and job step variables into one sorted proposal
     * array. It ignores the typed contents and the caret position.
     */
    private class ContentProposalProvider implements IContentProposalProvider {

        /**
         * Keys become proposal names, typed as STRING variables, and values become their
         * descriptions. When the map is null, no event proposals are offered.
         */
        private Map<String, String> i_events;
        private EventEditPart i_part;

        public ContentProposalProvider() {
        }

        public void setEventData(Map<String, String> events) {
            i_events = events;
        }

        public void setPart(EventEditPart part) {
            i_part = part;
        }

        @Override
        public IContentProposal[] getProposals(String contents, int position) {
            List<IContentProposal> propList = new ArrayList<IContentProposal>();


            // With no event data, only the iterative and job step proposals are returned.
            if (i_events != null) {
                Iterator<String> keys = i_events.keySet().iterator();
                while (keys.hasNext()) {
                    String proposal = keys.next();
                    String description = i_events.get(proposal);
                    StaticVariable variable = 
                        new StaticVariable(proposal, FieldAssistVariableType.STRING);
                    ContentProposal contentProposal =
                        new ContentProposal(variable, description, null);
                    propList.add(contentProposal);
                }
            }
            
           
            // This is null when the step consumes no iterative list, so nothing is added in that
            // case.
            IContentProposal[] iterProp = getIterativeContentProposals();
            if(iterProp != null){
                propList.addAll(Arrays.asList(iterProp));
            }
           
            // add the job step variable options
            JobStepContentProposalProvider provider = new JobStepContentProposalProvider(i_part, null);
            IContentProposal[] contentProposals = provider.getProposals(null, 0);
            propList.addAll(Arrays.asList(contentProposals));
     
            

            IContentProposal[] proposals = propList.toArray(new IContentProposal[propList.size()]);
            // Sorting uses the proposals' natural ordering, so entries from the three sources end
            // up interleaved rather than grouped by source.
            Arrays.sort(proposals);
            return proposals;
        }

    }
    
    /**
     * Returns the sorted proposals for the variables of the consumed iterative list.
     */
    private class IterativeContentProposalProvider implements IContentProposalProvider {

        @Override
        public IContentProposal[] getProposals(String contents, int position) {
            // Reads the live list each time, so proposals follow the current step's consumed list.
            Object[] iterativeContentProposals = getIterativeContentProposals();
            if(iterativeContentProposals == null){
                iterativeContentProposals = new ContentProposal[0];
            }

            // The cast is valid because the array's runtime type is either the IContentProposal[]
            // built by getIterativeContentProposals or the empty ContentProposal[] created above.
            Arrays.sort(iterativeContentProposals);
            return (IContentProposal[]) iterativeContentProposals;
        }

    }

	/**
	 * Counts the recipients across both getToolTipRecipients calls of one tooltip build. Once it
	 * is maxed out, no more names are added and a trailing "..." line is appended.
	 */
	private ToolTipTracker i_toolTipTracker = new ToolTipTracker();
	
    /**
     * Loads the step's stored notification for the event's UUID and places it in the work event
     * wrapper. It is used by updated when the wrapper has none yet.
     */
    private class GetNotificationsRunnable extends UIExceptionHandlingRunnable {
        private Event i_event;
        private ContentManagementServer i_contentServer;
        private NotificationService i_notificationServer;

        public GetNotificationsRunnable(Shell shell, Event event, ContentManagementServer contentServer,
            NotificationService notificationServer) {
            super(shell, c_logger, Messages.getString("GetNotificationsRunnable.error.msg"));
            i_event = event;
            i_contentServer = contentServer;
            i_notificationServer = notificationServer;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            WorkEventWrapper wew = getWorkEventWrapper();
            NotificationForNotificationJobStep notification = new NotificationForNotificationJobStep();
            setNotification(notification, true);
            // Once retrieval returns, the wrapper holds a non-null notification, so later updated
            // calls skip this fetch.
            wew.setNotificationForNotificationJobStep(notification);
            return null;
        }

        private void setNotification(NotificationForNotificationJobStep notification, 
                boolean success) throws Exception {
            notification.setContentManagementServer(i_contentServer);
            notification.setNotificationServer(i_notificationServer);
            notification.setResourceId(i_event.getUuid());
            notification.setNotificationType(3);
            notification.retrieveNotification();
        }
    }

	
/**
 * Used after a delete in the dialog. It retrieves the step's notification exactly as
 * GetNotificationsRunnable does, clears it, and stores the cleared object in the wrapper.
 */
private class ResetNotificationsRunnable extends UIExceptionHandlingRunnable {
        

        private Event i_event;
        private ContentManagementServer i_contentServer;
        private NotificationService i_notificationServer;

        public ResetNotificationsRunnable(Shell shell, Event event, ContentManagementServer contentServer,
                NotificationService notificationServer) {
            super(shell, c_logger, Messages.getString("ResetNotificationsRunnable.error.msg"));
            i_event = event;
            i_contentServer = contentServer;
            i_notificationServer = notificationServer;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            WorkEventWrapper wew = getWorkEventWrapper();
            JobStepNotification stepNotification = new NotificationForNotificationJobStep();
            setNotification(stepNotification, true);
            wew.setNotificationForNotificationJobStep(stepNotification);

            return null;
        }

        private void setNotification(AbstractJobStepNotification notification, boolean success) throws Exception {
            notification.setContentManagementServer(i_contentServer);
            notification.setNotificationServer(i_notificationServer);
            notification.setResourceId(i_event.getUuid());
            notification.setNotificationType(3);
            notification.retrieveNotification();
            // Clearing happens only after retrieveNotification has filled the object for this
            // event's resource ID.
            notification.clearNotification();
        }
    }

	
	/**
	 * Builds the widgets only. The count, tooltip and button stay unbound until updated supplies
	 * an edit part.
	 */
	public NotificationWorkPropertyNotifications(Composite parent, int style) {
		super(parent, style);
		createWidgets();

		
	}
	
	/**
	 * Places one group inside the scrolling composite, lays it out as a single column, and fills
	 * it with the notification row.
	 */
	private void createWidgets(){
		Composite scrolling = getScrollingComposite(this);
		
		 i_selectionValuesGroup = new Group(scrolling, SWT.SHADOW_OUT);
		 
		 GridLayout groupGridLayout = new GridLayout();
	     groupGridLayout.numColumns = 1;
		 groupGridLayout.marginHeight = 20;
		 groupGridLayout.marginWidth = 15;   
		 
		 GridData selectionValuesGridData = new GridData(GridData.FILL_BOTH);
		 i_selectionValuesGroup.setLayoutData(selectionValuesGridData);
		 i_selectionValuesGroup.setText(Messages.getString("NotificationWorkPropertyNotifications.notification_overview")); //$NON-NLS-1$
		 i_selectionValuesGroup.setLayout(groupGridLayout);
		 
		 createNotificationSelectionControls(i_selectionValuesGroup);
		 
		 // The provider is created after the controls, so the first updated call can hand it the
		 // edit part.
		 i_provider = new ContentProposalProvider();
	}


	/**
	 * Opens the dialog for the step's current notification. With no notification, the dialog gets
	 * an empty list and a null template.
	 */
	private void updateNotifications() {
		WorkEventWrapper wew = getWorkEventWrapper();		
		JobStepNotification notification = wew.getNotificationForNotificationJobStep();
		List<Notification> notificationList = new ArrayList<Notification>();
		MessageTemplate currentTemplate = null;
		if(notification != null){
			notificationList.add(notification);
			currentTemplate =notification.getNotificationTemplate();
		}
		// This is null when the step consumes no list. The dialog receives it either way.
		IterativeSourceList list = getIterativeSourceList();
		showNotificationDialog(wew, notificationList, 
				currentTemplate, list);		
		
	}
	
	/**
	 * Returns the iterative list consumed by this step.
	 * @return the consumed list, or null when the step consumes none
	 */
	private IterativeSourceList getIterativeSourceList() {
		// A null participant means the step takes no part in iteration, so null is returned
		// without consulting the steps manager.
		WorkEventWrapper wew = getWorkEventWrapper();		
		
		IIterativeParticipant iip = wew.getIterativeParticipant();
		IterativeSourceList list = null;
		if(iip != null){
			String listName = iip.getListNameConsumed();
			IterationStepsManager stepsManager = getIterationStepsManager();
			list = stepsManager.getList(wew, listName);		
		}
		return list;
	}
	
	private IterationStepsManager getIterationStepsManager(){
		// Reached through the edit part's editor and job diagram, so it requires updated to have
		// set i_editPart.
		IterationStepsManager stepsManager = i_editPart.getEditor().getJobDiagram().getIterationStepsManager();
		return stepsManager;
	}
	
	/**
	 * True only when the step names a consumed list and the steps manager reports at least one
	 * available list for it. Either condition alone selects the plain dialog.
	 */
	private boolean isWorkEventConsumer(){
		WorkEventWrapper workEvent = getWorkEventWrapper();
		IIterativeParticipant iip = workEvent.getIterativeParticipant();
		boolean isWorkEventConsumer = iip != null && iip.getListNameConsumed() != null;
		boolean isConnectedToProducer = getIterationStepsManager().
				getAvailableListNames(workEvent).length > 0;
		if(isWorkEventConsumer && isConnectedToProducer ){
			return true;
		}
		return false;
	}
	
	private void showNotificationDialog(WorkEventWrapper wew, 
			List<Notification> notificationList, 
			MessageTemplate currentTemplate, 
			IterativeSourceList list){
		NotificationDialog dialog = null;
		// Reads the field directly rather than through getJob. It is populated because updated
		// always reaches getJob through updateButtonEnablement and hasCapability.
		i_jobParameters = i_adaptableJob.getJobParameters();		
		String title = Messages.getString("NotificationWorkPropertyNotifications.notification_title");
		String dialogEventType = "event_type_job_step";
		
		// The dialog works on the list returned by copyNotifications. The wrapper is changed only
		// on the OK or delete paths below.
		List<Notification> notificationCopy = 
				SubscriberHelper.copyNotifications(notificationList);
		
		// A consumer step gets the recurrent dialog, which additionally takes the two variable
		// labels, the job parameters and an iterative-only proposal provider.
		if(isWorkEventConsumer()){
			dialog = new JobStepRecurrentNotificationDialog(getShell(), 
					notificationCopy, 
					false, 
					title, dialogEventType, 
					true, 
					list, 
					currentTemplate, 
					Messages.getString("NotificationWorkPropertyNotifications.text.variable.upper"),
					Messages.getString("NotificationWorkPropertyNotifications.text.variable.lower"),
					i_jobParameters);
			((JobStepRecurrentNotificationDialog)dialog).setIterativeContentProposalProvider(new IterativeContentProposalProvider());
		}else{
			dialog = new NotificationDialog(getShell(), notificationCopy, false, 
				title, 
				dialogEventType, true, list, currentTemplate, i_jobParameters);
		}
		
		// Both dialog types receive the job parameter proposals and the general job step
		// proposals, the latter with no edit part bound.
		dialog.setJobVariableContentProposalProviders(getJobVariableProposals());
		dialog.setJobGeneralVariableContentProposals(new JobStepContentProposalProvider(null, null).getProposals(null, 0));
		
		int returnVal = dialog.open();
		// Return codes: 0 is OK and 200 is delete. Any other value, such as a cancel, leaves the
		// wrapper and the editor untouched.
		switch (returnVal) {
		case 0: // OK
			
				// OK without changes does nothing, so the editor is not marked dirty needlessly.
				if(dialog.isUpdated()) {
					
					Notification[] notifications = dialog.getNotifications();
					// Every returned notification is flagged as having an updated template before
					// it is stored.
					for(int i = 0; i< notifications.length; i++){
						notifications[i].setTemplateUpdated(true);
					}
					
					NotificationContentWrapper[] contentWrappers = dialog.getNotificationContentWrapper();
					// Only the first returned notification is kept as the step's notification,
					// together with all the content wrappers.
					wew.setNotificationForNotificationJobStep((JobStepNotification) notifications[0]);
					wew.setNotificationForNotificationJobStepContentWrapper(contentWrappers);
					wew.setNotificationForNotificationJobStepUpdated(true);
					makeDirty();
				
			}
			break;
		case 200: // delete
			// The deleted flag is set before the reset runnable replaces the wrapper's
			// notification with a cleared one.
			wew.setNotificationForNotificationJobStepDeleted(true);
			Event event = ((WorkEventWrapper)i_editPart.getUIEvent()).getPrmsEvent();
			ResetNotificationsRunnable runnable = new ResetNotificationsRunnable(Display.getCurrent().getActiveShell(), 
					event, getJob().getContentManagementServer(), getJob().getNotificationServer());
			runnable.runSafely();
			
			// Marking dirty also refreshes the count and tooltip from the notification now held in
			// the wrapper.
			makeDirty();	
			break;
		default:
			//do nothing
			break;		
		}
		
}
	
	/**
	 * Marks the cluster editor dirty and then re-reads the wrapper, so the panel reflects the
	 * change just stored.
	 */
	private void makeDirty(){
		getPrmsClusterEditor().setDirty(true);
		updateControls();
	
	}
	
 	/**
	 * Binds this view to the given edit part and refreshes its controls.
	 * @param part the edit part of the selected step
	 */
	void updated(EventEditPart part){
		i_editPart = part;
		// Clears the cached editor and job so the next lookup uses the new part.
		i_clustorEditor = null;
		i_adaptableJob = null;
		
		
		// Keeps the content proposal provider bound to the same part as the panel.
		i_provider.setPart(part);
		

		WorkEventWrapper wew = getWorkEventWrapper();
		// Fetches only when the wrapper has no notification, so switching back to a step that was
		// already loaded or edited keeps its in-memory state.
		if(wew.getNotificationForNotificationJobStep() == null) {
			// go get the notifications and store them.
		    Event event = ((WorkEventWrapper)i_editPart.getUIEvent()).getPrmsEvent();
		    GetNotificationsRunnable runnable = new GetNotificationsRunnable(Display.getCurrent().getActiveShell(), 
		        event, getJob().getContentManagementServer(), getJob().getNotificationServer());
		    runnable.runSafely();
		}
	    
		// Runs after the fetch, so the count and tooltip show the notification just retrieved.
		updateControls();
		updateButtonEnablement();
	}
	
	/**
	 * A null notification gives an empty tooltip and a count of 0.
	 */
	private void updateControls(){
		WorkEventWrapper wew = getWorkEventWrapper();
		JobStepNotification jsn = wew.getNotificationForNotificationJobStep();
		String notificationToolTip = getToolTipForNotification(jsn);
		int numberOfRecipients = getNumberofRecipients(jsn);
		i_notificationButton.setToolTipText(notificationToolTip);
		i_notificationCountText.setText(Integer.toString(numberOfRecipients));

	}
	
	/**
	 * Sums the providers and specifiers of both the link and the attachment subscriber lists. For
	 * example, 2 link providers, 1 link specifier, 0 attachment providers and 3 attachment
	 * specifiers give 6. Each specifier counts once, however many delivery devices it has.
	 */
	private int getNumberofRecipients(Notification notification){
		int numberOfRecipients = 0;
		if(notification != null) { 
			numberOfRecipients = 
				notification.getSubscribersLinks().getNotificationProviders().size() + 
				notification.getSubscribersLinks().getSubscriberSpecifiers().size() + 
				notification.getSubscribersAttachments().getNotificationProviders().size() + 
				notification.getSubscribersAttachments().getSubscriberSpecifiers().size();		
		}
		return numberOfRecipients;
	}
	
	
	private String getToolTipForNotification(Notification notification) {
		String toolTip = ""; //$NON-NLS-1$
		if(notification != null){
			// The tracker is reset once per tooltip, so the link and attachment lists share one
			// limit.
			i_toolTipTracker.reset();
			String linkSubscriptions = getToolTipRecipients(notification.getSubscribersLinks());
			String attachSubscriptions = getToolTipRecipients(notification.getSubscribersAttachments());
			
			toolTip = getAllToolTipRecipients(linkSubscriptions, attachSubscriptions);
		}
		return toolTip;
	}
	
	private void updateButtonEnablement(){
		boolean enabled = hasCapability();
		i_notificationButton.setEnabled(enabled);
	}
	
	/**
	 * The Update button is enabled only when the user of the job's management server has the
	 * notification/multicastSubscriptions capability.
	 */
	protected boolean hasCapability() {
		boolean userHasCapability = false;
		BaseManagementServer server = getJob().getManagementServer();
		CapabilitiesServiceWrapper capabilities = new CapabilitiesServiceWrapper(getShell(), server);
        userHasCapability = 
	        capabilities.userHasMinimumCapabilities(new String[] {"notification/multicastSubscriptions"});
		return userHasCapability;
	}

	/**
	 * Lists SMTP delivery-device addresses of the specifiers, then display values of the
	 * providers, one per line, and stops as soon as the shared tracker is maxed out.
	 */
	private String getToolTipRecipients(SubscriberWrapper subscriberWrapper){
		List<SubscriberSpecifier> subscribersSpecifiers = subscriberWrapper.getSubscriberSpecifiers();
		List<NotificationProvider> notificationProviders = subscriberWrapper.getNotificationProviders();
		
		StringBuffer subscriberSpecifiers = new StringBuffer();
		// Only SMTP devices add an address and count toward the limit. Devices of other protocols
		// are skipped.
		for(int i = 0; i< subscribersSpecifiers.size() && !i_toolTipTracker.isMaxedOut(); i++){
			List<DeliveryDevice> deliveryDevices = subscribersSpecifiers.get(i).getDeliveryDevice();
			for( int j = 0; j < deliveryDevices.size(); j++ ){
				ProtocolType protocolType = deliveryDevices.get(j).getProtocolType();
				// For example, specifier A with SMTP devices a1 and a2 and specifier B with b1,
				// followed by one provider P, gives the lines "a1", "a2", "b1", "P".
				if(protocolType == ProtocolType.SMTP ) {
					subscriberSpecifiers.append(deliveryDevices.get(j).getAddress());
					i_toolTipTracker.increment();
					if(i_toolTipTracker.isMaxedOut()){
						break;
					}
					// The separator is added after every address but the last specifier's last
					// device, and after that one too when providers follow, so the two parts join
					// on a newline.
					if( i < subscribersSpecifiers.size()-1 || j < deliveryDevices.size()-1){
						subscriberSpecifiers.append("\n"); //$NON-NLS-1$
					}else if(notificationProviders.size() > 0 ){
						subscriberSpecifiers.append("\n"); //$NON-NLS-1$
					}
				}

			}
		}
		StringBuffer providers = new StringBuffer();
		// A limit reached in the specifier loop also prevents any providers from being listed.
		for(int i = 0; i< notificationProviders.size() && !i_toolTipTracker.isMaxedOut(); i++)
		{
			NotificationProviderContributorConfigElement contributorConfigElement = 
				getNotificationProviderByType(notificationProviders.get(i).getType());
						
			INotificationProviderContributor contributor = null;
			// A provider type with no registered contributor, or one whose contributor fails to
			// load, is skipped and not counted.
			try {
				// no contributor is registered for unknown provider types
				if (contributorConfigElement != null) {
					contributor = contributorConfigElement.getNotificationProviderContributor();
				}
			}
			catch (CoreException ce) {
				c_logger.error("Error retrieving notification provider contributor", ce);
			}
			if(contributor != null) {
				providers.append(contributor.getDisplayValue(notificationProviders.get(i)));
				i_toolTipTracker.increment();
				if(i_toolTipTracker.isMaxedOut()){
					break;
				}
				// No newline follows the last provider, so the result has no trailing separator
				// when the last provider was listed.
				if( i < notificationProviders.size()-1){
					providers.append("\n"); //$NON-NLS-1$
				}

			}
		}
		StringBuffer allRecipients = 
			new StringBuffer(subscriberSpecifiers.toString() + providers.toString());
			
		return allRecipients.toString();
	}
	
	
	/**
	 * Joins the two parts with a newline only when both are non-empty. For example, "a@x" and ""
	 * give "a@x", and "a@x" and "b@y" give "a@x\nb@y". A maxed-out tracker adds a final "\n..."
	 * line.
	 */
	private String getAllToolTipRecipients(String linkSubscribers,  String attachSubscribers){
		String toolTip = ""; //$NON-NLS-1$
		if(linkSubscribers.length() > 0){
			toolTip = linkSubscribers;
		}
		if(attachSubscribers.length() > 0 ){
			toolTip = toolTip.length() > 0 ? toolTip + "\n" + attachSubscribers : attachSubscribers; //$NON-NLS-1$
		}
		if(i_toolTipTracker.isMaxedOut()){
			toolTip = toolTip + "\n..."; //$NON-NLS-1$
		}
		return toolTip;
	}
	
	/**
	 * Cached until updated clears it. This returns null while there is no edit part or editor.
	 */
	private AdaptableJob getJob(){
		if(i_adaptableJob == null){
			i_adaptableJob = (getPrmsClusterEditor() != null) ? getPrmsClusterEditor().getJob() : null;
		}
		return i_adaptableJob;
	}

	/**
	 * Cached editor of the current edit part. It is null before the first updated call.
	 */
	private PrmsClusterEditor getPrmsClusterEditor(){
		if(i_clustorEditor == null){
			i_clustorEditor = (i_editPart != null) ? i_editPart.getEditor() : null;
		}
		return i_clustorEditor;
	}

	/**
	 * Returns the first registered contributor whose applies-to ID equals the provider type, or
	 * null when none matches or none are registered.
	 */
	private NotificationProviderContributorConfigElement getNotificationProviderByType(
			String providerType) {
		NotificationProviderContributorConfigElement contributor = null;
		NotificationProviderContributorConfigElement[] contributors = 
			ContentUIPlugin.getNotificationProviderContributors();
		for(int i = 0; contributors != null && i < contributors.length; i++){
			if(contributors[i].getAppliesToId().equals(providerType)){
				contributor = contributors[i];
				break;
			}
		}
		return contributor;
	}
	
	/**
	 * Requires updated to have run, because a null edit part makes this throw.
	 */
	private WorkEventWrapper getWorkEventWrapper() {
		return (WorkEventWrapper) i_editPart.getUIEvent();
	}


	/**
	 * Builds a three-column row with a label, a 30-pixel read-only recipient count, and an Update
	 * button that opens the dialog.
	 */
	private void createNotificationSelectionControls(Composite parent) {
		Composite notifyComposite = new Composite(parent, SWT.NONE);
		
		GridData notifyCompositeGridData = new GridData(GridData.FILL_HORIZONTAL);
		notifyCompositeGridData.verticalAlignment = SWT.TOP;
		notifyComposite.setLayoutData(notifyCompositeGridData);
		notifyComposite.setLayout(new GridLayout(3, false));
		
		Label notifyLabel = new Label(notifyComposite, SWT.NONE);
		notifyLabel.setText(Messages.getString("NotificationWorkPropertyNotifications.jobStep.label.notification")); //$NON-NLS-1$
		
		i_notificationCountText = new Text(notifyComposite, SWT.READ_ONLY | SWT.BORDER);
		i_notificationCountText.setLayoutData(new GridData(30,SWT.DEFAULT));
		
		i_notificationButton = new Button(notifyComposite, SWT.PUSH);
		i_notificationButton.setText(Messages.getString("NotificationWorkPropertyNotifications.update.button.text")); //$NON-NLS-1$
		
		i_notificationButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
                updateNotifications();
            }
		});
		
	}
	
	/**
	 * Builds proposals for the variables of the consumed iterative list,
	 * prefixing their names with "Iterative." where missing.
	 * @return the proposals, or null when no list is consumed
	 */
	protected IContentProposal[] getIterativeContentProposals(){
		// A step with no consumed list yields null, not an empty array. Callers treat null as
		// having no proposals.
		IterativeSourceList iterativeSourceList = getIterativeSourceList();
		if(iterativeSourceList != null){
			List<IFieldAssistVariable> faVariables = iterativeSourceList.getVariables();
			
			IContentProposal[] proposals = new IContentProposal[faVariables.size()];
			int index = 0;
			for(IFieldAssistVariable fieldAssistVariable : faVariables){
				IterativeVariable iv = (IterativeVariable)fieldAssistVariable;
				// Renames the variable in place, so the list keeps the prefixed name and later
				// calls do not prefix it again. For example, "row" becomes "Iterative.row", while
				// any name already starting with "Iterative" is left as it is.
				if(!iv.getName().startsWith("Iterative")) //$NON-NLS-1$
				{
					iv.setName("Iterative." + iv.getName()); //$NON-NLS-1$
				}
				ContentProposal cp = new ContentProposal(fieldAssistVariable, null);
				proposals[index++] = cp;
			}
			return proposals;
		}
		return  null;
	}
	
	/**
	 * Builds one proposal per job parameter in index order, each with the variable's formatted
	 * description. It returns an empty array when there is no edit part or the job has no
	 * parameters.
	 */
	private IContentProposal[] getJobVariableProposals(){
		ArrayList<IContentProposal> propArr = new ArrayList<IContentProposal> ();
		if (i_editPart != null) {
			JobParameters jobParamters = i_editPart.getEditor().getJob().getJobParameters();
			if(jobParamters != null){			
				for(int i = 0; i< jobParamters.getParameterCount(); i++ ){
					JobParameter jobParameter = jobParamters.getParameter(i);
					
					JobFieldAssistVariable jobVariable = new JobFieldAssistVariable(jobParameter);
					ContentProposal contentProposal =
						new ContentProposal(jobVariable, jobVariable.getFormattedDescription(), null);
					propArr.add(contentProposal);
				}
			}
		}
		IContentProposal[] proposals = propArr.toArray(new IContentProposal[propArr.size()]);
		return proposals;
	}

}
