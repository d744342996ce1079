/*
 * An SWT property panel that edits a message-driven job step: its name, message domain, message
 * text and selector filter, and timeout. The constructor builds the widgets once, and updated()
 * later binds the panel to an edit part and event wrapper, copying model values into the widgets
 * while i_inUpdate is set so the listeners do not issue commands during loading. User edits write
 * directly into the job step model and then run an UpdateCustomEventCommand through the editor,
 * except for name edits, which run a RenameWorkEventCommand. The combo shows domain names, and IDs
 * are recovered from the cached domain array by matching the selected name. The listeners rely on
 * updated() having run first, since the model, edit part and server fields stay null until then.
 */
package com.qualara.mgmt.prms.ui.event.messageDriven;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.SpssWizardDialog;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.content.ui.wizards.MessageWizard;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.ui.GetAllMessageDomainsDefinitions;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.command.RenameWorkEventCommand;
import com.qualara.mgmt.prms.ui.event.UpdateCustomEventCommand;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.MessageDrivenJobstep;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * The class <em>MessageDrivenPropertyGeneral</em> manages the 
 * general properties of a message driven job step.
 * 
 */
@PRMSuiCopyright("\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Sample Company\r\n" +
		"\r\n" +
		"Sample Products: Sample Services\r\n" +
		"\r\n" +
		"\u00a9 Copyright Sample Company 2000, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Sample Company.\r\n" +
		"\r\n" + 
		"")


public class MessageDrivenPropertyGeneral extends ScrollableComposite 
{
	/**
	 * Also handed to the folder-retrieval runnable, which reports its failures through it.
	 */
	private static final Logger c_log = Logger.getLogger( MessageDrivenPropertyGeneral.class );
	
    /**
     * Unit factors for converting the four timeout spinners to and from a millisecond total; a day
     * is 86,400,000 ms, which still fits in an int.
     */
    private static final int MILLISECONDS_IN_A_SECOND = 1000;
    private static final int MILLISECONDS_IN_A_MINUTE = 60 * MILLISECONDS_IN_A_SECOND;
    private static final int MILLISECONDS_IN_A_HOUR = 60 * MILLISECONDS_IN_A_MINUTE;
    private static final int MILLISECONDS_IN_A_DAY = 24 * MILLISECONDS_IN_A_HOUR;
    /**
     * Passed to setTextLimit so the name field accepts at most 255 characters.
     */
    private static final int JOB_STEP_NAME_MAX_TEXT_NUM = 255;
    private Text i_jobStepNameText;
    private Combo i_messageDomainCombo;
    private Button i_newMessageDomainButton;
    private Text i_messageTextText;
    private DecoratedField i_messageTextTextField;
    private Text i_messageSelectorText;
    private DecoratedField i_messageSelectorTextField;
    private Button i_timeoutNoneRadio;
    private Button i_timeoutValueRadio;
    private Spinner i_timeoutDaysSpinner;
    private Spinner i_timeoutHoursSpinner;
    private Spinner i_timeoutMinutesSpinner;
    private Spinner i_timeoutSecondsSpinner;
    private JobStepContentProposalProvider i_provider;
    private ContentManagementServer i_server;

    // -------------------------------------------- member data

    private EventEditPart i_eventEditPart;
    private CustomEventWrapper i_customEventWrapper;
    private CustomEvent i_customEvent;
    /**
     * The same object as i_customEvent, cast in updated(); every filter, domain and timeout
     * listener writes into it before issuing an update command.
     */
    private MessageDrivenJobstep i_mdjs;

    /**
     * Filled by populateMessageDomainCombo and searched by name or ID, because the combo holds
     * names only and its items are re-sorted, so combo indexes do not line up with this array.
     */
    private MessageDomainDefinition[] i_messageDomainList;
    
    
    /**
     * True while updated() pushes model values into the widgets; every listener checks it so
     * loading does not echo those values back as rename or update commands.
     */
    private boolean i_inUpdate = false;
    
