package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameterValue;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class MessageBasedScheduleWizard extends Wizard implements IScheduleWizard
{
	static private Logger c_logger = Logger.getLogger(MessageBasedScheduleWizard.class);
	
	/**
	 * These are the two values of i_mode. They decide whether saving creates or updates the job.
	 */
	final public static int EDIT_MODE = 0;
	final public static int NEW_MODE = 1;
	
	
	private JobInformationWizardPage i_jobInfoPage;
	private MessageBasedWizardPage i_messageBasedPage;
	private MessageBasedJobVariableWizardPage i_jobVariablePage;
	
	/**
	 * mode: Edit/New 
	 */
	private int i_mode;
	
	/**
	 * the message driven job being created or edited
	 */
	private MessageDrivenJob i_messageDrivenJob;
	
	/**
	 * server and repository location of the job to be scheduled
	 */
	private BaseManagementServer i_server;
	private String i_jobPath;
	private AdaptableResource i_resource;
	
	/**
	 * Creates a new message driven job.
	 * @param server
	 * @param jobPath
	 * @param labels
	 * @param defaultLabel
	 * @param jobParameters
	 * @param resource
	 */
	public MessageBasedScheduleWizard(BaseManagementServer server,
										 String jobPath,
										 List<String> labels,
										 String defaultLabel,
										 JobParameters jobParameters,
										 AdaptableResource resource)
	{
		this(server, jobPath, labels,
			 defaultLabel,
			 jobParameters,
			 new MessageDrivenJob(), 
			 NEW_MODE,
			 resource);
	}
	
	/**
	 * Edits an existing message driven job.
	 * @param server
	 * @param jobPath
	 * @param labels
	 * @param jobParameters
	 * @param messageDrivenJob
	 * @param resource
	 */
	public MessageBasedScheduleWizard(BaseManagementServer server,
										 String jobPath,
										 List<String> labels,
										 JobParameters jobParameters,
										 MessageDrivenJob messageDrivenJob,
										 AdaptableResource resource)
	{
		this(server, jobPath, labels,
			 messageDrivenJob.getLabel(),
			 jobParameters,
			 messageDrivenJob,
			 EDIT_MODE,
			 resource);
	}
	
	private MessageBasedScheduleWizard(BaseManagementServer server,
			 String jobPath,
			 List<String> labels,
			 String defaultLabel,
			 JobParameters jobParameters,
			 MessageDrivenJob messageDrivenJob,
			 int mode,
			 AdaptableResource resource)
	{
		i_mode = mode;
		i_messageDrivenJob = messageDrivenJob;
		i_server = server;
		i_jobPath = jobPath;
		i_resource = resource;
		
		// process jobParameters
		JobParameterValues scheduleParameters = null;
		JobParameters defaultParameters = null;
		// A new job starts with no stored values and with copies of the parameters that keep only
		// name, default and description. An edited job keeps its stored values and uses the given
		// parameters unchanged.
		if (i_mode == NEW_MODE)
		{
			scheduleParameters = new JobParameterValues();
			defaultParameters = createDefaultParameters(jobParameters);
		}
		else
		{
			scheduleParameters = i_messageDrivenJob.getParameterValues();
			defaultParameters = jobParameters;
		}
		
		setWindowTitle(Messages.getString("MessageBasedScheduleWizard.title"));
		
		i_jobInfoPage = new JobInformationWizardPage(server, jobPath, labels,defaultLabel,i_resource);
		addPage(i_jobInfoPage);
		
		i_messageBasedPage = new MessageBasedWizardPage(i_server, i_mode, i_messageDrivenJob);
		addPage(i_messageBasedPage);
		
		// Pages are shown in the order they are added: job info, message settings, then job
		// variables.
		i_jobVariablePage = new MessageBasedJobVariableWizardPage(scheduleParameters, defaultParameters, i_messageDrivenJob.getJmsHeaderMapping());
		addPage(i_jobVariablePage);
		
		// register JobInfoPage modify listener
		i_jobInfoPage.setLabelModifyListener(new LabelModifyListener());
	}

	/** (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish()
	{
		// update message driven job
		i_messageBasedPage.updateMessageDrivenJob();
		i_messageDrivenJob = i_messageBasedPage.getMessageDrivenJob();
		i_messageDrivenJob.setCredentialID(i_jobInfoPage.getCredentialId());
		i_messageDrivenJob.setLabel(i_jobInfoPage.getVersionLabel());
		i_messageDrivenJob.setParameterValues(i_jobVariablePage.getJobParameterValuesFromSchedule());
		i_messageDrivenJob.setJmsHeaderMapping(i_jobVariablePage.isAutoMap());
		return doSave();
	}
	
	/**
	 * Method will actually perform save transaction
	 * @return returns true if save was successful
	 */
	private boolean doSave()
	{
		SaveMessageDrivenJobRunnable runnable = new SaveMessageDrivenJobRunnable(this.getShell(),i_messageDrivenJob);
		Boolean result = (Boolean)runnable.runSafely();
		// A null result counts as not saved. Returning false from performFinish keeps the wizard
		// open.
		if(result == null)
		{
			return false;
		}
		return result.booleanValue();
	}
	
	/**
	 * @see org.eclipse.jface.wizard.Wizard#getDefaultPageImage()
	 */
	public Image getDefaultPageImage()
	{
		return MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(),"icons/messagedriven-banner.gif");//$NON-NLS-1$
	}
	
	/**
	 * Returns the credential ID that was chosen
	 * @return credential id
	 */
	@Override
	public String getCredential()
	{
		if(i_messageDrivenJob == null)
		{
			return null;
		}
		return i_messageDrivenJob.getCredentialID();
	}
	
	/**
	 * Copies the name, default and description of each of the given parameters
	 * @param jobParameters
	 * @return the copied parameters, empty if none were given
	 */
	private JobParameters createDefaultParameters(JobParameters jobParameters)
	{
		// A null input yields an empty set, never null. Fields other than name, default and
		// description are not copied.
		JobParameters defaults = new JobParameters();
		if(jobParameters != null)
		{
			JobParameter jobParameter = null;
			JobParameter jp = null;
			for (int i = 0; i < jobParameters.getParameterCount(); i++)
			{
				jobParameter = jobParameters.getParameter(i);
				jp = new JobParameter();
				jp.setName(jobParameter.getName());
				jp.setDefault(jobParameter.getDefault());
				jp.setDescription(jobParameter.getDescription());
				defaults.addParameter(jp);
			}
			return defaults;
		}
		else
		{
			return defaults;
		}
		
	}
	
	/**
	 * Gets the defaults for the message driven job parameters and compares this
	 * to the schedule values.  Returns the resulting JobParameters
	 * @param messageDrivenJob
	 * @param defaultParameters
	 * @param mergeWithScheduleValues If TRUE, the schedule parameter values will be merged into the returned JobParameters.
	 * If FALSE, the default parameter values will be preserved.
	 * @return
	 */
	private JobParameters getScheduleParameters(MessageDrivenJob messageDrivenJob, JobParameters defaultParameters, boolean mergeWithScheduleValues)
	{
		JobParameters parameters = new JobParameters();
		
		if(defaultParameters != null)
		{
			
			Iterator defaultIterateParameters = defaultParameters.iterateParameter();
			JobParameterValues scheduleValues = messageDrivenJob.getParameterValues();
				
			JobParameter newJobParameter = null;
			JobParameter defaultJobParameter = null;
				
			while (defaultIterateParameters.hasNext())
			{
				defaultJobParameter = (JobParameter)defaultIterateParameters.next();
				newJobParameter = new JobParameter();	
				newJobParameter.setName(defaultJobParameter.getName());
				newJobParameter.setDescription(defaultJobParameter.getDescription());
				newJobParameter.setDefault(defaultJobParameter.getDefault());
				// Only with merging on does a stored value replace the default, and the first
				// value with an equal name wins. Names are compared case-sensitively. Parameters
				// without a stored value keep their default.
				if (mergeWithScheduleValues && scheduleValues != null)
				{
					for(int i = 0; i <  scheduleValues.getParameterValueCount(); i++)
					{
						if(defaultJobParameter.getName().equals(scheduleValues.getParameterValue(i).getName()))
						{
							newJobParameter.setDefault(scheduleValues.getParameterValue(i).getValue());
							break;
						}
					}
				}
				parameters.addParameter(newJobParameter);
			}
			return parameters;	
		}
		else
		{
			return parameters;
		}
		
	}
	
	/**
	 * Method will merge two sets of JobParameters together.  Firstly, the default
	 * values of <code>defaultJobParameters</code> will be preserved.  Then, the 
	 * values in <code>existingJobParameters</code> that match parameters in <code>defaultJobParameters</code>
	 * will be merged into the returned <CODE>JobParameters</CODE>
	 * @param existingJobParameters  Contains default values where a default is needed and a value otherwise
	 * @param defaultJobParameters JobParameters whose names, descriptions and defaults are copied
	 * @return merged jobParameters
	 */
	protected JobParameters mergeWithExistingJobParameters(JobParameterValues existingJobParameters, JobParameters defaultJobParameters)
	{
		JobParameters mergedParameters = new JobParameters();
		
		JobParameter newJobParameter = null;
		JobParameter defaultParameter = null;
		
		for (int i = 0; i < defaultJobParameters.getParameterCount();i++)
		{
			defaultParameter = defaultJobParameters.getParameter(i);
			newJobParameter = new JobParameter();	
			newJobParameter.setName(defaultParameter.getName());
			newJobParameter.setDescription(defaultParameter.getDescription());
			newJobParameter.setDefault(defaultParameter.getDefault());	
			Iterator parameters = existingJobParameters.iterateParameterValue();
			JobParameterValue existingParameter = null;
			while(parameters.hasNext())
			{
				existingParameter = (JobParameterValue)parameters.next();
				// Existing values replace defaults of the same name, and existing values with no
				// matching default are dropped. For example, defaults {a=1, b=2} with existing
				// {b=5, c=9} give {a=1, b=5}.
				if(existingParameter.getName().equals(defaultParameter.getName()))
				{
					newJobParameter.setDefault(existingParameter.getValue());
					break;
				}
			}
			mergedParameters.addParameter(newJobParameter);
		}
			
		return mergedParameters;
	}
	
	/**
	 * This class is responsible for persisting the MessageDrivenJob.
	 * @see UIExceptionHandlingRunnable
	 */
	private class SaveMessageDrivenJobRunnable extends UIExceptionHandlingRunnable
	{
		private MessageDrivenJob i_msgDrivenJob;
		private static final String SCHEME = "spsscr";
		
		public SaveMessageDrivenJobRunnable(Shell shell, MessageDrivenJob mdj)
		{
			super(shell, MessageBasedScheduleWizard.c_logger,Messages.getString("MessageBasedScheduleWizard.error.msg.saving"));
			i_msgDrivenJob = mdj;
		}
		
		protected Object run(IProgressMonitor monitor) throws Exception
		{
			MessageDrivenJobSpecifier spec = new MessageDrivenJobSpecifier();
			spec.setMessageDrivenJob(i_msgDrivenJob);
			ProcessManagementService service = (ProcessManagementService)i_server.getService("com.qualara.mgmt.prms.core.model.processManagementService");
			
			// Only a new job is created at a repository location. An edit sends just the
			// specifier, so the path and label are not used for the update.
			if (i_mode == NEW_MODE)
			{
				String jobLocationURI = getJobLocationURI(i_jobPath, i_msgDrivenJob.getLabel());
				service.createMessageDrivenJob(jobLocationURI, spec);
			}
			else
			{
				service.updateMessageDrivenJob(spec);
			}
			// Failures surface as exceptions handled by UIExceptionHandlingRunnable. Reaching this
			// line means the service call returned normally.
			return new Boolean(true);
		}
		
		protected String getJobLocationURI(String jobPath, String label) throws URISyntaxException
		{
			if (jobPath != null)
			{
				String host = i_server.getHost();
	
				// A null label or "LATEST" adds no fragment. Any other label is prefixed with
				// "l.", so "v2" becomes the fragment "l.v2".
				String fragment = 
					(((label != null) && !"LATEST".equals(label)) ?
							("l." + label) :
							null);
				java.net.URI uri = new java.net.URI(SCHEME, host, jobPath, fragment);
				return uri.toString();
			}
			
			// A null job path produces no location at all, not a URI without a path.
			return null;
		}
	}
	
	/**
	 * Reacts to the user picking a Job Version Label.
	 * 
	 */
	private class LabelModifyListener implements ModifyListener
	{	
		/**
		 * This caches job parameters per version label, so the server is asked once for each
		 * label. A failed lookup stores nothing and is retried on the next change.
		 */
		private HashMap<String,JobParameters> i_jobParamMap;
		
		/** 
		 * Method will take the selected label and version name and find the Job parameters.
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
		 */
		public void modifyText(ModifyEvent se)
		{
			String label = ((Combo) se.getSource()).getText();
			i_jobInfoPage.setSelectedLabel();

			if(i_jobParamMap == null)
			{
				i_jobParamMap = new HashMap<String,JobParameters>();
			}
			
			JobParameters defaultJobParameters = i_jobParamMap.get(label);
			if(defaultJobParameters == null)
			{
				try
				{
					ProcessManagementService pms = (ProcessManagementService)i_server.getService("com.qualara.mgmt.prms.core.model.processManagementService");
					defaultJobParameters = pms.getJobParameters(i_jobPath, label);
					i_jobParamMap.put(label, defaultJobParameters);
				}
				catch (Exception e)
				{
					c_logger.warn("When getting JobParameters by version label, could not establish ProcessManagementService. " + e.getMessage());
					return;
				}
			}
			
			// Values the user has already entered carry over to the parameters of the newly chosen
			// label, wherever the names match.
			JobParameterValues existingJobParameters = i_jobVariablePage.getJobParameterValuesFromSchedule();
			JobParameters merged = mergeWithExistingJobParameters(existingJobParameters,defaultJobParameters);
			// With merging off, only name, description and default are copied. The job's stored
			// values are not applied again over the user's current entries.
			JobParameters mergedJobParameters = getScheduleParameters(i_messageDrivenJob, merged,false);
			
			// The page receives both the merged values and the label's unmerged defaults.
			i_jobVariablePage.updateJobParameters(mergedJobParameters,defaultJobParameters);
		}
	}
}
