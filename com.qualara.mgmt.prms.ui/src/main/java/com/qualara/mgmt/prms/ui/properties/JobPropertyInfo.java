/*
 * Shows a read-only panel of facts about the job open in a cluster editor: its resource path,
 * version labels, whether it has an enabled schedule, and the result of its most recent run. The
 * constructor builds a two-column group of caption and value pairs and registers the panel as a
 * management-model listener until the widget is disposed. A call to updated() with a new editor or
 * diagram, or a model update event for the shown job, clears the cached strings and runs a fresh
 * handler that fills the four value fields. Path, schedule and version strings are cached in
 * fields and rebuilt only after being cleared, while the last-run status is queried from the
 * server on every handler run.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.Schedule;
import com.qualara.repository.schema.Version;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

@PRMSuiCopyright(value =
{ "\r\n" +
  "\r\n" +
  "Licensed Materials - Property of IBM\r\n" +
  "\r\n" +
  "IBM SPSS Products: Collaboration and Deployment Services\r\n" +
  "\r\n" +
  "\u00a9 Copyright IBM Corp. 2000, 2011\r\n" +
  "\r\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
  "Schedule Contract with IBM Corp.\r\n" +
  "\r\n" })
public class JobPropertyInfo extends ScrollableComposite implements IManagementModelListener
{
  // Shared by every handler that getHandler creates, passed in as the handler's logger.
  private static final Logger c_logger = Logger.getLogger( JobPropertyInfo.class);

  // All four value fields are read-only Text widgets; only the path field wraps and stretches
  // across its column.
  private Text                 i_jobPathLabel;
  private Text                 i_jobLabel;
  private Text                 i_isJobScheduledLabel;
  private Text                 i_lastRunStatusLabel;

  // The editor and diagram from the last updated() call; they are compared with the next call's
  // arguments to skip a refresh when nothing changed.
  private EventClusterWrapper  i_jobDiagram;
  private PrmsClusterEditor    i_clustorEditor;
  // Cached display strings, where null means not yet computed; clearing them is how a refresh
  // forces them to be rebuilt from the job.
  private String               i_jobPath;
  private String               i_scheduleText;
  private String               i_lastRunStatus;
  private String               i_jobVersionText;

  // Holds the most recently created handler, replaced on each getHandler call.
  private JobPropertyInfoHandler i_handler = null;




  // -----------------------------------------------------------------------
  public JobPropertyInfo( Composite parent, int style)
  {
    super( parent, style);

    // Widgets are placed in the composite obtained from the ScrollableComposite base, not directly
    // in this.
    Composite propertiesComposite = getScrollingComposite( this);

    Group selectionValuesGroup = new Group( propertiesComposite, SWT.SHADOW_OUT);
    GridData selectionValuesGridData = new GridData( SWT.FILL, SWT.FILL, true, true);
    selectionValuesGroup.setLayoutData( selectionValuesGridData);

    GridLayout groupGridLayout = new GridLayout();
    // Two columns pair each caption Label with the value Text created after it, so widgets must be
    // added in caption, value order.
    groupGridLayout.numColumns = 2;
    groupGridLayout.marginHeight = 20;
    groupGridLayout.marginWidth = 15;
    groupGridLayout.verticalSpacing = 15;

    selectionValuesGroup.setLayout( groupGridLayout);
    selectionValuesGroup.setText( com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.jobInformation")); //$NON-NLS-1$

    //Job Path
    Label pathLabel = new Label( selectionValuesGroup, SWT.NONE);
    pathLabel.setText( com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.jobPath")); //$NON-NLS-1$
    i_jobPathLabel = new Text( selectionValuesGroup, SWT.WRAP | SWT.READ_ONLY);
    GridData gd2 = new GridData( SWT.FILL, SWT.CENTER, true, false);
    i_jobPathLabel.setLayoutData( gd2);

    //Job Label 
    Label jobLabel = new Label( selectionValuesGroup, SWT.NONE);
    jobLabel.setText( com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.jobLabel")); //$NON-NLS-1$

    i_jobLabel = new Text( selectionValuesGroup, SWT.READ_ONLY);

    //Job Schedule status
    Label scheduleLabel = new Label( selectionValuesGroup, SWT.NONE);
    scheduleLabel.setText( com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.scheduleStatus")); //$NON-NLS-1$
    i_isJobScheduledLabel = new Text( selectionValuesGroup, SWT.READ_ONLY);

    //Last run status
    Label lastRunLabel = new Label( selectionValuesGroup, SWT.NONE);
    lastRunLabel.setText( com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.lastRunStatus")); //$NON-NLS-1$

    i_lastRunStatusLabel = new Text( selectionValuesGroup, SWT.READ_ONLY);

    // Registers with the shared model singleton; the dispose listener below removes the
    // registration so the model stops calling a disposed panel.
    ManagementModel.instance.addManagementModelListener( this);
    addDisposeListener( new DisposeListener()
    {
      public void widgetDisposed( DisposeEvent e)
      {
        ManagementModel.instance.removeManagementModelListener( JobPropertyInfo.this);
      }
    });
  }

  /**
   * ManagementModel event listener. Listens for update events on the job represented by this editor.
   */
  public void managementModelEventOccurred( ManagementModelEvent evt) 
  {
    // Only UPDATE events from an AdaptableJob are handled, and the equality check limits the
    // refresh to the job currently shown; with no editor set getJob() is null and no event
    // matches.
    if( evt.getType() == ManagementModel.UPDATE && evt.getSource() instanceof AdaptableJob)
    {
      AdaptableJob evtJob = (AdaptableJob)evt.getSource();
      if( evtJob.equals( getJob()))
      {
        // force everything to be re-sync with the server.
        i_jobPath = null;
        i_scheduleText = null;
        i_lastRunStatus = null;
        i_jobVersionText = null;

        // The editor and diagram are kept here, unlike in updated(); the new handler recomputes
        // only the cleared strings.
        getHandler().runSafely();
      }
    }
  }

  // Clears the editor, the diagram and every cached string, so nothing from the previous job
  // survives into the next refresh.
  private void nullifyInstanceFields()
  {
    i_clustorEditor = null;
    i_jobDiagram = null;
    i_jobPath = null;
    i_scheduleText = null;
    i_lastRunStatus = null;
    i_jobVersionText = null;
  }

   
  public void updated( IWorkbenchPart part, EventClusterWrapper jobDiagram)
  {
    // A refresh happens when either the part or the diagram differs from the stored one; the part
    // must be a PrmsClusterEditor because setEditor casts it.
    if( !part.equals( i_clustorEditor) || !jobDiagram.equals( i_jobDiagram))
    {
      nullifyInstanceFields();

      setEditor( part);
      setJobDiagram( jobDiagram);

      getHandler().runSafely();
    }
  }

  private JobPropertyInfoHandler getHandler()
  {
    // A new handler is created for every update.
    i_handler = new JobPropertyInfoHandler( getShell(), c_logger, "JobPropertyInfo tab"); //$NON-NLS-1$
    return i_handler;
  }

  //get last run status
  private int getLastRunResult() throws RemoteException, IOException, ServiceException, CoreException
  {
    // Result codes are 0 success, 1 canceled, 2 not available and 3 failed; getLastRunResultText
    // maps 3 through its default branch.
    int lastRunResult = 2;
    int index = 0;
    int mostRecentIndex = 0;

    EventExecution[] eventExecutions = null;
    // A remote call to the job's server for the executions of its event cluster, made on every
    // refresh.
    eventExecutions = getJob().getPrmsServer().getClusterExecutions( getJobEventCluster());

    if( eventExecutions != null && eventExecutions.length > 0)
    {
      Date mostRecentDate = null;
      Date current = null;

      //get most recent run status
      for( index = 0; index < eventExecutions.length; index++)
      {
        // The first non-null entry seeds the pick, and each next one does while the pick has no end
        // date (a run still going). After that, an entry replaces the pick only when its end date is
        // non-null and strictly later, so ties keep the earlier index.
        if( eventExecutions[index] == null)
          continue;

        // Example: with end dates null, 10:00 and 09:00, index 0 seeds a null date, index 1
        // replaces it because the pick still has no date, and index 2 is not later, so index 1 is
        // used.
        current = eventExecutions[index].getEndDateTime();
        if( mostRecentDate == null)
        {
          mostRecentDate = current;
          mostRecentIndex = index;
        }
        else if( current != null && current.after( mostRecentDate))
        {
          //found more recent data
          mostRecentDate = current;
          mostRecentIndex = index;
        }
      }

      // The state is compared by its string form; any state other than "canceled" or "ended"
      // yields 2.
      if( eventExecutions[mostRecentIndex].getExecutionState().toString().equals( "canceled")) // NON-NLS-1$
      {
        //cancelled
        lastRunResult = 1;
      }
      else if( eventExecutions[mostRecentIndex].getExecutionState().toString().equals( "ended")) // NON-NLS-1$
      {
        //finished state, success/failed
        if( eventExecutions[mostRecentIndex].getExecutionSuccess())
        {
          //successful
          lastRunResult = 0;
        }
        else
        {
          //failed
          lastRunResult = 3;
        }
      }
      else
      {
        //N/A
        lastRunResult = 2;
      }
    }
    else
    {
      // A null or empty execution list from the server also gives "not available".
      lastRunResult = 2;
    }
    return lastRunResult;
  }

  //get job schedule
  private Schedule getJobScheduleTimeBased()
  {
    EventCluster eventCluster = getJobEventCluster();
    // Only the first time-based schedule is looked at; no cluster, or a cluster with none, gives
    // null.
    return ( eventCluster != null && eventCluster.getScheduleCount() > 0) ? eventCluster.getSchedule( 0) : null;
  }

  //get job message based schedule
  private MessageDrivenJob getJobScheduleMessageBased()
  {
    EventCluster eventCluster = getJobEventCluster();
    // Likewise only the first message-based schedule is looked at, with null when there is none.
    return ( eventCluster != null && eventCluster.getMessageBasedScheduleCount() > 0) ? eventCluster.getMessageBasedSchedule( 0) : null;
  }

  private EventCluster getJobEventCluster()
  {
    // getJob() is null when no editor is set; the handler checks the editor before any of these
    // getters run.
    return getJob().getEventCluster();
  }

  //get the last run status string
  private String getLastRunResultText() throws RemoteException, IOException, ServiceException, CoreException
  {
    // The server is asked on each call, so this text is never served from a cache even though it
    // is stored in i_lastRunStatus.
    switch( getLastRunResult())
    {
    case 0:
      //successful
      this.i_lastRunStatus = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.successful"); //$NON-NLS-1$
      break;
    case 1:
      //cancelled
      this.i_lastRunStatus = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.canceled"); //$NON-NLS-1$
      break;
    case 2:
      //N/A
      this.i_lastRunStatus = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.notAvailable"); //$NON-NLS-1$
      break;
    default:
      //failed
      this.i_lastRunStatus = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.failed"); //$NON-NLS-1$
      break;
    }
    return this.i_lastRunStatus;
  }

  // Get text describing the schedule status 
  private String getScheduleText()
  {
    if( this.i_scheduleText == null)
    {
      Schedule jobSchedule = getJobScheduleTimeBased();
      MessageDrivenJob MessageDrivenJobSchedule = getJobScheduleMessageBased();

      // The job counts as scheduled if either its first time-based schedule or its first
      // message-driven job is enabled; both missing or disabled gives "not scheduled".
      if( (jobSchedule != null && jobSchedule.getScheduleEnabled()) 
          || (MessageDrivenJobSchedule != null && MessageDrivenJobSchedule.getEnabled()))
      {
        this.i_scheduleText = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.scheduled"); //$NON-NLS-1$
      }
      else
      {
        this.i_scheduleText = com.qualara.mgmt.prms.ui.properties.Messages.getString( "JobPropertyInfo.text.notScheduled"); //$NON-NLS-1$
      }
    }
    return this.i_scheduleText;
  }

  private String getResourcePath()
  {
    if( this.i_jobPath == null)
    {
      // A null path is stored as the empty string so the null check above does not refetch it on
      // every call.
      this.i_jobPath = getJob().getResourcePath().getValue();
      if( this.i_jobPath == null)
      {
        this.i_jobPath = ""; // $NON-NLS-1$
      }
    }
    return this.i_jobPath;
  }

  private String getVersionText()
  {
    if( this.i_jobVersionText == null)
    {
      Version version = getJob().getVersion();
      String[] labels = version.getLabel();
      
      // Labels are joined with ", " in array order, and an empty label array yields the empty
      // string.
      this.i_jobVersionText = (labels.length > 0)? labels[ 0] : null;
      if( this.i_jobVersionText != null)
      {
        for( int i = 1; i < labels.length; i++)
        {
          this.i_jobVersionText += ( ", " + labels[ i]); //$NON-NLS-1$
        }
      }
      else
      {
        this.i_jobVersionText = ""; // $NON-NLS-1$
      }
      if( version.hasLatest() && version.isLatest())
      {
        // Example: labels a and b on the latest version give "a, b, LATEST"; no labels on the
        // latest version give "LATEST" alone.
        this.i_jobVersionText = (this.i_jobVersionText.length() > 0)? ( this.i_jobVersionText + ", LATEST") : "LATEST" ; // $NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return this.i_jobVersionText;
  }

  private AdaptableJob getJob()
  {
    // Returns the job of the stored editor, or null when updated() has not yet set one.
    return ( getPrmsClusterEditor() != null) ? getPrmsClusterEditor().getJob() : null;
  }

  private PrmsClusterEditor getPrmsClusterEditor()
  {
    return i_clustorEditor;
  }

  private void setEditor( IWorkbenchPart part)
  {
    // Any part that is not a PrmsClusterEditor makes this cast throw ClassCastException.
    this.i_clustorEditor = (PrmsClusterEditor)part;
  }

  private void setJobDiagram( EventClusterWrapper diagram)
  {
    this.i_jobDiagram = diagram;
  }

  // Recreated for every refresh by getHandler; its run reads the outer fields and getters to fill
  // the four value widgets.
  private class JobPropertyInfoHandler extends UIExceptionHandlingRunnable
  {
    public JobPropertyInfoHandler( Shell shell, Logger logger, String message)
    {
      super( shell, logger, message);
    }

    /**
     * Nothing is updated without an editor; fields are filled as path, version, schedule, then
     * last run, which is the step that contacts the server, and pack(true) resizes each field to
     * its new text.
     */
    protected Object run( IProgressMonitor monitor) throws Exception
    {
      //Set the PathLabel .
      if( i_clustorEditor != null )
      {
        i_jobPathLabel.setText( getResourcePath());
        i_jobPathLabel.pack( true);

        //Set the job label
        i_jobLabel.setText( getVersionText());
        i_jobLabel.pack( true);
  
        //Set the shedule 
        i_isJobScheduledLabel.setText( getScheduleText());
        i_isJobScheduledLabel.pack( true);

        //Set the last run status
        i_lastRunStatusLabel.setText( getLastRunResultText());
        i_lastRunStatusLabel.pack( true);
      }

      return null;
    }
    
  }
}
