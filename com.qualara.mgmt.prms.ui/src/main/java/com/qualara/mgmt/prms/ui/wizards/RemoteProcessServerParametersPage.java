package com.qualara.mgmt.prms.ui.wizards;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.wizards.WizardContributionWizard;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page which manages fields for capturing remote process parameters
 */
@PRMSuiCopyright
(
"\r\n" +
"\r\n" +
"Licensed Materials - Property of IBM\r\n" +
"\r\n" +
"IBM SPSS Products: Collaboration and Deployment Services\r\n" +
"\r\n" +
"© Copyright IBM Corp. 2000, 2011\r\n" +
"\r\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
"Schedule Contract with IBM Corp.\r\n" +
"\r\n" 
)
public class RemoteProcessServerParametersPage extends WizardPage
{

	/**
	 * Logger
	 */
	private static Logger c_logger = Logger.getLogger(RemoteProcessServerParametersPage.class);

	/**
	 * Context help ID
	 */
	private static final String HELP_CONTEXT_ID = ContentContextHelp.HELP_LOC + "idh_dlg_server_remote_process";

	/**
	 * Default state of the secure connection flag
	 */
	private static final boolean DEFAULT_SECURE = false;

	/**
	 * Remote Processing Server definition
	 */
	private RemoteProcessServerDefinition i_editObject;

	/**
	 * Remote Processing Server hostname text
	 */
	private Text i_hostText;

	/**
	 * Remote Processing Server port text
	 */
	private Text i_portText;

	/**
	 * Remote Processing Server secure flag
	 */
	private Button i_secureConnection;

	
	/**
	 * Constructor
	 */
	public RemoteProcessServerParametersPage()
	{
		// Starts incomplete; setEditObject or updateStatus decides completeness later.
		super("remoteprocessserver.def.page", Messages.getString("RemoteProcessServerParametersPage.wizard.title"), null);

		setPageComplete(false);
	}


	/** 
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		// Set up the composite
		Composite composite = new Composite(parent, SWT.NULL);
		setControl(composite);
		composite.setLayout(new GridLayout(2, false));

		// Host
		{
			Label hostLabel = new Label(composite, SWT.NULL);
			hostLabel.setText(Messages.getString("RemoteProcessServerParametersPage.label.host"));

			i_hostText = new Text(composite, SWT.BORDER);
			i_hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			i_hostText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					updateStatus();
				}
			});
		}

		// Port
		{
			Label portLabel = new Label(composite, SWT.NULL);
			portLabel.setText(Messages.getString("RemoteProcessServerParametersPage.text.port"));

			i_portText = new Text(composite, SWT.BORDER);
			i_portText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			i_portText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					updateStatus();
				}
			});
		}

		// Secure connection flag
		i_secureConnection = new Button(composite, SWT.CHECK);
		i_secureConnection.setText(Messages.getString("RemoteProcessServerParametersPage.text.secure_port"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		i_secureConnection.setLayoutData(gd);
		i_secureConnection.setSelection(DEFAULT_SECURE);
		i_secureConnection.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event) 
			{
				updateStatus();
			}
		});
		
		// Values from an edit object set before the controls existed are copied in here, because
		// updateFields skipped them while the widgets were null. Validation runs afterwards so it
		// sees the copied values.
		updateFields();
		updateStatus();
	}


	 /**
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose()
	{
		super.dispose();

		// After dispose the widget fields are null, so the getters throw NullPointerException.
		setControl(null);
		i_hostText = null;
		i_portText = null;
		i_secureConnection = null;
	}


	/**
	 * The captured Remote Processing hostname
	 * 
	 * @return the Remote Processing host
	 */
	public String getHostName()
	{
		return i_hostText.getText();
	}
	
	
	/**
	 * The captured Remote Processing port
	 * 
	 * @return the Remote Processing port
	 */
	public int getPort()
	{
		// Throws NumberFormatException for text that is not a number; the page is complete only
		// when isValidPort accepts the text.
		return Integer.parseInt(i_portText.getText());
	}

	
	/**
	 * The captured Remote Processing secure flag
	 * 
	 * @return the Remote Processing secure flag 
	 */
	public boolean isSecure()
	{
		return i_secureConnection.getSelection();
	}