    // ------------------------------------------ constructor

    public MessageDrivenPropertyGeneral (Composite parent, int style)
    {
        super (parent, style);
        createWidgets ();
    }

    // --------------------------------------------- private methods

    private void createWidgets ()
    {
        // All widgets go into the composite returned here rather than directly into this
        // scrollable container.
        Composite composite = getScrollingComposite(this);

        // Three columns: label, field, and the New button on the domain row; the name field spans
        // two columns so the rows line up.
        GridLayout gl = new GridLayout (3, false);
        composite.setLayout (gl);

        // Job step name
        Label label = new Label (composite, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.label.jobstep.name")); //$NON-NLS-1$
        i_jobStepNameText = new Text (composite, SWT.BORDER | SWT.SINGLE);
        i_jobStepNameText.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false, 2, 1));
        i_jobStepNameText.setTextLimit( MessageDrivenPropertyGeneral.JOB_STEP_NAME_MAX_TEXT_NUM );

        // if the job step name is changed, update the event
        i_jobStepNameText.addModifyListener (new ModifyListener ()
        {
            public void modifyText (ModifyEvent e)
            {
                // Each keystroke in the name field becomes a separate rename command once loading
                // has finished.
                if (!i_inUpdate)
                {
                    updateEventName();
                }
            }
        });

        // Message domain
        label = new Label (composite, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.label.message.domain")); //$NON-NLS-1$
        i_messageDomainCombo = new Combo (composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        i_messageDomainCombo.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false));

        // if the message domain is changed, update the event
        i_messageDomainCombo.addSelectionListener (new SelectionAdapter()
        {
            public void widgetSelected (SelectionEvent e)
            {
                if (!i_inUpdate)
                {
                    // The combo is read-only, so its text is one of the listed names and the ID
                    // lookup normally succeeds.
                    i_mdjs.setMessageDomainID( determineMessageDomainID() );

                    // update the event
                    updateEvent();
                }
            }
        });

