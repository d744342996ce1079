package com.qualara.mgmt.prms.ui.wizards;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.dialogs.ExpirationDateDialog;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.Keyword;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * the wizard page which collects input for new job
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
public class NewJobWizardPage extends WizardPage
{
	/**
	 * Name used by wizard to navigate between pages (do not change)
	 */
	public static final String PAGE_NAME = "NewJobWizardPage";
	
	/**
	 * Help context id for this page
	 */
	private static final String HELP_CONTEXT_ID = ContentContextHelp.HELP_LOC + "idh_dlg_new_job";

	/**
	 * Formatter for converting Expiration date to a human readable string
	 */
	private static final DateFormat c_expirationDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	private Text i_nameText;
	private Text i_descText;
	private Text i_keywordText;
	private Label i_expirationDateLabel;
	
	private ExpirationDate i_expirationDate;
	/**
	 * Constructor
	 */
	public NewJobWizardPage()
	{
		// No banner image is passed here; the wizard supplies one through getDefaultPageImage.
		super(PAGE_NAME, Messages.getString("NewJobWizardPage.title.new_job_information"), null);		
	}

	/** 
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		// Set up the composite
		Composite composite = new Composite(parent, SWT.RIGHT);
		setControl(composite);
		composite.setLayout(new GridLayout(2, false));
			
		// Create text box for job name
		Label nameLabel = new Label(composite, SWT.NULL);
		nameLabel.setText(Messages.getString("NewJobWizardPage.label.name"));
		i_nameText = new Text(composite, SWT.BORDER);
		i_nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		// Names longer than 256 characters cannot be typed or pasted.
		i_nameText.setTextLimit(256);
		i_nameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateState();
			}
		});
		
		// Create text box for job description
		Label descLabel = new Label(composite, SWT.RIGHT);
		descLabel.setText(Messages.getString("NewJobWizardPage.label.description"));
		i_descText = new Text(composite, SWT.BORDER);
		i_descText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		i_descText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateState();
			}
		});		
		
		// Text box for keywords
		Label keywordsLabel = new Label(composite, SWT.RIGHT);
		keywordsLabel.setText(Messages.getString("NewJobWizardPage.label.keywords"));
		i_keywordText = new Text(composite, SWT.BORDER);
		i_keywordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		i_keywordText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateState();
			}
		});
		addExpirationDateControls(composite);
		
		// Finish starts disabled. Only updateState, run from the text listeners, can enable it, so
		// an untouched page never completes.
		setPageComplete(false);
	}

	
	/**
	 * Add UI controls to specifiy expiration date
	 * @param composite the container
	 */
	private void addExpirationDateControls(Composite composite)
	{
		// Expiration date
		Label expirationDateLabel = new Label(composite, SWT.RIGHT);
		expirationDateLabel.setText(Messages.getString("NewJobWizardPage.label.expirationDate"));
		
		// Create a sub-composite to hold the label and button
		Composite subComposite = new Composite(composite, SWT.NULL);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		subComposite.setLayout(layout);
		subComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Label showing the chosen expiration date
		i_expirationDateLabel = new Label(subComposite, SWT.BORDER);
		i_expirationDateLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));				

		// Add button to specify expiration date
		Button expirationDateButton = new Button(subComposite, SWT.PUSH);
		expirationDateButton.setText("...");
		expirationDateButton.setEnabled(true);
		
		expirationDateButton.addSelectionListener(new SelectionAdapter()
		{				
			public void widgetSelected(SelectionEvent event)
			{
				ExpirationDate expirationDate = new ExpirationDate();
				
				// Start from the currently displayed date, if any
				if(i_expirationDateLabel.getText().length() > 0)
				{
					// Fallback if parsing fails: the dialog then starts at the current date and
					// time. The label uses the MEDIUM date format, so a parsed date has no time of
					// day.
					Date date = new Date();
					try
					{
						date = c_expirationDateFormatter.parse(i_expirationDateLabel.getText());
					}
					catch(ParseException e)
					{
						e.printStackTrace();
					}
					expirationDate.setValue(date);
				}
				
				// Open the expiration date dialog
				ExpirationDateDialog dialog = new ExpirationDateDialog(getShell(), expirationDate);
				
				if(dialog.open() == Window.OK)
				{
					// Only OK changes the stored date; Cancel keeps both the previous value and
					// the label.
					i_expirationDate = dialog.getExpirationDate();
					
					// Update the label
					if(i_expirationDate.getValue() == null)
					{
						i_expirationDateLabel.setText("");
					}
					else
					{
						i_expirationDateLabel.setText(c_expirationDateFormatter.format(i_expirationDate.getValue()));
					}
				}
			}
		});
				
	}	
	

	/**
	 * Returns the job name
	 * 
	 * @return a String representing the job name
	 */
	public String getJobName()
	{
		return i_nameText.getText();
	}


	/**
	 * Returns the job description
	 * 
	 * @return a String representing the job description
	 */
	public String getDescription()
	{
		return i_descText.getText();
	}


	/**
	 * expiration date selected by user
	 * @return
	 */
	public ExpirationDate getExpirationDate()
	{
		// Null until the user confirms the expiration dialog at least once.
		return i_expirationDate;
	}	
	
	
	/**
	 * get selected keywords from keywords text field. Keywords are separated by semicolon
	 * @return
	 */
	public AssociatedKeywordList getKeywords()
	{
		AssociatedKeywordList keywordList = null;
		// Empty pieces between separators are dropped and each piece is trimmed. For example, " a
		// ; b;;c" gives the three keywords "a", "b" and "c".
		StringTokenizer tokenizer = new StringTokenizer(i_keywordText.getText(), ";", false);
		String[] pieces = new String[tokenizer.countTokens()];
		int numKeywords = 0;
		while(tokenizer.hasMoreTokens())
		{
			String piece = tokenizer.nextToken().trim();
			if(piece.length() > 0)
			{
				pieces[numKeywords++] = piece;
			}
		}
		
		// With no keywords this returns null, not an empty list.
		if(numKeywords > 0)
		{
			Keyword[] keywordArr = new Keyword[numKeywords];
			
			// strip out any whitespace, and create keyword array
			for(int i=0; i< numKeywords; i++)
			{
				keywordArr[i] = new Keyword();
				keywordArr[i].setValue(pieces[i]);
			}
			keywordList = new AssociatedKeywordList();
			keywordList.setKeyword(keywordArr);
			
			return keywordList;
		}	
		
		return keywordList;
	}
		
	/**
	 * Called whenever the content of one of the controls change.  This method checks to
	 * see if the page is complete (that the user has entered a job name).
	 */
	private void updateState()
	{
		// Set default error status 
		String errorMessage = null;		
		
		// A name of only spaces counts as missing, but getJobName still returns the untrimmed
		// text.
		if(getJobName().trim().length() == 0)
		{
			errorMessage = Messages.getString("NewJobWizardPage.error.job_name_must_be_specified");
		}
			
		// Set error message
		setErrorMessage(errorMessage);
		
		// Enable or disable OK button
		setPageComplete(errorMessage == null);
	}
	
	public void performHelp() 
	{
		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
	}
}