	/**
	 * Sets the object which is subject to editing
	 * 
	 * @param editObject the Remote Processing Server definition
	 */
	public void setEditObject(RemoteProcessServerDefinition editObject)
	{
		i_editObject = editObject;
		updateFields();
		// Completeness follows only the edit object here, not the field checks. A definition with
		// an empty host still marks the page complete until the next field change runs
		// updateStatus.
		setPageComplete(editObject != null);
	}


	///////////////////////////////////////////////////////////////////////////////
	//	private methods
	///////////////////////////////////////////////////////////////////////////////


	/**
	 * Updates the UI with the fields from the object which is subject to editing
	 */
	private void updateFields()
	{
		// if all page members have been initialized..
		if (i_editObject != null &&
			i_hostText != null &&
			i_portText != null &&
			i_secureConnection != null)
		{
			// Any failure, for example a null from isSSL(), skips the remaining steps, including
			// the enabling below, and is only logged.
			try	
			{
				// Server host
				i_hostText.setText(i_editObject.getHost());

				// Port
				i_portText.setText(Integer.toString(i_editObject.getPort())); 

				// Secure
				i_secureConnection.setSelection(i_editObject.isSSL().getValue());

				// if the wizard is read-only, disable the editable fields
				boolean canWrite = getCanWrite();
				// Without a writable WizardContributionWizard, getCanWrite returns false and all
				// three fields are disabled.
				i_hostText.setEnabled(canWrite);
				i_portText.setEnabled(canWrite);
				i_secureConnection.setEnabled(canWrite);

			}
			catch(Exception e)
			{
				c_logger.warn("Error setting fields based on object", e);
			}
		}
	}


	/**
	 * Returns true if the port text holds a number between 1 and 65535
	 */
	private boolean isValidPort()
	{
		boolean valid = false;
		
		String text = i_portText.getText();
		if (text.length() > 0)
		{
			try
			{
				int port = Integer.parseInt(text);
				// Accepts 1 to 65535. "0", "65536" and "-5" are rejected, and "99999999999" fails
				// parsing.
				valid = (port > 0 && port < 65536);
			}
			catch (NumberFormatException e)
			{
				// valid has already been set to false
			}
		}
			
		return valid;
	}
	
	
	/**
	 * Determines whether the fields may be edited, i.e. whether the
	 * containing wizard is a WizardContributionWizard that is not read-only
	 * 
	 * @return boolean indicating whether the fields may be edited
	 */
	private boolean getCanWrite()
	{
		boolean canWrite = false;
		
		IWizard wizard = getWizard();
		
		if(wizard instanceof WizardContributionWizard)		
		{
			WizardContributionWizard wizardContributionWizard = (WizardContributionWizard)wizard;			
			canWrite = !wizardContributionWizard.isReadOnly();
		}						
		
		return canWrite;
	}
	
	
	
	/**
	 * Called whenever the content of one of the controls change.  This method checks 
	 * to see if the page is complete (that the user has entered a hostname and a valid port).
	 */
	private void updateStatus()
	{
		// Default status == no message
		String message = null;

		// The host is trimmed, so a host of only spaces fails this check.
		if (i_hostText.getText().trim().length() == 0)
		{
			message = Messages.getString("RemoteProcessServerParametersPage.message.remote_process_host_required");
		}
		else if (!isValidPort())
		{
			message = Messages.getString("RemoteProcessServerParametersPage.message.valid_port");
		}

		// Shown as a normal message rather than an error, while Finish stays disabled until it
		// clears.
		setMessage(message);
		
		setPageComplete(message == null);
	}


	/**
	 * Performs the context help
	 */
	public void performHelp() 
	{
		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
	}
}
