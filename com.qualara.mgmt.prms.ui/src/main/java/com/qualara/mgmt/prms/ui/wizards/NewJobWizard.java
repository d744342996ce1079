package com.qualara.mgmt.prms.ui.wizards;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.repository.ResourceAlreadyExistsException;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.ExpirationDate;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * The wizard which manages pages for gathering parameters required to create a
 * new job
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
public class NewJobWizard extends Wizard
{
	/**
	 * Logger
	 */
	private final static Logger c_logger = Logger.getLogger(NewJobWizard.class);

	private Shell i_shell;

	/**
	 * The page collecting the new job's properties
	 */
	private NewJobWizardPage i_jobPage;

	private PRMSService i_server;
	
	private AdaptableFolder i_parentFolder;


	/**
	 * New Job created as a result of the wizard
	 */
	private AdaptableJob i_newJob;
	
	/**
	 * Constructor
	 * 
	 * @param shell
	 * @param server
	 * @param parentFolder
	 */
	public NewJobWizard(Shell shell, PRMSService server, AdaptableFolder parentFolder)
	{
		i_shell = shell;
		i_server = server;
		i_parentFolder = parentFolder;
		
		// Set the title
		setWindowTitle(Messages.getString("NewJobWizard.wizard.title"));

		// Add the first page
		i_jobPage = new NewJobWizardPage();
		// The only page; performFinish reads all job properties from it.
		addPage(i_jobPage);
	}


	/**
	 * Called when the user clicks Finish
	 */
	public boolean performFinish()
	{
		String name = i_jobPage.getJobName();
		String description = i_jobPage.getDescription();
		ExpirationDate expirationDate = i_jobPage.getExpirationDate();
		AssociatedKeywordList keywords = i_jobPage.getKeywords();
		
		// create the job on the server
		try
		{
			// If this throws, i_newJob keeps its earlier value, which is null unless a previous
			// call succeeded.
			i_newJob = i_server.createNewJob(i_parentFolder, keywords, name, description, expirationDate);
		}
		catch(Exception e)
		{
			handleException(e);
		}

		// Returning false keeps the wizard open after the error dialog so the user can retry. A
		// null result without an exception also counts as failure, and then no message is shown.
		if(i_newJob != null)
		{
			return true;
		}			
		
		return false;		
	}
	
    
	/**
	 * return the newly created job user specified
	 * @return
	 */
	public AdaptableJob getNewJob()
	{
		return i_newJob;
	}


	/***
	 * Error handling for job creation
	 * @param e
	 */
	private void handleException(Exception e)
	{
		// Logged before any dialog, so the stack trace is recorded whichever dialog follows.
		c_logger.error(e.getMessage(), e);
			
		// A name clash gets its own message; every other failure goes to the generic error display
		// with the exception.
		if((Object) e instanceof ResourceAlreadyExistsException)
		{				
			MessageDialog.openError(i_shell, Messages.getString("NewJobWizard.error.creatingJob"), Messages.getString("NewJobWizard.error.creatingJob.resourceExist"));
		}
		else
		{
			MgmtUIPlugin.displayError(i_shell, Messages.getString("NewJobWizard.error.creatingJob"), e);			
		}
	}

	
	/**
	 * Reimplementation of getDefaultPageImage to return the New Job wizard banner
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#getDefaultPageImage()
	 */
	public Image getDefaultPageImage()
	{
		return MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(), "icons/NewJobBanner.gif");
	}
}
