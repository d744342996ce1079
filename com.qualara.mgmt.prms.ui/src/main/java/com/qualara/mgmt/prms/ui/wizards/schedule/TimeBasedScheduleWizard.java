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
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleSpecifier;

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

/**
 * Builds a schedule for a job in three pages: job info and version label, timing, then parameter
 * values. In edit mode it saves the same Schedule it was given; in new mode it creates a new one
 * on the server.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class TimeBasedScheduleWizard extends Wizard implements IScheduleWizard
{
   /** logger for this class */
   private static Logger c_logger = Logger.getLogger( TimeBasedScheduleWizard.class );
   
   /** Indicates that this wizard is executed in 'edit' mode, i.e. to modify an existing schedule */
   public static final int EDIT_MODE = 0;
   
   /** Indicates that this wizard is executed in 'new' mode, i.e. to create a new schedule */
   public static final int NEW_MODE = 1;   
   
   /** wizard page for general job information such as version label and credential **/
   private JobInformationWizardPage i_jobInfoPage;
   /** wizard page for scheduling interval and other schedule information **/
   private TimeBasedWizardPage i_timeBasedPage;
   /** wizard page to configure job parameter values **/
   private JobVariableWizardPage i_jobVariablePage;
   /** indicates which mode (i.e. edit or new) this wizard is run in */
   private int i_mode;
   /** the Schedule data being edited and saved */
   private Schedule i_schedule;
   /** the server **/
   private BaseManagementServer i_server;
   /** the job path **/
   private String i_jobPath;
   /** the Job resource  **/
   private AdaptableResource i_resource;
   
   /**
    * Creates an instance of <code>TimeBasedScheduleWizard</code> for the creation of a Schedule
    * @param server The MgmtServerDef from which the schedule is being created
    * @param eventPath
    * @param versionLabels The version labels available to this event.  Used to provide a default for newly created Schedules. Will be connected to a combobox by the wizard.
    * @param defaultVersionLabel  Default label.
    * @param eventParameters default from event.  Will be used to prompt for values on schedule. 
    * @param resource object for the job
    */
   public TimeBasedScheduleWizard(BaseManagementServer server,
         String eventPath,  List<String> versionLabels, String defaultVersionLabel,
         JobParameters eventParameters, AdaptableResource resource)
   {
      // New mode starts from an empty Schedule, which the pages fill in.
      this(server, eventPath, versionLabels, defaultVersionLabel, eventParameters,
            new Schedule(), NEW_MODE, resource);
   }
  
   /**
    * Creates an instance of <code>TimeBasedScheduleWizard</code> for the editing of a Schedule
    * @param server The MgmtServerDef from which the schedule is being created
    * @param eventPath
    * @param scheduleToEdit The Schedule that will be edited and saved
    */
   public TimeBasedScheduleWizard(BaseManagementServer server,
           String eventPath, List<String> versionLabels, JobParameters defaultParams, Schedule scheduleToEdit, AdaptableResource resource)
   {
      // scheduleToEdit must not be null, because its scheduled label is read here before anything
      // else runs.
      this(server, eventPath, versionLabels, scheduleToEdit.getScheduledLabel(), defaultParams, scheduleToEdit, EDIT_MODE, resource);
   }
   
   /**
    * Constructor
    * @param server The MgmtServerDef from which the schedule is being created
    * @param eventPath
    * @param versionLabels The version labels available to this event.  Used to provide a default for newly created Schedules. Will be connected to a combobox by the wizard.
    * @param defaultVersionLabel Default version label for this schedule. Used for new job.
    * @param defaultParams Default parameters from event
    * @param scheduleToEdit The Schedule data that will be edited and saved.
    * @param mode This can be either NEW_MODE or EDIT_MODE, which indicates whether this wizard is run to create 
    * a new job or edit an existing job.
    * @param resource Object for the job
    */
   private TimeBasedScheduleWizard( 
                                        BaseManagementServer server, 
                                        String eventPath,
                                        List<String> versionLabels,
                                        String defaultVersionLabel,
                                        JobParameters defaultParams,
                                        Schedule scheduleToEdit,
                                        int mode, AdaptableResource resource)
   {
      i_mode = mode;
      i_schedule = scheduleToEdit;
      i_server = server;
      i_jobPath = eventPath;
      i_resource = resource;
      
      JobParameterValues scheduleParams = null;
      JobParameters eventParameters = null;
      // New mode starts with no values and its own copy of the event's parameter definitions. Edit
      // mode shows the values already stored on the schedule against the given definitions.
      if( i_mode == NEW_MODE )
      {
         scheduleParams = new JobParameterValues();
         eventParameters = createDefaultParameters(defaultParams);
      }
      else
      {
         scheduleParams = i_schedule.getParameterValues();
         eventParameters = defaultParams;
      }
        
      this.setWindowTitle( Messages.getString( "TimeBasedScheduleWizard.title" ) ); //$NON-NLS-1$
      
      // The order of the addPage calls is the order the pages appear in.
      i_jobInfoPage = new JobInformationWizardPage(server, eventPath, versionLabels, defaultVersionLabel, i_resource); 
      addPage(i_jobInfoPage); 
      i_timeBasedPage = new TimeBasedWizardPage( i_mode, i_schedule); 
      addPage(i_timeBasedPage);   
      i_jobVariablePage = new JobVariableWizardPage( scheduleParams, eventParameters);
      addPage( i_jobVariablePage );
      
      // The listener reads i_jobVariablePage, so it is registered only after that page is
      // assigned.
      i_jobInfoPage.setLabelModifyListener(new LabelModifyListener());
   }
   
   /**
    * Returns <code>true</code> to allow the Schedule being edited to be saved (for edit mode only), or 
    * a new Schedule to be created (for new mode).
    */
   public boolean performFinish()
   {  
      // updateSchedule must run before getSchedule so the page's current inputs are in the
      // returned Schedule. That object then replaces i_schedule and is the one that gets saved.
      i_timeBasedPage.updateSchedule();
      i_schedule = i_timeBasedPage.getSchedule();

      // The credential and parameter values come from the other pages and overwrite whatever the
      // timing page left on the schedule.
      i_schedule.setCredentialID(i_jobInfoPage.getCredentialId());
      i_schedule.setParameterValues(i_jobVariablePage.getJobParameterValuesFromSchedule());
      
      return doSave();
   }

   /**
    * Saves/persists the Schedule information by invoking the ProcessManagementService 
    * @return <code>true</code> if save is successful, or <code>false</code> otherwise.
    */
   private boolean doSave()
   {
      SaveScheduleRunnable runnable = new SaveScheduleRunnable(
            this.getShell(), i_jobInfoPage.getVersionLabel(), i_schedule );
      
      Boolean result = (Boolean)runnable.runSafely();
      
      // A null result counts as a failed save, so performFinish returns false and the wizard stays
      // open.
      if( result == null )
      {
         return false;
      }
      else
      {
         return result.booleanValue();
      }
      
   }
 
   
   /**
    * @see Wizard#getDefaultPageImage()
    */
   public Image getDefaultPageImage()
   {
      return MgmtUIPlugin.getImageFromCache( PrmsUIPlugin.getDefault(), "icons/scheduledjobbanner.gif"); //$NON-NLS-1$
   }

  
   @Override
   public String getCredential() 
   {
      // Returns null if no schedule is set.
      if(i_schedule == null)
      {
         return null;
      }   
      return i_schedule.getCredentialID();
   }

   /**
    * Creates a default version of the job parameters
    * to be used in creating the Schedule, so that the schedule gets its own
    * copy of the job params.
    * 
    * @param jobParameters object to be used as default for schedule params
    * @return default parameter values 
    */
   private JobParameters createDefaultParameters(JobParameters jobParameters)
   {
      // Copies only name, default and description, so later edits do not touch the caller's
      // definitions. A null input gives an empty JobParameters.
      JobParameters defaultParams = new JobParameters();
      if(jobParameters != null)
      {
         for(int i=0; i<jobParameters.getParameterCount(); i++)
         {
            JobParameter jobParameter =jobParameters.getParameter(i);
            JobParameter jp = new JobParameter();
            jp.setName(jobParameter.getName());
            jp.setDefault(jobParameter.getDefault());
            jp.setDescription(jobParameter.getDescription());
            defaultParams.addParameter(jp);
         }         
         return defaultParams;         
      }
      else
      {
         return defaultParams;
      }
   }  
   
   /**
    * Creates a copy of the given job parameters for the Schedule. If requested, the
    * defaults are replaced by the matching parameter values of the schedule.
    * 
    * @param schedule
    * @param jobParameters object
    * @param mergeWithScheduleValues
    * @return copied parameter values 
    */
   private JobParameters getScheduleParameters(Schedule schedule, JobParameters jobParameters,
         boolean mergeWithScheduleValues)
   {
      // A null jobParameters gives an empty result. Otherwise schedule must not be null, since its
      // values are read even when no merge is asked for.
      JobParameters scheduleParams = new JobParameters();
      if(jobParameters != null)
      {
         Iterator defaultParamsIterator = jobParameters.iterateParameter();
         JobParameterValues scheduleValues = schedule.getParameterValues();
         while(defaultParamsIterator.hasNext())
         {
            JobParameter defaultJobParameter = (JobParameter)defaultParamsIterator.next();
            JobParameter newJobParameter = new JobParameter();
            newJobParameter.setName(defaultJobParameter.getName());
            newJobParameter.setDescription(defaultJobParameter.getDescription());
            newJobParameter.setDefault(defaultJobParameter.getDefault());
            // When merging, the first schedule value with the same name replaces the default.
            // Parameters with no matching value keep their own default.
            if(mergeWithScheduleValues && scheduleValues != null)
            {
               for(int i=0; i<scheduleValues.getParameterValueCount(); i++)
               {
                  if(defaultJobParameter.getName().equals(
                        scheduleValues.getParameterValue(i).getName()))
                  {
                     newJobParameter.setDefault(scheduleValues.getParameterValue(i).getValue());
                     break;
                  }               
               }
            }
            scheduleParams.addParameter(newJobParameter);
         }         
         return scheduleParams;         
      }
      else
      {
         return scheduleParams;
      }    
   }   

   /**
    * Implementation of <code>UIExceptionHandlingRunnable</code> which saves the Schedule passed into the
    * constructor.
    */
   private class SaveScheduleRunnable extends UIExceptionHandlingRunnable
   {
      private String i_label;
      private Schedule i_schedule;
      private static final String SCHEME = "spsscr"; //$NON-NLS-1$
      
      /**
       * Constructor 
       * @param shell The Shell to use for any dialogs displayed by this class
       * @param label
       * @param schedule Schedule information to save
       */
      public SaveScheduleRunnable( Shell shell, String label, Schedule schedule)
      {
         super( shell, c_logger, Messages.getString( "TimeBasedScheduleWizard.error.msg.saving" ) ); //$NON-NLS-1$
         i_label = label;
         i_schedule = schedule;
      }

      /**
       * @see com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable#run(IProgressMonitor)
       */
      protected Object run(IProgressMonitor monitor) throws Exception
      {
         // The label chosen on the job info page is stored on the schedule before it is wrapped
         // and sent.
         i_schedule.setScheduledLabel(i_label);

         ScheduleSpecifier spec = new ScheduleSpecifier();
         spec.setSchedule( i_schedule );
         ProcessManagementService service =(ProcessManagementService)i_server.getService("com.qualara.mgmt.prms.core.model.processManagementService"); //$NON-NLS-1$
         
         // New mode creates the schedule at the job's location URI. Edit mode updates the existing
         // schedule from its specifier alone.
         if(i_mode == NEW_MODE)
         {
            String jobLocationURI = getJobLocationURI(i_jobPath, i_label);            
            service.createSchedule(jobLocationURI, spec);
         }
         else
         {
            service.updateSchedule(spec);
         }
         return new Boolean( true );
      }
      
      protected String getJobLocationURI(String jobPath, String label) throws URISyntaxException {
         if(null != jobPath) {
            String host = i_server.getHost();
            String fragment = null;
            if(label != null && !"LATEST".equals(label)) { //$NON-NLS-1$
               fragment = "l." + label; //$NON-NLS-1$
            }
            URI uri = new URI(SCHEME, host, jobPath, fragment);
            return uri.toString();
         } else {
            return null;
         }
      }      
   }
    
  /**
    * Merge given JobParameterValues with the default JobParameters. This
    * will eliminate anything in the JobParameterValues object that does not
    * match an actual job parameter definition. The default parameter values 
    * will only be used for parameters that do not match.
    */
   protected JobParameters mergeWithExistingJobParameters(JobParameterValues existingJobParameters,
         JobParameters defaultJobParameters)
   {
      // Only names in defaultJobParameters are kept, so values for parameters the version no
      // longer defines are dropped. existingJobParameters must not be null. A null
      // defaultJobParameters gives an empty result.
      JobParameters mergedParameters = new JobParameters();
      for(int i=0; defaultJobParameters!=null && i<defaultJobParameters.getParameterCount(); i++)
      {
         JobParameter defaultParameter = defaultJobParameters.getParameter(i);
         JobParameter newJobParameter = new JobParameter();
         newJobParameter.setName(defaultParameter.getName());
         newJobParameter.setDescription(defaultParameter.getDescription());
         newJobParameter.setDefault(defaultParameter.getDefault());
         
         Iterator parameters = existingJobParameters.iterateParameterValue();
         while(parameters.hasNext())
         {
            JobParameterValue existingParameter = (JobParameterValue)parameters.next();
            // The first existing value with a matching name wins.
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
    * When the version label changes, rebuilds the parameter page for that version's definitions
    * and keeps values the user has already entered.
    */
   private class LabelModifyListener implements ModifyListener
   {
      private HashMap<String,JobParameters> i_jobParamMap;
      
      public LabelModifyListener()
      {
      }

      @Override
      public void modifyText(ModifyEvent se)
      {
         String label = ((Combo)se.getSource()).getText();
         
         // Parameter definitions are fetched once per label and cached for the life of the wizard.
         if(i_jobParamMap == null)
         {
            i_jobParamMap = new HashMap<String,JobParameters>();
         }
         
         JobParameters defaultJobParameters = i_jobParamMap.get(label);
         if(defaultJobParameters == null)
         {         
            // On failure nothing is cached, so the fetch is tried again on the next change. The
            // page is then left as it is, keeping the values already entered.
            try
            {
               ProcessManagementService pms = (ProcessManagementService)i_server.getService("com.qualara.mgmt.prms.core.model.processManagementService"); //$NON-NLS-1$
               defaultJobParameters = pms.getJobParameters(i_jobPath, label);
               i_jobParamMap.put(label, defaultJobParameters);
            }
            catch(Exception e)
            {
               c_logger.warn("When getting JobParameters by version label, could not establish ProcessManagementService. " + e.getMessage()); //$NON-NLS-1$
               
               // Swallow the error
               return;
            }
         }
         

         JobParameterValues existingJobParameters = 
            i_jobVariablePage.getJobParameterValuesFromSchedule();
         JobParameters merged = mergeWithExistingJobParameters(
               existingJobParameters, defaultJobParameters);
         // With false, schedule values are not merged here; the current page values have already
         // been merged above.
         JobParameters mergedJobParameters = getScheduleParameters(i_schedule, 
               merged, 
               false);
         i_jobVariablePage.updateJobParameters(mergedJobParameters, defaultJobParameters);
      }
   }  
}
