/*
 * Builds the wizard page that edits a message-driven job: a read-only combo of message domains, a
 * message text field, a message selector field and a durable-subscription check box. The
 * constructor only stores the server, mode and job, and createControl builds the widgets. While it
 * does so it loads domain names from the content service and, in mode 0, fills the widgets from
 * the job. Each time the domain selection changes, updatePageComplete runs again, and the page
 * counts as complete only once a domain is shown. updateMessageDrivenJob writes the widget values
 * back into the same job object, so it needs createControl to have run first.
 */
package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.SpssWizardDialog;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.wizards.MessageWizard;
import com.qualara.mgmt.prms.ui.GetAllMessageDomainsDefinitions;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.MessageDrivenJob;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class MessageBasedWizardPage extends WizardPage
    {
	    //Logger
	    private static Logger c_logger = Logger.getLogger(TimeBasedWizardPage.class);

		//	ContentContextHelp id constants
		private static final String PAGE_NAME = "MessageBasedWizardPage";
		private static final String HELP_CONTEXT_ID = ContentContextHelp.HELP_LOC + "idh_dlg_msg_driven_job";	
	    
		// Areas containing text are limited in length.
		private static final int MAX_STRING_LENGTH_MSG_TEXT = 128;
		/**
		 * These limits are applied with setTextLimit when the fields are created, so typing stops
		 * at 128 characters for the message text and at 2000 for the selector.
		 */
		private static final int MAX_STRING_LENGTH_MSG_SELECTOR = 2000;

	    //Relevant global variables
		private int i_mode;
	    private BaseManagementServer i_server;
	    /**
	     * The job is read by updateControls in mode 0 and written by updateMessageDrivenJob.
	     * getMessageDrivenJob returns this same instance.
	     */
	    private MessageDrivenJob i_messageDrivenJob;
	    
	    //UI variables
	    private MessageDomainDefinition[] i_messageDomainList;
	    
	    /**
	     * The combo shows domain names only. IDs are looked up by name in i_messageDomainList,
	     * which stays null if loading failed before it was assigned.
	     */
	    private Combo i_messageDomainsCombo;
	    private Text i_messageText;
	    private Text i_messageSelectorText;
	    private Button i_subscriptionDurableButton;
                
	    //Constructor and Initialization
	    public MessageBasedWizardPage(final BaseManagementServer server, final int mode, final MessageDrivenJob messageDrivenJob)
	    {
	        super(PAGE_NAME, Messages.getString("MessageBasedWizardPage.title"), null); //$NON-NLS-1$
	        i_server = server;
	        i_messageDrivenJob = messageDrivenJob;
	        i_mode = mode;
	    }
	    
	//  ******************************  BEGIN  WIZARDPAGE CONTROL CREATION  ******************************
	        
	    public void createControl(Composite parent)
	    {
	        Composite composite = new Composite(parent, SWT.NONE);
	        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	        // The first row holds the label, the combo and the New button, which accounts for the
	        // three columns.
	        composite.setLayout(new GridLayout(3, false));   
	                
	        //Message Domain combo box
	        Label messageDomainLab = new Label(composite,SWT.NONE);
	        messageDomainLab.setText(Messages.getString("MessageBasedWizardPage.label.messageDomain")); //$NON-NLS-1$
	        
	        i_messageDomainsCombo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);    
	        i_messageDomainsCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	        // Loads the domain list from the server synchronously while the page is being built.
	        populateMessageDomainCombo();
	        i_messageDomainsCombo.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	updatePageComplete();
	            }
	        });
	        
	        Button newMessageDomainButton = new Button(composite, SWT.PUSH);
	        newMessageDomainButton.setText(Messages.getString("MessageBasedWizardPage.button.new")); //$NON-NLS-1$
	        // Both checks call the server. Because && short-circuits, the capability lookup is
	        // skipped when write permission is false.
	        newMessageDomainButton.setEnabled(hasDomainWritePermission() && hasCreateDomainDefinitionCapability());
	        newMessageDomainButton.addSelectionListener(new SelectionAdapter()
	            {
	                public void widgetSelected(SelectionEvent event)
	                {
	                	createMessageDomainDefinition();
	                	// Re-evaluated here because a successful creation sets the combo text to
	                	// the new domain, which can turn an incomplete page into a complete one.
	                	updatePageComplete();
	                }
	            });
	        
	        GridData hspan4GD = new GridData(SWT.FILL, SWT.FILL, true, false);
	        hspan4GD.horizontalSpan = 4;

	        //  Filter message group
	        Group group = new Group(composite, SWT.SHADOW_OUT);
	        group.setText(Messages.getString("MessageBasedWizardPage.group.messageFilter")); //$NON-NLS-1$
	        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
	        group.setLayout(new GridLayout(2, false));
	        //Message Text Label:
	        Label messageTextLabel = new Label(group, SWT.NONE);
	        messageTextLabel.setText(Messages.getString("MessageBasedWizardPage.label.messageText")); //$NON-NLS-1$
	        
	        i_messageText = new Text(group, SWT.BORDER);
	        i_messageText.setTextLimit(MAX_STRING_LENGTH_MSG_TEXT);
	        i_messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));  

	        //Message Selector Label:
	        Label messageSelectorLabel = new Label(group, SWT.NONE);
	        messageSelectorLabel.setText(Messages.getString("MessageBasedWizardPage.label.messageSelector")); //$NON-NLS-1$
	        
	        i_messageSelectorText = new Text(group, SWT.BORDER);     	      	        
	        i_messageSelectorText.setTextLimit(MAX_STRING_LENGTH_MSG_SELECTOR);        
	        i_messageSelectorText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1)); 
	        	        
	        //  Durable Subscription check box:
	        i_subscriptionDurableButton = new Button(composite, SWT.CHECK);
	        i_subscriptionDurableButton.setText(Messages.getString("MessageBasedWizardPage.button.durableSubscriptions")); //$NON-NLS-1$    
	        i_subscriptionDurableButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1)); 
	                
	        // Mode 0: fill the controls from the existing job
	        if(i_mode == 0)
	        {
	            // Runs only after every widget exists, because updateControls writes into each
	            // one.
	            updateControls();
	        }
	        
	        // Sets the initial state. For a new job the combo starts empty, so the page opens
	        // incomplete and shows the domain prompt.
	        updatePageComplete();
	        
	        setControl(composite);        
	    }
	    
	    /**
	     * Finds the job's domain by ID and shows its name. If no ID matches, the combo stays empty
	     * and the page stays incomplete. An exception on one entry is logged and the loop moves on
	     * to the next entry.
	     */
	    private void updateControls()
	    {
			if (i_messageDomainList != null)
			for (MessageDomainDefinition mdd : i_messageDomainList) 
			{
				try 
				{
					String mddID = mdd.getMessageDomainID();
					String mdjID = i_messageDrivenJob.getMessageDomainID();
					if (mddID.equals(mdjID))
					{
						i_messageDomainsCombo.setText(mdd.getMessageDomainName());
						break;
					}
				} 
				catch (Exception e)
				{
			        c_logger.error("Unable to get message domain defintion info: " + e); //$NON-NLS-1$
				}
			} 
			
			String text = i_messageDrivenJob.getMessageText();
			// Null values are skipped, since SWT Text.setText rejects a null argument.
			if(text != null)
			{
				i_messageText.setText(text);
			}
			
			text = i_messageDrivenJob.getMessageSelector();
			if(text != null)
			{
				i_messageSelectorText.setText(text);
			}
			
			i_subscriptionDurableButton.setSelection(i_messageDrivenJob.getDurableSubscription());
	    }
	    
	    /**
	     * Reloads the combo from the server. Names are added in list order and then sorted, so
	     * combo positions do not match array positions, and lookups elsewhere go by name. If
	     * runSafely returns null, the for-each throws, the exception is logged, and the combo and
	     * i_messageDomainList are left empty and null.
	     */
	    private void populateMessageDomainCombo() 
		{
			i_messageDomainsCombo.removeAll();
			
		    try
		    {	
		        ContentService service = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
		        GetAllMessageDomainsDefinitions runnable = new GetAllMessageDomainsDefinitions(getShell(), service);
			    i_messageDomainList = (MessageDomainDefinition[])runnable.runSafely();
			    
				for (MessageDomainDefinition mdd : i_messageDomainList) 
				{
					i_messageDomainsCombo.add(mdd.getMessageDomainName());
				}
		    	
		    }
		    catch (Exception e)
		    {
		        c_logger.error("Unable to get message domain defintion info: " + e); //$NON-NLS-1$
		    }
		    String[] items = i_messageDomainsCombo.getItems();
		    // The sort is case-sensitive natural String order. For example, "Zeta" sorts before
		    // "alpha".
		    Arrays.sort(items);
		    i_messageDomainsCombo.setItems(items);
		}

		/**
		 * Opens a MessageWizard inside the message-domain configuration folder. If the user
		 * cancels, the combo is left unchanged.
		 */
		private void createMessageDomainDefinition()
		{
		    GetMessageDomainConfigurationFolder runnable = new GetMessageDomainConfigurationFolder(getShell());
		    AdaptableFolder msgConfigFolder = (AdaptableFolder)runnable.runSafely();
		    
		    MessageWizard wizard = new MessageWizard(0);
		    wizard.setParentFolder(msgConfigFolder);
		    SpssWizardDialog dialog = new SpssWizardDialog(getShell(), wizard);
		    if(dialog.open() == SpssWizardDialog.OK)
		    {
		    	// The reload must come before setText. A read-only SWT combo sets its text only
		    	// when the text matches an existing item, and the new domain is not in the list
		    	// until it is reloaded.
		    	populateMessageDomainCombo();
				MessageDomainDefinition def = (MessageDomainDefinition)wizard.getCreatedObject();
				try 
				{
					i_messageDomainsCombo.setText(def.getMessageDomainName());
				} 
				catch (Exception e) 
				{
					c_logger.error("Exception while accessing message domain definition." + e); //$NON-NLS-1$
				}

		    }
		}

	    private boolean hasDomainWritePermission()
	    {
	        GetDomainWritePermissionsForUserRunnable runnable = new GetDomainWritePermissionsForUserRunnable(getShell(),i_server);
	        Boolean canWrite = (Boolean) runnable.runSafely();
	        // The result is the canWrite flag of the configuration folder's resource, fetched by
	        // the inner runnable.
	        return canWrite;
	    }
	    
	    private boolean hasCreateDomainDefinitionCapability()
	    {
	        CapabilitiesServiceWrapper capabilities = new CapabilitiesServiceWrapper(getShell(), i_server);
	        // Returns true only when the user holds the content-repository message-domain
	        // capability.
	        return capabilities.userHasCapabilities(new String[]{"contentRepository/messageDomain"}); //$NON-NLS-1$
	    }   
	    
	    /**
	     * Maps the displayed name back to its ID, and the first match in list order wins, so
	     * duplicate names resolve to the earliest entry. It returns null when the combo is empty
	     * or no name matches. It also returns null when the list is null, because the resulting
	     * exception is caught.
	     */
	    private String determineMessageDomainID()
	    {  
	    	String mdName = i_messageDomainsCombo.getText();
			String mdID = null;
			try 
			{
				for (MessageDomainDefinition mdd: i_messageDomainList) 
				{
					if (mdd.getMessageDomainName().equals(mdName))
					{
						mdID = mdd.getMessageDomainID();
						break;
					}
				}
			} 
			catch (Exception e) 
			{
				c_logger.error("Error getting Message Domain ID " + e); //$NON-NLS-1$
			}
	        return mdID;
	    }
	    
	    public MessageDrivenJob getMessageDrivenJob()
		{
			return i_messageDrivenJob;
		}
	    
	    /**
	     * Copies all four widget values into the job. The domain ID may be null if no name
	     * matched.
	     */
	    public void updateMessageDrivenJob()
		{
			i_messageDrivenJob.setMessageDomainID(determineMessageDomainID());
			i_messageDrivenJob.setMessageText(i_messageText.getText());
			i_messageDrivenJob.setMessageSelector(i_messageSelectorText.getText());
			i_messageDrivenJob.setDurableSubscription(i_subscriptionDurableButton.getSelection());
		}

	    /**
	     * Uses the informational message rather than the error message as the prompt. The page is
	     * complete only when both are null, which in practice means a domain is selected.
	     */
	    private void updatePageComplete() 
	    {
	    	// Clearing both first keeps a prompt from an earlier call from leaving the page
	    	// incomplete after a domain has been chosen.
	    	setErrorMessage(null);
	        setMessage(null);
	        
	        if (i_messageDomainsCombo.getText().length() == 0)
	        {
	        	setMessage(Messages.getString("MessageBasedWizardPage.message.domain")); //$NON-NLS-1$
	        }

	        if (this.getErrorMessage() != null || this.getMessage() != null) 
	        {
	            setPageComplete(false);
	        } 
	        else 
	        {
	            setPageComplete(true);
	        }
	    }
		    
		public void performHelp() 
		{
			// Opens the help topic built from ContentContextHelp.HELP_LOC plus this page's topic
			// ID.
			MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
		}
		