        // newMessageDomainButton is only enabled if the user can actually create message domains.
        // The enabled state is set in updated();
        i_newMessageDomainButton = new Button (composite, SWT.PUSH);
        i_newMessageDomainButton.setLayoutData (new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1));
        i_newMessageDomainButton.setText (Messages.getString("MessageDrivenPropertyGeneral.new.button")); //$NON-NLS-1$
        i_newMessageDomainButton.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
                // The listener below runs whether the wizard was accepted or cancelled. It
                // re-reads the combo, and stores the matching ID and issues an update command
                // only when the combo text matches a known domain.
                createNewMessageDomain ();

                // If an inline message domain is created from here, then
                // we might need to set the selected message domain in the
                // underlying object.
                String domainID = determineMessageDomainID();
                // After a cancel the combo is unchanged, so the current domain ID is stored again
                // and an update command is still issued; an empty combo gives a null ID and
                // nothing is written.
                if (!i_inUpdate && domainID != null)
                {
                    i_mdjs.setMessageDomainID( domainID );

                    // update the event
                    updateEvent();
                }
            }
        });


        // ---------------------------------------------- Message filter

        Group group = new Group (composite, SWT.NONE);
        group.setText (Messages.getString("MessageDrivenPropertyGeneral.group.label.message.filter")); //$NON-NLS-1$
        gl = new GridLayout (2, false);
        group.setLayout (gl);
        // Spans all three columns of the outer grid so the filter group takes a full row.
        group.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false, 3, 1));

        // Message text
        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.label.message.text")); //$NON-NLS-1$

        // Get a content assist decorated field.
        i_messageTextTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField (group, SWT.BORDER | SWT.SINGLE);
        i_messageTextTextField.getLayoutControl().setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, false, 1, 1));
        i_messageTextText = (Text) i_messageTextTextField.getControl();
        // Both filter fields are capped at 128 characters.
        i_messageTextText.setTextLimit(128);
        i_messageTextText.addModifyListener (new ModifyListener ()
        {
            public void modifyText (ModifyEvent e)
            {
                if (!i_inUpdate)
                {
                	// Null is turned into an empty string so the model never receives null from
                	// this field.
                	String text = (i_messageTextText.getText() == null) ? "" : i_messageTextText.getText();
                    i_mdjs.setMessageText( text );

                    // update the event
                    updateEvent();
                }
            }
        });

        // Message selector
        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.label.message.selector")); //$NON-NLS-1$

        // Get a content assist decorated field.
        i_messageSelectorTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField (group, SWT.BORDER | SWT.SINGLE);
        i_messageSelectorTextField.getLayoutControl().setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false, 1, 1));
        i_messageSelectorText = (Text) i_messageSelectorTextField.getControl();
        i_messageSelectorText.setTextLimit(128);
        i_messageSelectorText.addModifyListener (new ModifyListener ()
        {
            public void modifyText (ModifyEvent e)
            {
                if (!i_inUpdate)
                {
                    String text = (i_messageSelectorText.getText() == null) ? "" : i_messageSelectorText.getText();
                    i_mdjs.setMessageSelector( text );

                    // update the event
                    updateEvent();
                }
            }
        });

        // ---------------------------------------------- Timeout

        group = new Group (composite, SWT.NONE);
        group.setText (Messages.getString("MessageDrivenPropertyGeneral.group.label.timeout")); //$NON-NLS-1$
        // Nine columns fit the value radio plus four label and spinner pairs on one row; the
        // "none" radio spans all nine on its own row.
        gl = new GridLayout (9, false);
        group.setLayout (gl);
        group.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false, 3, 1));

        // no timeout
        i_timeoutNoneRadio = new Button (group, SWT.RADIO);
        i_timeoutNoneRadio.setText (Messages.getString("MessageDrivenPropertyGeneral.timeout.radio.none")); //$NON-NLS-1$
        i_timeoutNoneRadio.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false, 9, 1));
        // Default state before any job step is loaded; initMessageTimeout overrides it.
        i_timeoutNoneRadio.setSelection (true);
        i_timeoutNoneRadio.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
                if( !i_inUpdate)
                {
                	// Zero is the "no timeout" value; initMessageTimeout treats any value not
                	// above zero as none.
                	i_mdjs.setTimeout( 0L );

                    // update the event
                    updateEvent();
                }
            }
        });

        // timeout value
        i_timeoutValueRadio = new Button (group, SWT.RADIO);
        i_timeoutValueRadio.setLayoutData (new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1));
        i_timeoutValueRadio.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
                if( !i_inUpdate)
                {
                    // Stores the spinners' current total, so choosing this radio with all spinners
                    // at zero stores 0, and on reload the panel shows "none" instead.
                    i_mdjs.setTimeout( getTimeoutValue() );
                	
                    // update the event
                    updateEvent();
                }
            }
        });

        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.timeout.label.days")); //$NON-NLS-1$

        i_timeoutDaysSpinner = new Spinner (group, SWT.BORDER);
        i_timeoutDaysSpinner.setMinimum(0);
        // Each unit is limited to 0 to 1000, so the largest total is 1000 days plus 1000 hours,
        // minutes and seconds; that needs a long, hence the casts in getTimeoutValue.
        i_timeoutDaysSpinner.setMaximum(1000);
        i_timeoutDaysSpinner.setSelection(0);
        i_timeoutDaysSpinner.setLayoutData (getSpinnerGridData());
        i_timeoutDaysSpinner.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
            	// Touching any spinner switches to the value radio; both buttons are set
            	// explicitly because programmatic SWT radio selection does not clear the sibling.
            	// This happens even during loading, before the i_inUpdate check.
            	i_timeoutNoneRadio.setSelection(false);
        		i_timeoutValueRadio.setSelection(true);
        		
                if( !i_inUpdate )
                {
                    i_mdjs.setTimeout( getTimeoutValue() );
                	
                    // update the event
                    updateEvent();
                }
            }
        });

        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.timeout.label.hours")); //$NON-NLS-1$

        i_timeoutHoursSpinner = new Spinner (group, SWT.BORDER);
        i_timeoutHoursSpinner.setMinimum(0);
        i_timeoutHoursSpinner.setMaximum(1000);
        i_timeoutHoursSpinner.setSelection(0);
        i_timeoutHoursSpinner.setLayoutData (getSpinnerGridData());

        i_timeoutHoursSpinner.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
            	i_timeoutNoneRadio.setSelection(false);
        		i_timeoutValueRadio.setSelection(true);
        		
                if( !i_inUpdate )
                {
                    i_mdjs.setTimeout( getTimeoutValue() );
                	
                    // update the event
                    updateEvent();
                }
            }
        });

        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.timeout.label.minutes")); //$NON-NLS-1$

        i_timeoutMinutesSpinner = new Spinner (group, SWT.BORDER);
        i_timeoutMinutesSpinner.setMinimum(0);
        i_timeoutMinutesSpinner.setMaximum(1000);
        i_timeoutMinutesSpinner.setSelection(0);
        i_timeoutMinutesSpinner.setLayoutData (getSpinnerGridData());

        i_timeoutMinutesSpinner.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
            	i_timeoutNoneRadio.setSelection(false);
        		i_timeoutValueRadio.setSelection(true);
        		
                if( !i_inUpdate )
                {
                    i_mdjs.setTimeout( getTimeoutValue() );
                	
                    // update the event
                    updateEvent();
                }
            }
        });

        label = new Label (group, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText (Messages.getString("MessageDrivenPropertyGeneral.timeout.label.seconds")); //$NON-NLS-1$

        i_timeoutSecondsSpinner = new Spinner (group, SWT.BORDER);
        i_timeoutSecondsSpinner.setMinimum(0);
        i_timeoutSecondsSpinner.setMaximum(1000);
        i_timeoutSecondsSpinner.setSelection(0);
        i_timeoutSecondsSpinner.setLayoutData (getSpinnerGridData());

        i_timeoutSecondsSpinner.addSelectionListener (new SelectionAdapter ()
        {
            public void widgetSelected (SelectionEvent e)
            {
            	i_timeoutNoneRadio.setSelection(false);
        		i_timeoutValueRadio.setSelection(true);
        		
                if( !i_inUpdate )
                {
                    i_mdjs.setTimeout( getTimeoutValue() );
                	
                    // update the event
                    updateEvent();
                }
            }
        });
    
    
        // Add content assist to the text fields.
        i_provider = new JobStepContentProposalProvider (null, (Text) i_messageTextTextField.getControl());
        
        // attach content assist adapter, remember to replace the text if we "accept"
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        // Both filter fields share the one provider, and accepting a proposal replaces the field's
        // text rather than inserting into it.
        factory.getTextContentProposalAdapterWithReplace(i_messageTextTextField, i_provider);
        factory.getTextContentProposalAdapterWithReplace(i_messageSelectorTextField, i_provider);
        
    }

    // returns a grid data suitable for use on a spinner widget
    private GridData getSpinnerGridData()
    {
        GridData gridData = new GridData (SWT.LEFT, SWT.FILL, false, false, 1, 1);
        // A narrow width hint keeps the four spinners compact on the timeout row.
        gridData.widthHint = 20;
        return( gridData );
    }

    /**
     * The model has already been changed by the caller; this only routes an update command for the
     * wrapper through the editor's command execution.
     */
    protected void updateEvent()
    {
        // update
        UpdateCustomEventCommand updateCommand = new UpdateCustomEventCommand (i_eventEditPart, i_customEventWrapper);
        i_eventEditPart.getEditor().executeCommand (updateCommand);
    }


    // ----------------------------------------------- public methods

    protected void updated (EventEditPart part, CustomEventWrapper customEventWrapper)
    {
        i_eventEditPart = part;
        i_customEventWrapper = customEventWrapper;
        i_customEvent = customEventWrapper.getPrmsCustomEvent();
        i_mdjs = (MessageDrivenJobstep)i_customEvent;
        
    	i_server = i_eventEditPart.getEditor().getJob().getContentService().getContentManagementServer();

    	// This object talks to the data model for work event autocomplete.
        i_provider.setPart(i_eventEditPart);

        // set i_inUpdate, since setting the widget values fires the modify listeners.
        i_inUpdate = true;
        // The finally block clears i_inUpdate even if an init step throws, so later user edits are
        // not silently ignored.
        try 
        {     
        	// Job step name.
        	i_jobStepNameText.setText (i_customEvent.getName());
			
        	initMessageDomainCombo();
        	initMessageText();
        	initMessageSelectorText();
        	initMessageTimeout();
        	
        	// only if the user has the ability to create a domain should the new button be enabled
        	i_newMessageDomainButton.setEnabled( hasCreateDomainDefinitionCapability());
        } 
        finally 
        {
            i_inUpdate = false;
        }
    }

    /**
     * Gathers every failure into one exception instead of stopping at the first. The
     * duplicate-name check runs only when the name is non-empty, and a missing domain is detected
     * by empty combo text.
     */
    public void validate() throws ValidationException
    {
        ValidationException ex = new ValidationException(Messages.getString("MessageDrivenPropertyGeneral.validation.general")); //$NON-NLS-1$

        // At least i_jobStepNameText should be nonempty
        if(i_jobStepNameText!= null && i_jobStepNameText.getText().trim().length() == 0)
        {
            ex.addValidationMessage(Messages.getString("MessageDrivenPropertyGeneral.validation.jobstep.no.name")); //$NON-NLS-1$
        }
    	else if (i_eventEditPart != null && i_eventEditPart.getEditor().isDuplicateEventName(i_jobStepNameText.getText()))
    	{
            // The offending name is put in front of the message, for example "Step1:" followed by
            // the localized text.
            ex.addValidationMessage (i_jobStepNameText.getText() +":"+ Messages.getString("MessageDrivenPropertyGeneral.validation.jobstep.name.duplicate"));
    	}
    	
    	// message domain must be selected.
    	if( i_messageDomainCombo.getText().length() <= 0 )
    	{
    		ex.addValidationMessage (Messages.getString("MessageDrivenPropertyGeneral.validation.no.domain"));
    	}

        // If some condition is not satisfied, throw the collected validation messages.
        if( ex.hasValidationMessages() )
        {
            throw (ex);
        }
    }

    /**
     * Sends the field's current text as the new name through a rename command instead of writing
     * it into the model directly.
     */
    private void updateEventName()
    {
        // update
        RenameWorkEventCommand renameCmd = new RenameWorkEventCommand(i_customEventWrapper, i_jobStepNameText.getText());
        i_eventEditPart.getEditor().executeCommand (renameCmd);
    }

	/**
	 * Reloads the domain list, then selects the entry whose ID equals the stored one; with no
	 * match, or a null stored ID, no name is set in the combo.
	 */
	private void initMessageDomainCombo() 
	{
		populateMessageDomainCombo();
		
		// select the appropriate message domain
		String domainSelected = i_mdjs.getMessageDomainID();
		if( i_messageDomainList == null )
		{
			return;
		}
		for( MessageDomainDefinition messageDomainDefinition:i_messageDomainList )
		{
			try
			{
				// A failure reading one definition is logged and the loop moves on to the next
				// entry.
				if ( messageDomainDefinition.getMessageDomainID().equals(domainSelected))
				{
					i_messageDomainCombo.setText( messageDomainDefinition.getMessageDomainName());
					break;
				}
			}
			catch( Exception e )
			{
                c_log.error( "Unable to get message domain defintion info: " + e );
			}
		}
	}
	
    private void initMessageText() 
    {
        String text = (i_mdjs.getMessageText() == null) ? "" : i_mdjs.getMessageText();
        i_messageTextText.setText(text);
	}

    private void initMessageSelectorText() 
    {
        String text = (i_mdjs.getMessageSelector() == null) ? "" : i_mdjs.getMessageSelector();
        i_messageSelectorText.setText(text);
	}

    private void initMessageTimeout() 
    {
        long timeout = i_mdjs.getTimeout();
        // Only a positive value counts as a set timeout; zero or negative shows the "none" radio
        // and leaves the spinners as they are.
        if( timeout > 0 )
        {
        	// a timeout value has been specified.
            i_timeoutNoneRadio.setSelection (false);
        	i_timeoutValueRadio.setSelection(true);
        	
        	// update the timeout spinners with that value.
        	setTimeoutSpinners( timeout );
        }
        else
        {
        	// no timeout
        	i_timeoutNoneRadio.setSelection(true);
        	i_timeoutValueRadio.setSelection(false);
        	
        }
	}
    
    
    /**
     * Sums the spinners in milliseconds; for example 1 day, 2 hours, 3 minutes and 4 seconds gives
     * 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000. The long casts stop the day product
     * from overflowing an int at high spinner values.
     */
    private long getTimeoutValue()
    {
        long timeout = i_timeoutDaysSpinner.getSelection() * (long)MILLISECONDS_IN_A_DAY;
        timeout += i_timeoutHoursSpinner.getSelection() * (long)MILLISECONDS_IN_A_HOUR;
        timeout += i_timeoutMinutesSpinner.getSelection() * (long)MILLISECONDS_IN_A_MINUTE;
        timeout += i_timeoutSecondsSpinner.getSelection() * (long)MILLISECONDS_IN_A_SECOND;
        
        return( timeout );
    }
    
    /**
     * Splits a millisecond total into units by repeated division and subtraction; 93,784,000 gives
     * 1 day with 7,384,000 left, then 2 hours with 184,000 left, then 3 minutes with 4,000 left,
     * then 4 seconds. Any remainder under a second is dropped, so 1,500 ms shows as 1 second.
     */
    private void setTimeoutSpinners( long timeout )
    {
        int days = (int)( timeout / (long)MILLISECONDS_IN_A_DAY );
        timeout -= ( days * (long)MILLISECONDS_IN_A_DAY );

        int hours = (int)( timeout / (long)MILLISECONDS_IN_A_HOUR );
        // Hours is at most 23 here, so this int product stays in range before it widens to long.
        timeout -= ( hours * MILLISECONDS_IN_A_HOUR );

        int minutes = (int)( timeout / (long)MILLISECONDS_IN_A_MINUTE );
        timeout -= ( minutes * MILLISECONDS_IN_A_MINUTE );

        int seconds = (int)( timeout / (long)MILLISECONDS_IN_A_SECOND );
        
        i_timeoutDaysSpinner.setSelection( days );
        i_timeoutHoursSpinner.setSelection( hours );
        i_timeoutMinutesSpinner.setSelection( minutes );
        i_timeoutSecondsSpinner.setSelection( seconds );
    }
    

	/**
	 * Called when you press the new button.  Creates a new message domain.
	 */
	private void createNewMessageDomain() 
	{
        // The content service lookup runs inside the runnable's exception handling; its result
        // becomes the wizard's parent folder.
        GetMessageDomainConfigurationFolder runnable = new GetMessageDomainConfigurationFolder (getShell());
        AdaptableFolder msgConfigFolder = (AdaptableFolder)runnable.runSafely();

    	// create the wizard
    	MessageWizard wizard = new MessageWizard (0);
    	
    	// set the parent folder
    	wizard.setParentFolder( msgConfigFolder );
    	
    	// create the wizard dialog
    	SpssWizardDialog dialog = new SpssWizardDialog (getShell(), wizard);
    	
    	// open it
    	int retCode = dialog.open();
    	
    	// anything to do?
    	if( retCode == Window.OK)
    	{
    		// repopulate the combo and select the new domain
    		populateMessageDomainCombo();
    		// The wizard's created object is read only after OK; a failure reading its name is
    		// logged and leaves the combo as repopulated.
    		MessageDomainDefinition def = (MessageDomainDefinition)wizard.getCreatedObject();
    		try
    		{
    			i_messageDomainCombo.setText( def.getMessageDomainName());
    		}
    		catch( Exception e )
    		{
                c_log.error( "Exception while accessing message domain definition." + e);
    		}
    	}	
	}

    /**
     * Populate the 'combo' list with the list of 
     * all MessageDomainDefinitions from the Content repository.
     */
	private void populateMessageDomainCombo() 
	{
		// Cleared first so repeated calls do not add the names twice.
		i_messageDomainCombo.removeAll();
		try
		{
            // The service is looked up by this string key on the server bound in updated().
            ContentService service = (ContentService)i_server.getService( "com.qualara.mgmt.content.core.contentService" );
            
            GetAllMessageDomainsDefinitions runnable = new GetAllMessageDomainsDefinitions (getShell(), service);

            // A failure here or in the loop is logged, and whatever names were added before the
            // failure are still sorted below.
            i_messageDomainList = (MessageDomainDefinition[])runnable.runSafely();
    		
    		for( MessageDomainDefinition messageDomainDefinition:i_messageDomainList )
    			i_messageDomainCombo.add (messageDomainDefinition.getMessageDomainName());
    		
		}
		catch( Exception e )
		{
            c_log.error( "Unable to get message domain defintion info: " + e );
		}
	
        // Sorted alphabetically for display; lookups go by name, not index, because this
        // reordering breaks index correspondence with i_messageDomainList.
        String items[] = i_messageDomainCombo.getItems();
        Arrays.sort(items);
        i_messageDomainCombo.setItems(items);
	}

	/**
	 * Determine the message domain ID for the selected message domain name.
	 * 
	 * @return The domain ID
	 */
	private String determineMessageDomainID() 
	{
		// Matches the combo text against the cached definitions and returns the first matching ID,
		// or null when nothing matches. If the list is null or a definition throws, the error is
		// logged and null is returned.
		String mdName = i_messageDomainCombo.getText();
		String mdID = null;
		
		try
		{
			for( MessageDomainDefinition mdd:i_messageDomainList )
			{
				if( mdd.getMessageDomainName().equals(mdName))
				{
					mdID = mdd.getMessageDomainID();
					break;
				}
			}
		}
		catch( Exception e )
		{
            c_log.error( "Error getting Message Domain ID "+e);
		}
		
		return( mdID);
	}

	// determines if the user has MessageDomain create access
	private boolean hasCreateDomainDefinitionCapability()
	{
		// Asks whether the current user holds the "contentRepository/messageDomain" capability;
		// the result only sets whether the New button is enabled.
		CapabilitiesServiceWrapper capabilities = new CapabilitiesServiceWrapper (getShell(), i_server);
		return( capabilities.userHasCapabilities(new String[]{"contentRepository/messageDomain"}));
	}

	/**
	 * Fetches the folder that new message domains are created in; run through runSafely, with this
	 * class's logger and a localized message used for error reporting.
	 */
	private class GetMessageDomainConfigurationFolder extends UIExceptionHandlingRunnable
	{
	    public GetMessageDomainConfigurationFolder (Shell shell)
	    {
	    	super (shell, c_log, Messages.getString("MessageDrivenPropertyGeneral.error.domain.folder.retrieval"));
	    }

		/**
		 * Uses the same content service key as populateMessageDomainCombo, on the server set in
		 * updated().
		 */
		protected Object run(IProgressMonitor monitor) throws Exception 
		{
            ContentService service = (ContentService)i_server.getService( "com.qualara.mgmt.content.core.contentService" );
            return( service.getMessageDomainConfigurationFolder() );
		} 
	}
}