//	******************************  END  WIZARDPAGE CONTROL CREATION  ******************************
		
//	****************************  BEGIN WIZARDPAGE HELPER CLASSES  ****************************
		
		private class GetMessageDomainConfigurationFolder extends UIExceptionHandlingRunnable
		{
		    
		    public GetMessageDomainConfigurationFolder(Shell shell)
		    {
		        // This text goes to the base class together with the shell and logger, for
		        // reporting a failure in run.
		        super(shell,c_logger, Messages.getString("MessageBasedWizardPage.error.msg.messageDomainFolder")); //$NON-NLS-1$
		    }
		    
		    protected Object run(IProgressMonitor monitor) throws Exception
		    {
		        ContentService service = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
		        // Looks up the content service by its ID on each call and returns its
		        // message-domain configuration folder, which becomes the parent folder for the
		        // new-domain wizard.
		        return service.getMessageDomainConfigurationFolder();
		    }    
		}
		
		private class GetDomainWritePermissionsForUserRunnable extends UIExceptionHandlingRunnable
		{
		    /**
		     * This field shadows the outer page's i_server, and it is set from the constructor
		     * argument.
		     */
		    private BaseManagementServer i_server;
		    
		    public GetDomainWritePermissionsForUserRunnable(Shell shell, BaseManagementServer server)
		    {
		        super(shell,c_logger,Messages.getString("MessageBasedWizardPage.error.msg.retrievingPermissions"));    //$NON-NLS-1$
		        i_server = server;
		    }
		    
		    protected Object run(IProgressMonitor monitor) throws Exception
		    {
		        boolean canWrite = false;
		        
	            ContentService service = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
	            AdaptableFolder domainFolder = service.getMessageDomainConfigurationFolder();
	            // Write permission comes from the configuration folder's resource, not from any
	            // single domain.
	            canWrite = domainFolder.getResource().getCanWrite();
		    
		        // The result is boxed because run returns Object, and hasDomainWritePermission
		        // casts it back and unboxes it.
		        return new Boolean(canWrite);
		    }    
		}
		
	//****************************  END WIZARDPAGE HELPER CLASSES  ****************************
    }
