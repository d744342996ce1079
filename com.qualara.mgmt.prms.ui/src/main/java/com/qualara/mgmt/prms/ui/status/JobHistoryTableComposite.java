package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.IEnablementStatusChangedListener;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMLog;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.AbstractPagedQueryContentProvider;
import com.qualara.mgmt.prms.ui.JobStepLogEditorInput;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.actions.RunJobActionDelegate;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Container for the main composite of the Job History view.
 */
@PRMSuiCopyright("\r\n\r\nCopyright Example Corp.\r\n\r\n")
public class JobHistoryTableComposite extends Composite
{
    /**
     * The logger.
     */
    final static Logger c_logger = Logger.getLogger( JobHistoryTableComposite.class );

    /** Column labels */
    private static final String COLUMN_NAME = Messages.getString( "JobHistoryTableComposite.column.name" );
    private static final String COLUMN_LABEL = Messages.getString( "JobHistoryTableComposite.column.label" );
    private static final String COLUMN_STATUS = Messages.getString( "JobHistoryTableComposite.column.status" );
    private static final String COLUMN_START_DATE = Messages.getString( "JobHistoryTableComposite.column.startDate" );
    private static final String COLUMN_RUN_TIME = Messages.getString( "JobHistoryTableComposite.column.runTime" );
    private static final String COLUMN_CREDENTIAL = Messages.getString( "JobHistoryTableComposite.column.user" );

    /**
     * States are compared as strings against the "eventexe.state" column. This set shares no code
     * with the runnable and deletable sets, so Stop and Delete are never both enabled for the same
     * row.
     */
    private static final int[] CANCELABLE_STATES = new int[] { 3, 5, 1, 12, 2 };

    /**
     * The runnable and deletable sets hold the same codes. Each is checked on its own, so changing
     * one does not change the other.
     */
    private static final int[] RUNNABLE_STATES = new int[] { 9, 11, 7, 4, 6, 14, 15, 16, 17 };

    private static final int[] DELETABLE_STATES = new int[] { 9, 11, 7, 4, 6, 14, 15, 16, 17 };

    /**
     * The capabilities required by the various actions.
     */
    private static final String[] JOB_EDIT_CAPS = { "prms/jobedit" };
    private static final String[] JOB_RUN_CAPS = { "prms/jobrun" };
    private static final String[] SCHEDULES_CAPS = { "prms/schedules" };
    /**
     * Stopping a job requires both capabilities together.
     */
    private static final String[] JOB_EDIT_AND_SCHEDULES = { "prms/jobedit", "prms/schedules" };

    /**
     * Used to identify the fact that this result resource could not be found.
     */
    private static final AdaptableJob NULL_PLACEHOLDER = new AdaptableJob( null, null, null );

    /**
     * Inner class which handles rerunning the failed iterations of job executions.
     */
    private class RerunFailedIterations extends UIExceptionHandlingRunnable
    {
        private PMExecutionDetails[] ii_detailsArray;

        /**
         * Construct a runnable
         * 
         * @param p_shell the shell to use when exception handling
         * @param p_detailsArray the set of PMExecutionDetails objects on which to apply
         */
        public RerunFailedIterations( Shell p_shell, PMExecutionDetails[] p_detailsArray )
        {
            super( p_shell, c_logger, Messages.getString( "JobHistoryTableComposite.error.text.unableToRerunFailedIterations" ) );
            this.ii_detailsArray = p_detailsArray;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable#run(org.eclipse.core.runtime.
         * IProgressMonitor)
         */
        @Override
        protected Object run( IProgressMonitor p_monitor ) throws Exception
        {
            // A null array, which comes from a null viewer selection, reruns nothing and returns
            // null.
            if ( this.ii_detailsArray != null )
            {
                p_monitor.beginTask( Messages.getString( "JobHistoryTableComposite.progress.text.rerunningFailedIterations" ), //$NON-NLS-1$
                        IProgressMonitor.UNKNOWN );
                List<PMExecutionDetails> submitted = new ArrayList<PMExecutionDetails>();
                for ( PMExecutionDetails details : this.ii_detailsArray )
                {
                    // Cancelling stops before the next record. Records already submitted stay
                    // submitted.
                    if ( p_monitor.isCanceled() )
                    {
                        break;
                    }
                    p_monitor.subTask( details.getEventName() );

                    // rerun the failed iterations
                    rerunIterations( details );
                    // Records skipped because they are not iterative are added too, so the list
                    // holds every record processed.
                    submitted.add( details );
                }

                return submitted;
            }
            return null;
        }

        /**
         * Given an instance of PMExecutionDetails call ProcessManagement
         * 
         * @param details instance of PMExecutionDetails corresponding to row of table
         * @throws Exception
         */
        private void rerunIterations( PMExecutionDetails details ) throws Exception
        {
            // Only iterative executions are sent to the service. Any other record is skipped
            // without error.
            if ( allowRerun( details ) )
            {
                ProcessManagementService service = getProcessManagementService();
                service.rerunFailedIterations( details );
            }
        }

        /**
         * Determines if a given details record is capable of being re-run
         * 
         * @param details the details object
         * @return <code>true</code> if the details object is an iterative execution record.
         */
        private boolean allowRerun( PMExecutionDetails details )
        {
            return details.isIterative();
        }
    }

    /**
     * Inner class which handles the repository/server call to cancel an execution.
     */
    private class CancelExecutionRunnable extends UIExceptionHandlingRunnable
    {
        /**
         * Construct a runnable
         */
        CancelExecutionRunnable( Shell p_shell )
        {
            super( p_shell, c_logger, Messages.getString( "JobHistoryTableComposite.error.cancelJobs" ) );
        }

        @Override
        public Object run( IProgressMonitor p_monitor ) throws Exception
        {
            ProcessManagementService service = getProcessManagementService();
            PMRow[] rows = getSelectedRows();
            // One unit of work is counted per selected job row.
            p_monitor.beginTask( Messages.getString( "JobHistoryTableComposite.text.canceling" ), rows.length ); //$NON-NLS-1$
            for ( PMRow row : rows )
            {
                p_monitor.subTask( row.getColumn( "jobPath" ) );
                String eventExecutionId = row.getColumn( "eventexe.objId" );
                // Cancels are sent one at a time. An exception stops the remaining rows, and
                // earlier cancels stand.
                service.cancelJob( eventExecutionId );
                p_monitor.worked( 1 );
            }
            // A non-null result marks success.
            return new Object();
        }
    }

    /**
     * Inner class which handles the repository/server call to delete an execution.
     */
    private class DeleteItemRunnable extends UIExceptionHandlingRunnable
    {
        /**
         * Construct a runnable
         */
        DeleteItemRunnable( Shell p_shell )
        {
            super( p_shell, c_logger, Messages.getString( "JobHistoryTableComposite.error.cannotDelete" ) );
        }

        protected Object run( IProgressMonitor p_monitor ) throws Exception
        {
            PMRow[] rows = getSelectedRows();

            if ( rows != null && rows.length > 0 )
            {
                // All selected executions are deleted in one service call, and only after the user
                // confirms.
                if ( confirmDeleteItem() )
                {
                    String[] eventExecutionIds = new String[rows.length];
                    for ( int i = 0; i < rows.length; i++ )
                    {
                        String eventExecutionId = rows[i].getColumn( "eventexe.objId" );
                        eventExecutionIds[i] = eventExecutionId;
                    }

                    getProcessManagementService().deleteJobExecutions( eventExecutionIds );
                    // A non-null result tells deleteHistory that something was deleted and the
                    // query must be refreshed.
                    return new Object();
                }
            }

            return null;
        }

        /**
         * @return true if the user wishes to delete the item
         */
        private boolean confirmDeleteItem()
        {
            int dialogStyle = SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL;
            Shell shell = getShell();
            String title = Messages.getString( "JobHistoryTableComposite.text.confirmDelete" ); //$NON-NLS-1$
            int selectionCount = getSelectionCount();
            String text = null;
            // The count is the whole selection size, including elements getSelectedRows drops.
            if ( selectionCount != 1 )
            {
                text = Messages.getString( "JobHistoryTableComposite.question.deleteAll", //$NON-NLS-1$
                        new String[] { new Integer( selectionCount ).toString() } );
            }
            else
            {
                text = Messages.getString( "JobHistoryTableComposite.question.deleteOne" ); //$NON-NLS-1$
            }

            MessageBox msgBox = new MessageBox( shell, dialogStyle );
            msgBox.setText( title );
            msgBox.setMessage( text );

            int answer = msgBox.open();
            // Only OK confirms. Closing the box counts as a refusal.
            if ( SWT.OK == answer )
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Inner class which handles the call to the platform to open an editor.
     */
    private class EditorOpenerRunnable extends UIExceptionHandlingRunnable
    {
        IEditorInput i_editorInput;

        /**
         * Construct an EditorRunnable given the input for the editor.
         * @param p_editorInput the input for the constructed editor.
         */
        EditorOpenerRunnable( Shell p_shell, IEditorInput p_editorInput )
        {
            super( p_shell, c_logger, Messages.getString( "JobHistoryTableComposite.error.openingSelected" ) );
            i_editorInput = p_editorInput;
        }

        protected Object run( IProgressMonitor p_monitor ) throws Exception
        {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            window.getActivePage().openEditor( i_editorInput, "com.qualara.mgmt.prms.ui.editors.JobStepLogTextEditor" );
            return null;
        }
    }

    /**
     * Set in updateEnablement when only jobs are selected and none of them resolves to a resource.
     */
    private boolean serverIsDown = false;

    /**
     * Headers for the table definition.
     */
    private String[] i_columnNames = new String[] { COLUMN_NAME, COLUMN_LABEL, COLUMN_STATUS, COLUMN_START_DATE,
            COLUMN_RUN_TIME, COLUMN_CREDENTIAL };

    /**
     * flags as to whether a column is sortable or not
     */
    private boolean i_columnSortable[] = { true, true, true, true, true, true };

    /**
     * A handle to the settings for the viewer. Used to maintain column width, position, sort
     * columns, etc.
     */
    private IDialogSettings i_settings;

    /**
     * The viewer for the job history table
     */
    TreeViewer i_viewer;

    /**
     * The current job history filter
     */
    PMFilter i_filter;

    /**
     * Map columns to data fields
     */
    Map<String, String> i_columnsToFields;

    /**
     * Actions.
     */
    private Action i_deleteAction;
    private Action i_stopAction;
    private Action i_showInContentExplorerAction;
    private Action i_openInJobEditorAction;
    private Action i_runJobAction;
    private Action i_runJobWithOptionsAction;
    private Action i_downloadAction;
    private Action i_selectInJobAction;
    private Action i_rerunFailedIterationsAction;

    /**
     * This field initializer runs before the constructor body, so the array exists with one slot
     * per column when createActions fills it.
     */
    private Action[] i_sortActions = new Action[i_columnNames.length];

    /** A collection of the results returned: using a map to ensure a find-by-id is efficient */
    Map<PMRow, AdaptableResource> i_resultResources;

    /** A collection of results by path: using a map to ensure a find-by-path is efficient */
    Map<PMRow, AdaptableResource> i_foundByPath;

    /** States in which a job execution can be canceled */
    Set<String> i_cancelableStates;

    /** States in which a job can be run */
    Set<String> i_runnableStates;

    /** States in which a job execution can be deleted */
    Set<String> i_deletableStates;

    private List<IEnablementStatusChangedListener> i_statusListeners;
    private IActionBars i_actionBars;

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Composite#Composite(org.eclipse.swt.widgets.Composite,
     * int)
     */
    public JobHistoryTableComposite( Composite p_parent, int p_style, IDialogSettings p_settings )
    {
        super( p_parent, p_style );

        this.i_settings = p_settings;

        // Both caches can hold NULL_PLACEHOLDER to record a lookup that found nothing. clear()
        // empties them on every query.
        this.i_resultResources = new HashMap<PMRow, AdaptableResource>();
        this.i_foundByPath = new HashMap<PMRow, AdaptableResource>();
        this.i_statusListeners = new ArrayList<IEnablementStatusChangedListener>();

        this.i_columnsToFields = new HashMap<String, String>();
        this.i_columnsToFields.put( COLUMN_NAME, "jobPath" );
        this.i_columnsToFields.put( COLUMN_LABEL, "fileversionlabeled.label" );
        this.i_columnsToFields.put( COLUMN_RUN_TIME, "executionRuntime" );
        this.i_columnsToFields.put( COLUMN_START_DATE, "eventexe.startDateTime" );
        this.i_columnsToFields.put( COLUMN_STATUS, "eventexe.executionSuccess" );
        this.i_columnsToFields.put( COLUMN_CREDENTIAL, "eventexe.userName" );

        this.i_cancelableStates = new HashSet<String>();
        for ( int state : CANCELABLE_STATES )
        {
            // State codes are stored as strings because PMRow columns are read as strings.
            this.i_cancelableStates.add( Integer.toString( state ) );
        }

        this.i_runnableStates = new HashSet<String>();
        for ( int state : RUNNABLE_STATES )
        {
            this.i_runnableStates.add( Integer.toString( state ) );
        }

        this.i_deletableStates = new HashSet<String>();
        for ( int state : DELETABLE_STATES )
        {
            this.i_deletableStates.add( Integer.toString( state ) );
        }

        // createActions must run first: addContextMenu, called from createTreeViewer, adds these
        // action fields to the menu.
        createActions();

        createTreeViewer();
    }

    /**
     * Create and configure the viewer for the history tree test.
     */
    private void createTreeViewer()
    {
        // The viewer must exist before providers, listeners and the menu are attached to its tree.
        createViewer();
        addProviders();
        addListeners();
        addContextMenu();
    }

    /**
     * Creates the menu for the viewer.
     */
    private void addContextMenu()
    {
        MenuManager sortSubmenu = new MenuManager( Messages.getString( "JobHistoryTableComposite.menu.sortBy" ) ); //$NON-NLS-1$
        for ( Action action : this.i_sortActions )
        {
            sortSubmenu.add( action );
        }

        MenuManager mgr = new MenuManager();
        mgr.add( this.i_openInJobEditorAction );
        mgr.add( this.i_showInContentExplorerAction );
        mgr.add( this.i_deleteAction );
        mgr.add( this.i_stopAction );
        mgr.add( new Separator() );
        mgr.add( this.i_downloadAction );
        mgr.add( this.i_selectInJobAction );
        mgr.add( new Separator() );
        mgr.add( this.i_runJobAction );
        mgr.add( this.i_runJobWithOptionsAction );
        mgr.add( this.i_rerunFailedIterationsAction );
        mgr.add( new Separator() );
        mgr.add( sortSubmenu );

        Tree tree = this.i_viewer.getTree();
        tree.setMenu( mgr.createContextMenu( tree ) );
    }

    /**
     * Create the various actions available via the context-menu.
     */
    private void createActions()
    {
        this.i_openInJobEditorAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.open" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                openEditorOn();
            }
        };
        this.i_openInJobEditorAction.setEnabled( false );

        this.i_showInContentExplorerAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.selectInExplorer" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                showInContentExplorer();
            }
        };
        this.i_showInContentExplorerAction.setEnabled( false );

        this.i_deleteAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.delete" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                deleteHistory();
            }
        };
        this.i_deleteAction.setEnabled( false );

        this.i_stopAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.stop" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                cancelJobs();
            }
        };
        this.i_stopAction.setEnabled( false );

        this.i_runJobAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.runJob" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                runJob( true );
            }
        };
        this.i_runJobAction.setEnabled( false );

        this.i_runJobWithOptionsAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.runWithOptions" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                runJobWithOptions();
            }
        };
        this.i_runJobWithOptionsAction.setEnabled( false );

        this.i_downloadAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.download" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                download();
            }
        };
        this.i_downloadAction.setEnabled( false );

        this.i_selectInJobAction = new Action( Messages.getString( "JobHistoryTableComposite.menu.selectInEditor" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                openEditorOn();
            }
        };
        this.i_selectInJobAction.setEnabled( false );

        this.i_rerunFailedIterationsAction = new Action( Messages.getString( "JobHistoryTableComposite.action.text.rerunFailedIterations" ) ) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                rerunFailedIterations();
            }
        };
        this.i_rerunFailedIterationsAction.setEnabled( false );

        // set up the actions corresponding to the column headers (for sorting)
        for ( int i = 0; i < this.i_sortActions.length; i++ )
        {
            final int index = i;
            this.i_sortActions[index] = new Action( this.i_columnNames[index] )
            {
                @Override
                public void run()
                {
                    sortBy( JobHistoryTableComposite.this.i_columnNames[index] );
                }
            };
        }
    }

    /**
     * @param p_filter filter to use
     */
    public void setFilter( PMFilter p_filter )
    {
        this.i_filter = p_filter;
    }

    /**
     * @param p_listener listener to add.
     */
    public void addSelectionListener( SelectionListener p_listener )
    {
        // The tree exists only once the constructor has returned.
        this.i_viewer.getTree().addSelectionListener( p_listener );
    }

    /**
     * @param p_listener listener to add
     */
    public void addEnablementStatusChangedListener( IEnablementStatusChangedListener p_listener )
    {
        this.i_statusListeners.add( p_listener );
    }

    /**
     * Add the various listeners supported by the viewer.
     */
    private void addListeners()
    {
        final Tree tree = this.i_viewer.getTree();

        tree.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseDoubleClick( MouseEvent p_e )
            {
                openEditorOn();
            }
        } );

        tree.addSelectionListener( new SelectionAdapter()
        {
            @Override
            public void widgetDefaultSelected( SelectionEvent p_selectionEvent )
            {
                // Both plain and default selection recompute which actions are enabled.
                updateEnablement();
            }

            @Override
            public void widgetSelected( SelectionEvent p_selectionEvent )
            {
                updateEnablement();
            }
        } );

        // add support for the delete and select_all accelerators keys
        tree.addKeyListener( new KeyAdapter()
        {
            @Override
            public void keyReleased( KeyEvent p_e )
            {
                // 0x7F is the SWT.DEL key code. Delete runs only when the same checks that enable
                // the Delete action pass, which can call the server.
                if ( p_e.keyCode == 0x7F && enableDeleteActions() )
                {
                    deleteHistory();
                }
                // The state mask must be exactly Ctrl, so Ctrl+Shift+A does not match. SWT reports
                // letter keys as lowercase characters.
                if ( p_e.stateMask == SWT.CTRL && p_e.keyCode == 'a' )
                {
                    tree.selectAll();
                }
            }
        } );
    }

    /**
     * Create the table, its layout, and table columns.
     */
    private void createViewer()
    {
        // ------------------------------------------------------------------------------------//
        // create the composite
        setLayout( new GridLayout( 1, false ) );

        // ------------------------------------------------------------------------------------//
        // create the viewer
        int style = SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;
        Tree tree = new Tree( this, style );
        this.i_viewer = new TreeViewer( tree );
        tree.setHeaderVisible( true );
        tree.setLinesVisible( true );
        tree.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

        // ------------------------------------------------------------------------------------//
        // create the layout
        TableLayout layout = new TableLayout();
        tree.setLayout( layout );

        // ------------------------------------------------------------------------------------//
        // create the columns and their behaviors
        SelectionListener columnHeaderListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected( SelectionEvent p_e )
            {
                // Header clicks sort only when the current content provider is an
                // AbstractPagedQueryContentProvider. Otherwise they do nothing.
                IContentProvider contentProvider = JobHistoryTableComposite.this.i_viewer.getContentProvider();
                if ( contentProvider instanceof AbstractPagedQueryContentProvider )
                {
                    final TreeColumn column = (TreeColumn) p_e.widget;
                    // sortBy receives the header label and maps it back to a field through
                    // i_columnsToFields.
                    String selectedColumn = column.getText();
                    sortBy( selectedColumn );
                }
            }
        };

        TreeColumn[] columns = new TreeColumn[this.i_columnNames.length];
        int[] positions = new int[this.i_columnNames.length];
        // Each saved position p puts column i into positions[p]. The saved positions must form a
        // permutation of 0..5 for setColumnOrder to accept the result. A missing value falls back
        // to the column's own index.
        for ( int i = 0; i < this.i_columnNames.length; i++ )
        {
            columns[i] = new TreeColumn( tree, SWT.NONE );
            // The original index travels with the column. The control listener reads it back, so
            // saved width and position keys follow the column however it is moved.
            columns[i].setData( new Integer( i ) );
            columns[i].setText( this.i_columnNames[i] );
            columns[i].setResizable( true );
            columns[i].setMoveable( true );
            if ( this.i_columnSortable[i] )
            {
                columns[i].addSelectionListener( columnHeaderListener );
            }
            else
            {
                columns[i].addSelectionListener( new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected( SelectionEvent p_e )
                    {
                        MessageDialog.openInformation( getShell(), Messages.getString( "JobHistoryTableComposite.message.unsortable" ), //$NON-NLS-1$
                                Messages.getString( "JobHistoryTableComposite.text.columnUnsortable" ) ); //$NON-NLS-1$
                    }
                } );
            }

            // set up the column position
            positions[getColumnPosition( i )] = i;

            layout.addColumnData( getColumnLayoutData( i ) );

            // add a listener to keep the settings in sync with the columns
            columns[i].addControlListener( getControlListener() );
        }

        // set the column order
        tree.setColumnOrder( positions );
    }

    /**
     * @return the string representing the key prefix for this class.
     */
    private String getSettingsPrefix()
    {
        // getClass() is the runtime class, so a subclass stores its settings under its own name.
        // Example column key:
        // "com.qualara.mgmt.prms.ui.status.JobHistoryTableComposite.columns.2.width".
        return new StringBuilder().append( this.getClass().getName() ).append( "." ).toString(); //$NON-NLS-1$
    }

    /**
     * @return the string representing the key for the sort order of the data viewer
     */
    private String getSortOrderKey()
    {
        // Settings already stored use the exact text this method builds (the prefix followed by
        // ".sortOrderAscending"). Changing it drops those saved values.
        return new StringBuilder().append( getSettingsPrefix() ).append( ".sortOrderAscending" ).toString(); //$NON-NLS-1$
    }

    /**
     * @return the string representing the key of the sort column of the data viewer
     */
    private String getSortColumnKey()
    {
        // The same applies here: changing the key text drops the saved sort column.
        return new StringBuilder().append( getSettingsPrefix() ).append( ".sortColumn" ).toString(); //$NON-NLS-1$
    }

    /**
     * @param p_column the column number
     * @return the position of the column within the keys properties.
     */
    private int getColumnPosition( int p_column )
    {
        String key = getColumnPositionKey( p_column );
        try
        {
            // A missing or non-numeric stored value makes IDialogSettings.getInt throw
            // NumberFormatException. The caller uses that as the "nothing saved" case.
            int position = this.i_settings.getInt( key );
            return position;
        }
        catch ( NumberFormatException ex )
        {
            return p_column;
        }
    }

    /**
     * @param p_column column number of interest
     * @return the column layout data at the given position, evenly distributed by default.
     */
    private ColumnLayoutData getColumnLayoutData( int p_column )
    {
        String key = getColumnWidthKey( p_column );
        try
        {
            int pixels = this.i_settings.getInt( key );
            return new ColumnPixelData( pixels );
        }
        catch ( NumberFormatException ex )
        {
            // With 6 columns each default weight is 100 / 6 = 16, so the weights total 96. Any
            // width saved in pixels replaces the weight for that column.
            int defaultWeight = 100 / this.i_columnNames.length;
            return new ColumnWeightData( defaultWeight );
        }
    }

    /**
     * @param p_column the column number
     * @return the key representing the position value of the column (preferences)
     */
    private String getColumnPositionKey( int p_column )
    {
        String key = new StringBuilder().append( getColumnKey( p_column ) ).append( "position" ).toString(); //$NON-NLS-1$
        return key;
    }

    /**
     * @param p_column the column number
     * @return the key representing the width value of the column (preferences)
     */
    private String getColumnWidthKey( int p_column )
    {
        String key = new StringBuilder().append( getColumnKey( p_column ) ).append( "width" ).toString(); //$NON-NLS-1$
        return key;
    }

    /**
     * @param p_column the column number
     * @return the key representing the column
     */
    private String getColumnKey( int p_column )
    {
        String key = new StringBuilder().append( getSettingsPrefix() ).append( "columns." ).append( p_column ).append( "." ).toString(); //$NON-NLS-1$
        return key;
    }

    /**
     * @return return the control listener that keeps the settings in sync with changes made
     *         through the viewer.
     */
    private ControlListener getControlListener()
    {
        return new ControlAdapter()
        {

            @Override
            public void controlMoved( ControlEvent p_e )
            {
                if ( p_e.getSource() instanceof TreeColumn )
                {
                    TreeColumn column = (TreeColumn) p_e.getSource();

                    // determine the column's position
                    int index = ( (Integer) column.getData() ).intValue();
                    // The position is saved under the column's original index, so the next
                    // createViewer can rebuild the order from it.
                    Tree tree = JobHistoryTableComposite.this.i_viewer.getTree();
                    int[] order = tree.getColumnOrder();
                    int newPosition = -1;
                    for ( int i : order )
                    {
                        if ( order[i] == index )
                        {
                            newPosition = i;
                            break;
                        }
                    }

                    JobHistoryTableComposite.this.i_settings.put( getColumnPositionKey( index ), newPosition );
                }
            }

            @Override
            public void controlResized( ControlEvent p_e )
            {
                if ( p_e.getSource() instanceof TreeColumn )
                {
                    TreeColumn column = (TreeColumn) p_e.getSource();
                    int width = column.getWidth();
                    int index = ( (Integer) column.getData() ).intValue();
                    // This runs on every resize, including resizes driven by the layout. Once a
                    // width is saved, later builds use fixed pixels instead of weights.
                    JobHistoryTableComposite.this.i_settings.put( getColumnWidthKey( index ), width );
                }
            }

        };
    }

    /**
     * Add the content and label provider.
     */
    private void addProviders()
    {
        // create the content provider
        final JobHistoryDetailsContentProvider provider = new JobHistoryDetailsContentProvider( getShell(), this.i_viewer );
        this.i_viewer.setContentProvider( provider );

        // create the label provider
        ITableLabelProvider labelProvider = new JobHistoryDetailsLabelProvider();
        this.i_viewer.setLabelProvider( labelProvider );
    }

    /**
     * @return the process management service.
     * @throws ManagementServiceException if the service cannot be found
     */
    ProcessManagementService getProcessManagementService() throws ManagementServiceException
    {
        // i_filter must be set through setFilter or query before this is called. Unlike
        // getCapabilitiesService, there is no null check here.
        return (ProcessManagementService) this.i_filter.getServer().getService( "com.qualara.mgmt.prms.core.model.processManagementService" );
    }

    /**
     * @return the content service.
     * @throws ManagementServiceException if the service cannot be found
     */
    ContentService getContentService() throws ManagementServiceException
    {
        return (ContentService) this.i_filter.getServer().getService( "com.qualara.mgmt.content.core.contentService" );
    }

    /**
     * @return the capabilities repository service.
     * @throws ManagementServiceException if the service cannot be found
     */
    CapabilitiesService getCapabilitiesService() throws ManagementServiceException
    {
        // Returns null when there is no filter or server yet. userHasCapabilities treats that as
        // "no capability".
        return ( this.i_filter != null && this.i_filter.getServer() != null ) ? (CapabilitiesService) this.i_filter.getServer()
                .getService( "com.qualara.mgmt.content.core.capabilitiesService" ) : null;
    }

    /**
     * @return the selected rows in the viewer
     */
    PMRow[] getSelectedRows()
    {
        IStructuredSelection selection = getSelection();

        if ( selection != null )
        {
            List<PMRow> rows = new ArrayList<PMRow>();

            Iterator iter = selection.iterator();
            while ( iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof PMRow )
                {
                    PMRow row = (PMRow) obj;
                    // Error rows and rows not yet retrieved are dropped, so the result can be
                    // shorter than the selection. onlyJobsSelected relies on this: any step, log,
                    // error or unretrieved row in the selection makes it false.
                    if ( !row.isError() && !row.isNotYetRetrieved() )
                    {
                        rows.add( row );
                    }
                }
            }
            return rows.toArray( new PMRow[rows.size()] );
        }

        // otherwise, return null
        return null;
    }

    /**
     * @return the resources of the selected rows in the viewer
     */
    private AdaptableResource[] getSelectedResources()
    {
        PMRow[] rows = getSelectedRows();

        AdaptableResource[] ret = getResourcesForRows( rows );

        return ret;
    }

    /**
     * @return array of PMExecutionDetails objects
     */
    private PMExecutionDetails[] getSelectedExecutionDetails()
    {
        IStructuredSelection selection = getSelection();

        if ( selection != null )
        {
            // ensure that only rows of PMExecutionDetails get returned
            List<PMExecutionDetails> rows = new ArrayList<PMExecutionDetails>();

            Iterator iter = selection.iterator();
            while ( iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof PMExecutionDetails )
                {
                    PMExecutionDetails row = (PMExecutionDetails) obj;
                    // Only retrieved execution-detail records are kept. Every other selected
                    // element is skipped.
                    if ( !row.isNotYetRetrieved() )
                    {
                        rows.add( row );
                    }
                }
            }
            return rows.toArray( new PMExecutionDetails[rows.size()] );
        }

        // otherwise, return null
        return null;
    }

    /**
     * Uses the data from a process management row to retrieve the associated adaptable resource
     * 
     * @param p_rows the process management rows of interest
     * @return the adaptable resources associated with the rows.
     */
    private AdaptableResource[] getResourcesForRows( PMRow[] p_rows )
    {
        // The result runs parallel to p_rows, with null wherever no resource is known. p_rows must
        // not be null.
        AdaptableResource[] ret = new AdaptableResource[p_rows.length];

        List<String> notFoundIds = new ArrayList<String>();
        List<String> notFoundMarkers = new ArrayList<String>();

        // find the resources that have already been loaded or not found
        for ( int i = 0; i < p_rows.length; i++ )
        {
            // The cache is keyed by PMRow. A hit on NULL_PLACEHOLDER means an earlier lookup found
            // nothing: the slot stays null and no new service call is made.
            AdaptableResource resource = this.i_resultResources.get( p_rows[i] );
            if ( resource == null )
            {
                notFoundIds.add( p_rows[i].getColumn( "job.objid" ) );
                notFoundMarkers.add( p_rows[i].getColumn( "fileversion.marker" ) );
            }
            else
            {
                if ( resource != NULL_PLACEHOLDER )
                {
                    ret[i] = resource;
                }
            }
        }

        // extract the arrays and make a call if there are any missing records
        if ( notFoundIds.size() > 0 )
        {

            final String[] objIds = notFoundIds.toArray( new String[notFoundIds.size()] );
            final String[] markers = notFoundMarkers.toArray( new String[notFoundMarkers.size()] );

            // retrieve the missing resources from the content service
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable( getShell(), c_logger,
                    Messages.getString( "JobHistoryTableComposite.error.loadingJobs" ) ) //$NON-NLS-1$
            {
                @Override
                protected Object run( IProgressMonitor p_monitor ) throws Exception
                {
                    ContentService service = getContentService();
                    AdaptableResource[] resources = service.getAdaptableResources( objIds, markers );
                    return resources;
                }
            };
            // A null result leaves the unresolved slots null and nothing is cached, so the next
            // call for these rows asks the service again.
            AdaptableResource[] resources = (AdaptableResource[]) runnable.runSafely();
            if ( resources != null )
            {
                int counter = 0;
                for ( int j = 0; j < ret.length; j++ )
                {
                    if ( ret[j] == null && this.i_resultResources.get( p_rows[j] ) != NULL_PLACEHOLDER )
                    {
                        // Slots still null, other than rows already cached as not found, are
                        // filled from the service result in order, so that
                        // result must hold one entry per requested id, in the order the ids were
                        // gathered. An empty entry is cached as NULL_PLACEHOLDER so later calls do
                        // not ask the service again for that row.
                        AdaptableResource resource = resources[counter++];
                        if ( resource != null )
                        {
                            this.i_resultResources.put( p_rows[j], resource );
                            ret[j] = resource;
                        }
                        else
                        {
                            this.i_resultResources.put( p_rows[j], NULL_PLACEHOLDER );
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @param row the row being queried
     * @return the resource found via name
     */
    private AdaptableResource findByName( final PMRow row )
    {
        AdaptableResource resource = this.i_foundByPath.get( row );
        // While serverIsDown is set, a row not yet in i_foundByPath returns null without any
        // service call.
        if ( resource == null && !this.serverIsDown )
        {
            final String path = row.getColumn( "jobPath" );

            // find the job by path
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable( getShell(), c_logger,
                    Messages.getString( "JobHistoryTableComposite.error.text.unableToFindByPath" ) ) //$NON-NLS-1$
            {
                @Override
                public Object run( IProgressMonitor p_monitor ) throws Exception
                {
                    return getContentService().getResourceFromPath(
                            getContentService().getRootFolder().getResourcePath().getHierarchyType(), path );
                }
            };

            // A failed lookup and a path that does not exist both come back null here. Both are
            // cached as NULL_PLACEHOLDER, so neither is retried until clear() empties the cache.
            resource = (AdaptableResource) runnable.runSafely();
            if ( resource == null )
            {
                resource = NULL_PLACEHOLDER;
            }
            this.i_foundByPath.put( row, resource );
        }
        return ( resource != NULL_PLACEHOLDER ) ? resource : null;
    }

    /**
     * Perform a query and populate the table.
     * 
     * @param p_filter the filter to use (used to limit scope of query)
     */
    public void query( PMFilter p_filter )
    {
        // Sort settings saved by sortBy override those on the incoming filter. The order was saved
        // as a boolean, so it is read back with Boolean.parseBoolean.
        this.i_filter = p_filter;

        // set the filter's settings on defaults or the most recent selections.
        String sortColumn = this.i_settings.get( getSortColumnKey() );
        if ( sortColumn != null )
        {
            this.i_filter.setSortColumn( sortColumn );
        }
        String sortOrder = this.i_settings.get( getSortOrderKey() );
        if ( sortOrder != null )
        {
            boolean isAscending = Boolean.parseBoolean( sortOrder );
            this.i_filter.setSortOrderAscending( isAscending );
        }

        query();
    }

    /**
     * Perform a query and populate the table.
     */
    public void query()
    {
        // Clearing first drops resources cached for the previous result, because new rows are
        // different map keys.
        clear();

        // determine the number of records based on the table's client area (approximation)
        Rectangle size = this.i_viewer.getTree().getClientArea();
        // Example: a client area 450 pixels high requests 450 / 15 = 30 rows. An area under 15
        // pixels high requests 0.
        int numRecords = size.height / 15; // assumes rows of about 15 pixels
        this.i_filter.setNumRowsRequested( numRecords );

        // determine where the column with the field of interest is and set that column as
        // the sort column
        String orderByField = this.i_filter.getSortColumn();
        TreeColumn orderByColumn = null;
        TreeColumn[] columns = this.i_viewer.getTree().getColumns();
        for ( TreeColumn column : columns )
        {
            // Every column label must have an entry in i_columnsToFields. The labels come from
            // i_columnNames, which the constructor maps in full. A null sort field matches no
            // column.
            String field = this.i_columnsToFields.get( column.getText() );
            if ( field.equals( orderByField ) )
            {
                orderByColumn = column;
                break;
            }
        }
        // A null column removes the sort indicator from the header.
        this.i_viewer.getTree().setSortColumn( orderByColumn );
        this.i_viewer.getTree().setSortDirection(
                ( this.i_filter.isSortOrderAscending() ) ? ( SWT.UP ) : ( SWT.DOWN ) );

        // ascertain the job id if the parameter was specified
        if ( this.i_filter.useJobInEditor() )
        {

            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // The Job History view must be open in the active page, or viewPart is null.
            IViewPart viewPart = workbenchWindow.getActivePage().findView( "com.qualara.mgmt.prms.ui.status.JobHistoryView" );
            IEditorPart editorPart = viewPart.getSite().getPage().getActiveEditor();

            // With no job editor active, the method returns after clear(), so the table stays
            // empty and no input is set.
            if ( !( editorPart instanceof PrmsClusterEditor ) )
            {
                String title = Messages.getString( "JobHistoryTableComposite.messagebox.title.noActiveJob" ); //$NON-NLS-1$
                String text = Messages.getString( "JobHistoryTableComposite.messagebox.text.noActiveJob" ); //$NON-NLS-1$
                MessageDialog.openInformation( workbenchWindow.getShell(), title, text );
                return;
            }

            PrmsClusterEditor editor = (PrmsClusterEditor) editorPart;
            AdaptableJob job = editor.getJob();
            this.i_filter.setJobName( job.getResourcePath().getValue() );
        }

        // pass off the filter so that constraints from the filter can be leveraged
        this.i_viewer.setInput( this.i_filter );

        // by default, ensure that all actions get the correct enablement
        updateEnablement();
    }

    /**
     * @return the number of items selected
     */
    public int getSelectionCount()
    {
        IStructuredSelection selection = getSelection();
        if ( selection != null )
        {
            return selection.size();
        }
        return 0;
    }

    /**
     * @return the items selected as an IStructuredSelection
     */
    public IStructuredSelection getSelection()
    {
        return (IStructuredSelection) this.i_viewer.getSelection();
    }

    /**
     * @return number of items in tree
     */
    public int getItemCount()
    {
        // This assumes the content provider set in addProviders is still in place.
        PMRow[] rows = ( (JobHistoryDetailsContentProvider) this.i_viewer.getContentProvider() ).getRows();
        return ( rows != null ) ? rows.length : 0;
    }

    /**
     * Convenience method to test if the user selected only jobs for a given operation.
     * 
     * @return if only jobs were selected.
     */
    private boolean onlyJobsSelected()
    {
        // ensure that the size matches the number of jobs
        if ( getSelectionCount() > 0 && getSelectionCount() == getSelectedRows().length )
        {
            return true;
        }
        return false;
    }

    /**
     * Clear the results from the table.
     */
    public void clear()
    {
        // The selection is cleared before the input is dropped. Focus is forced onto the composite
        // before setInput(null).
        this.i_viewer.setSelection( null );
        try
        {
            forceFocus();
            this.i_viewer.setInput( null );
        }
        catch ( SWTException ex )
        {
            MessageDialog
                    .openError( getShell(),
                            Messages.getString( "JobHistoryTableComposite.error.title.clearingJobHistory" ), //$NON-NLS-1$
                            Messages.getString( "JobHistoryTableComposite.error.message.closeandreopen" ) ); //$NON-NLS-1$
        }
        // The caches are emptied even when setInput(null) failed above.
        this.i_resultResources.clear();
        this.i_foundByPath.clear();
    }

    /**
     * Show the selected item in the content explorer view.
     */
    void showInContentExplorer()
    {
        PMRow[] rows = getSelectedRows();
        if ( rows != null && rows.length > 0 && rows[0] != null )
        {
            // With several rows selected, only the first is shown.
            final AdaptableResource resource = findByName( rows[0] );
            if ( resource != null )
            {

                // found the resource, expand content explorer and query
                UIExceptionHandlingRunnable showInViewRunnable = new UIExceptionHandlingRunnable( getShell(), c_logger,
                        Messages.getString( "JobHistoryTableComposite.error.expandingExplorer" ) ) //$NON-NLS-1$
                {

                    @Override
                    protected Object run( IProgressMonitor p_monitor ) throws Exception
                    {
                        // The parent chain is filled in when missing, before the resource is
                        // revealed in the tree.
                        if ( resource.getParent() == null )
                        {
                            getContentService().fillParentChain( resource );
                        }

                        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        RepositoryView viewPart = (RepositoryView) workbenchWindow.getActivePage().findView(
                                "com.qualara.mgmt.content.ui.views.RepositoryView" );
                        // Opens the repository view when it is not already open in the active
                        // page.
                        if ( viewPart == null )
                        {
                            viewPart = (RepositoryView) workbenchWindow.getActivePage().showView( "com.qualara.mgmt.content.ui.views.RepositoryView" );
                        }

                        viewPart.setFocus();

                        // select the resource in the tree
                        viewPart.selectAndReveal( resource );

                        return null;
                    }
                };
                showInViewRunnable.runSafely();
            }
        }
    }

    /**
     * Delete the item; confirm the request with a user if necessary.
     */
    public void deleteHistory()
    {
        // the runnable will prompt for confirmation
        DeleteItemRunnable runnable = new DeleteItemRunnable( getShell() );
        // No refresh happens after a refusal, an empty selection or a failure.
        if ( runnable.runSafely() != null )
        {
            // if anything was deleted, refresh the query
            query();
        }
    }

    /**
     * Cancel the selected job executions.
     */
    public void cancelJobs()
    {
        CancelExecutionRunnable runnable = new CancelExecutionRunnable( getShell() );
        // The query is refreshed even when the cancel failed.
        runnable.runSafely();

        // refresh the query even if the cancel fails
        query();
    }

    /**
     * Opens an editor on the selected item if the user selected a single item.
     */
    public void openEditorOn()
    {
        // ensure that only one item was selected
        if ( getSelectionCount() == 1 )
        {
            Object selection = getSelection().getFirstElement();

            if ( selection instanceof PMLog )
            {
                openLog( (PMLog) selection );
            }
            else if ( selection instanceof ArtifactLocator )
            {
                openArtifact( (ArtifactLocator) selection );
            }
            else if ( selection instanceof PMRow )
            {
                openJob();
            }
            else if ( selection instanceof PMExecutionDetails )
            {
                openJobStep( (PMExecutionDetails) selection );
            }
        }
    }

    /**
     * @param details the job step details we want to find on the canvas.
     */
    private void openJobStep( PMExecutionDetails details )
    {
        PMRow pmRow = details.getParentRow();
        if ( pmRow != null )
        {
            PMRow[] pmRows = new PMRow[]
            { pmRow };

            AdaptableResource[] resources = getResourcesForRows( pmRows );
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView( "com.qualara.mgmt.prms.ui.status.JobHistoryView" );
            // Nothing opens when the parent job cannot be resolved.
            if ( resources[0] != null )
            {
                AbstractOpenActionDelegate.openFileEditor( viewPart, (AdaptableFile) resources[0] );

                // The cast relies on openFileEditor leaving the job editor as the active editor.
                PrmsClusterEditor editor = (PrmsClusterEditor) viewPart.getSite().getPage().getActiveEditor();
                List<EventWrapper> children = editor.getJobDiagram().getChildren();

                // look for the child with the same name as the one given in this Details
                // record
                String jobStepName = details.getEventName();

                // identify the matching item in the canvas and give it to the
                // editor so the canvas will select it.
                Object modelObject = null;
                for ( int i = 0; i < children.size(); i++ )
                {
                    EventWrapper eventWrap = children.get( i );
                    // There is no break, so when several steps share the name, the last one is
                    // selected.
                    if ( jobStepName.equals( eventWrap.getName() ) )
                    {
                        modelObject = eventWrap; // set the new jobstep to be selected
                    }
                }

                if ( modelObject != null )
                {
                    editor.selectGraphContents( modelObject );
                }
            }
        }
    }

    /**
     * Opens the editor on the selected job.
     */
    private void openJob()
    {
        AdaptableResource[] selectedResources = getSelectedResources();
        if ( selectedResources != null && selectedResources.length > 0 && selectedResources[0] != null )
        {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView( "com.qualara.mgmt.prms.ui.status.JobHistoryView" );
            AbstractOpenActionDelegate.openFileEditor( viewPart, (AdaptableFile) selectedResources[0] );
        }
    }

    /**
     * Performs the work needed to open a selected artifact
     * 
     * @param p_locator the artifact locator to open
     */
    private void openArtifact( ArtifactLocator p_locator )
    {
        p_locator.openArtifact();
    }

    /**
     * Opens an editor on the text of the selected log.
     * 
     * @param p_log the selected log
     */
    private void openLog( PMLog p_log )
    {
        String logText = p_log.getLogText();
        PMExecutionDetails parent = p_log.getParent();
        String parentName = parent.getEventName();
        String parentUuid = parent.getUuid();
        IEditorInput editorInput = new JobStepLogEditorInput( logText, parentName, parentUuid );

        // open the log editor
        EditorOpenerRunnable runnable = new EditorOpenerRunnable( getShell(), editorInput );
        runnable.runSafely();
    }

    /**
     * Run the selected job.
     * 
     * @param p_withNotification if <code>true</code> the job will be run with the support of
     *            notifications.
     */
    public void runJob( boolean p_withNotification )
    {
        if ( onlyJobsSelected() )
        {
            // get the associated resource
            AdaptableResource[] selected = getSelectedResources();
            // Only the first selected job is run. The query is then refreshed to show the new
            // execution.
            if ( selected != null && selected.length > 0 && selected[0] != null )
            {

                AdaptableResource resource = selected[0];
                if ( resource != null && resource instanceof AdaptableJob )
                {
                    RunJobActionDelegate.runJob( (AdaptableJob) resource, p_withNotification, getShell() );
                    query();
                }
            }
        }
    }

    /**
     * Run the selected job with options.
     */
    public void runJobWithOptions()
    {
        if ( onlyJobsSelected() )
        {
            // get the associated resource
            AdaptableResource[] selected = getSelectedResources();
            if ( selected != null && selected.length > 0 && selected[0] != null )
            {

                AdaptableResource resource = selected[0];
                if ( resource != null && resource instanceof AdaptableJob )
                {
                    RunJobActionDelegate.runJobWithOptions( (AdaptableJob) resource, getShell() );
                    query();
                }
            }
        }
    }

    /**
     * Re-run the failed iterations (if any) for the selected job execution.
     */
    public void rerunFailedIterations()
    {
        // Enablement is checked again because this can be called directly, not only through the
        // action.
        if ( enableRerunActions() )
        {
            RerunFailedIterations runnable = new RerunFailedIterations( getShell(), getSelectedExecutionDetails() );
            runnable.runSafelyWithMonitor( true );
        }
    }

    /**
     * Download the selected artifact to the chosen destination.
     */
    public void download()
    {
        if ( getSelectionCount() == 1 )
        {
            Object selection = getSelection().getFirstElement();
            if ( selection instanceof ArtifactLocator )
            {
                ArtifactLocator locator = (ArtifactLocator) selection;
                String fileName = locator.getFileName();
                File targetDir = getDownloadTarget( fileName );

                if ( targetDir != null )
                {
                    locator.downloadArtifact( targetDir );
                }
            }
            else if ( selection instanceof PMLog )
            {
                PMLog log = (PMLog) selection;
                String fileName = Messages.getString( "JobHistoryTableComposite.filename.log" ); //$NON-NLS-1$
                File targetDir = getDownloadTarget( fileName );
                if ( targetDir != null )
                {
                    try
                    {
                        // targetDir is the full file path returned by getDownloadTarget, not a
                        // directory. The log text is written as UTF-8.
                        final FileOutputStream theFOS = new FileOutputStream( targetDir.getPath() );
                        final OutputStreamWriter streamWriter = new OutputStreamWriter( theFOS, "UTF8" ); //$NON-NLS-1$

                        final PrintWriter writer = new PrintWriter( streamWriter );
                        writer.print( log.getLogText() );
                        writer.close();
                    }
                    catch ( IOException ex )
                    {
                        c_logger.error( ex.getMessage(), ex );
                        MessageDialog.openError( getShell(), Messages.getString( "JobHistoryTableComposite.menu.download" ), ex.getLocalizedMessage() ); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * @param p_fileName the name of the file to download
     * @return the target file for downloads
     */
    private File getDownloadTarget( String p_fileName )
    {
        String dirName = null;

        DirectoryDialog fileDialog = new DirectoryDialog( getShell(), SWT.OPEN );
        fileDialog.setMessage( Messages.getString( "JobHistoryTableComposite.text.chooseDirectory", //$NON-NLS-1$
                new Object[]
                { p_fileName } ) );

        File targetFile = null;

        boolean isDone = false;
        while ( !isDone )
        {
            // The dialog repeats until the user picks a folder without that file, agrees to
            // replace the file, or cancels. Example: "/tmp " with "x.log" gives "/tmp" +
            // File.separator + "x.log".
            dirName = fileDialog.open();
            if ( dirName != null )
            {
                dirName = dirName.trim();
                dirName = dirName + File.separator + p_fileName;
                targetFile = new File( dirName );
                if ( targetFile.exists() )
                {

                    // if the file exists, ask the user if s/he wants to replace it
                    boolean answer = MessageDialog.openQuestion( getShell(),
                            Messages.getString( "JobHistoryTableComposite.confirm.replace" ), //$NON-NLS-1$
                            Messages.getString( "JobHistoryTableComposite.question.replace", //$NON-NLS-1$
                                    new Object[]
                                    { dirName } ) );
                    if ( answer )
                    {
                        isDone = true;
                    }
                    else
                    {
                        // user doesn't want to replace
                        targetFile = null;
                    }
                }
                else
                {
                    isDone = true;
                }
            }
            else
            {
                // Cancelling the dialog returns null, and the caller then writes nothing.
                isDone = true;
                targetFile = null;
            }
        }

        return targetFile;
    }

    /**
     * Sorts the table by the given column, flipping the sort order if it already is the sort
     * column.
     * 
     * @param p_selectedColumn the label of the column to sort by
     */
    private void sortBy( String p_selectedColumn )
    {
        // figure out the field to use
        String field = this.i_columnsToFields.get( p_selectedColumn );
        // An unmapped label, or a click before any filter is set, changes nothing.
        if ( field != null && this.i_filter != null )
        {
            // determine if the column sort order needs to be flipped
            boolean isAscending = this.i_filter.isSortOrderAscending();
            // Clicking the current sort field again flips the order. Any other field starts
            // ascending. Example: name ascending, then name again gives descending, then status
            // gives ascending.
            if ( this.i_filter.getSortColumn() != null && this.i_filter.getSortColumn().equals( field ) )
            {
                this.i_filter.setSortOrderAscending( !isAscending );
            }
            else
            {
                this.i_filter.setSortColumn( field );
                this.i_filter.setSortOrderAscending( true );
            }

            // ensure that the latest setting are updated in the settings object
            String sortColumnKey = getSortColumnKey();
            String sortOrderKey = getSortOrderKey();
            // These are the values query(PMFilter) reads back on the next query.
            this.i_settings.put( sortColumnKey, this.i_filter.getSortColumn() );
            this.i_settings.put( sortOrderKey, this.i_filter.isSortOrderAscending() );

            // Sorting takes effect only by re-running the query with the filter's new sort
            // settings.
            query();
        }
    }

    /**
     * Updates the enablement status of the buttons as appropriate for the selection.
     */
    void updateEnablement()
    {
        // This stays null unless only jobs are selected. enableOpenEditorActions and
        // enableRunNowActions read it only in their only-jobs branch.
        AdaptableResource[] selectedResources = (AdaptableResource[]) null;

        // find the first job
        if ( onlyJobsSelected() )
        {
            selectedResources = getSelectedResources();
            // When the selection is not only jobs, the previous value is kept.
            this.serverIsDown = isServerDown( selectedResources );
        }

        // delete
        boolean enableDelete = enableDeleteActions();
        this.i_deleteAction.setEnabled( enableDelete );

        // cancel
        boolean enableCancel = enableCancelActions();
        this.i_stopAction.setEnabled( enableCancel );

        // show in explorer
        boolean enableShowInExplorer = enableShowInExplorerActions();
        this.i_showInContentExplorerAction.setEnabled( enableShowInExplorer );

        // open editor
        boolean enableOpenEditor = enableOpenEditorActions( selectedResources );
        this.i_openInJobEditorAction.setEnabled( enableOpenEditor );

        // run
        boolean enableRunJob = enableRunNowActions( selectedResources );
        this.i_runJobAction.setEnabled( enableRunJob );
        this.i_runJobWithOptionsAction.setEnabled( enableRunJob );

        // select in job editor
        boolean enableSelectInJobEditor = enableSelectInJobEditor();
        this.i_selectInJobAction.setEnabled( enableSelectInJobEditor );

        // download artifact
        boolean enableDownload = enableDownload();
        this.i_downloadAction.setEnabled( enableDownload );

        // re-run failed iterations
        boolean enableRerun = enableRerunActions();
        this.i_rerunFailedIterationsAction.setEnabled( enableRerun );

        // inform all listeners that they may need to standardize their enablement
        for ( IEnablementStatusChangedListener listener : this.i_statusListeners )
        {
            listener.enablementChanged();
        }

        // The global select-all and delete handlers follow the new selection and item count.
        retargetActionsOfMenu();
    }

    /**
     * @param selectedResources the resources of the selected rows
     * @return if the server is down, i.e. no resource could be retrieved
     */
    private boolean isServerDown( AdaptableResource[] selectedResources )
    {
        if ( selectedResources != null )
        {
            // the server is considered down only if all selected resources are null
            for ( AdaptableResource res : selectedResources )
            {
                // One resolved resource is enough to count the server as reachable. An all-null
                // array counts as down.
                if ( res != null )
                {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /** @return whether the delete actions are enabled */
    boolean getDeleteActionEnablement()
    {
        return this.i_deleteAction.isEnabled();
    }

    /** @return whether the cancel actions are enabled */
    boolean getCancelActionEnablement()
    {
        return this.i_stopAction.isEnabled();
    }

    /** @return whether the open in job editor actions are enabled */
    boolean getOpenActionEnablement()
    {
        return this.i_openInJobEditorAction.isEnabled();
    }

    /** @return whether the run now actions are enabled */
    boolean getRunActionEnablement()
    {
        return this.i_runJobAction.isEnabled();
    }

    /** @return whether the rerun now actions are enabled */
    boolean getRerunActionEnablement()
    {
        return this.i_rerunFailedIterationsAction.isEnabled();
    }

    /**
     * Is a step selected whose parent corresponds to a currently selectable job<br>
     * 
     * @return <code>true</code>: selected execution details object refers to a job step of an
     *         accessible job.
     */
    public boolean enableSelectInJobEditor()
    {
        // Enabled only when exactly one execution-detail record is selected and its parent job row
        // resolves to a resource.
        if ( ( getSelectionCount() == 1 ) && ( getSelection().getFirstElement() instanceof PMExecutionDetails ) )
        {
            PMExecutionDetails details = (PMExecutionDetails) getSelection().getFirstElement();
            if ( details.getParent() instanceof PMRow )
            {
                PMRow[] rows =
                { (PMRow) details.getParent() };
                AdaptableResource[] resources = getResourcesForRows( rows );
                if ( resources[0] != null )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return whether the download actions are enabled */
    public boolean enableDownload()
    {
        if ( this.getSelectionCount() == 1 )
        {
            Object selection = this.getSelection().getFirstElement();
            if ( ( selection instanceof PMLog )
                    || ( ( selection instanceof ArtifactLocator ) && "spsscr"
                            .equals( ( (ArtifactLocator) selection ).getScheme() ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /** @return whether the delete actions are enabled */
    public boolean enableDeleteActions()
    {
        // retrieve the selected rows and ensure all jobs are selected
        PMRow[] rows = getSelectedRows();
        // Deleting requires a selection of job rows only and the job-run capability.
        boolean canDelete = onlyJobsSelected() && userHasCapabilities( JOB_RUN_CAPS );

        // verify that the states of the selected rows correspond to deletion-allowed
        // states meaning that a) all of the jobs selected have a delete-able state.
        if ( canDelete )
        {
            canDelete = true;
            for ( PMRow row : rows )
            {
                String state = row.getColumn( "eventexe.state" );
                // One selected row outside the deletable states disables Delete for the whole
                // selection.
                canDelete = canDelete && this.i_deletableStates.contains( state );
            }

            // b) that the user has delete permission on the selected jobs
            if ( canDelete )
            {
                // The loop stops at the first row the user may not delete. findByName may call the
                // server for each row not yet cached.
                for ( int i = 0, rowsSelected = rows.length; i < rowsSelected && canDelete; i++ )
                {
                    AdaptableResource resource = findByName( rows[i] );
                    canDelete = ( resource != null && resource != NULL_PLACEHOLDER ) && resource.getCanDelete();
                }
            }
        }

        return canDelete;
    }

    /** @return whether the cancel actions are enabled */
    public boolean enableCancelActions()
    {
        // ensure that only jobs were selected
        boolean canCancel = onlyJobsSelected();
        if ( canCancel )
        {

            // ensure that all selected items are cancelable
            PMRow[] rows = getSelectedRows();
            // The state check comes before the capability check, so a non-cancelable row disables
            // Stop without a server call.
            for ( PMRow row : rows )
            {
                String state = row.getColumn( "eventexe.state" );
                if ( !this.i_cancelableStates.contains( state ) )
                {
                    canCancel = false;
                    break;
                }
            }

            // ensure that the user has the proper capabilities (job edit and schedules)
            if ( canCancel )
            {
                canCancel = userHasCapabilities( JOB_EDIT_AND_SCHEDULES );
            }
        }
        return canCancel;
    }

    /** @return whether the show in explorer actions are enabled */
    public boolean enableShowInExplorerActions()
    {
        // Enabled only for a single job row whose path still resolves.
        if ( getSelectionCount() == 1 && onlyJobsSelected() )
        {
            // only enable if the job currently exists (non-null or not placeholder)
            if ( findByName( getSelectedRows()[0] ) != null )
            {
                return true;
            }
        }
        return false;
    }

    /** @return whether the open in job editor actions are enabled */
    public boolean enableOpenEditorActions( AdaptableResource[] p_selectedResources )
    {
        // if only jobs were selected, ensure that the job edit capability is available
        if ( onlyJobsSelected() )
        {
            // Requires exactly one selected job that resolves to a resource, plus the job-edit
            // capability.
            return ( p_selectedResources.length == 1 && p_selectedResources[0] != null && userHasCapabilities( JOB_EDIT_CAPS ) ) ? true
                    : false;
        }

        // user selected a non-job - allow the action access
        else if ( getSelectionCount() == 1 )
        {
            Object selection = getSelection().getFirstElement();
            // Logs and artifacts with a matching scheme are allowed without a capability check.
            // enableDownload uses the same test, so keep the two in step.
            if ( ( selection instanceof PMLog )
                    || ( ( selection instanceof ArtifactLocator ) && "spsscr"
                            .equals( ( (ArtifactLocator) selection ).getScheme() ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /** @return whether the run now actions are enabled */
    public boolean enableRunNowActions( AdaptableResource[] p_selectedResources )
    {
        // ensure that one job was selected and only one item is selected
        if ( onlyJobsSelected() )
        {
            // ensure that the selected job is in the right state
            PMRow[] rows = getSelectedRows();
            // Running is offered for one row only, and only in a runnable state.
            if ( rows.length == 1 )
            {
                String state = rows[0].getColumn( "eventexe.state" );
                if ( this.i_runnableStates.contains( state )
                        && ( p_selectedResources.length == 1 && p_selectedResources[0] != null ) )
                {
                    // ensure that the user has the proper capabilities
                    return userHasCapabilities( JOB_RUN_CAPS );
                }
            }
        }
        return false;
    }

    /** @return whether the rerun failed iterations actions are enabled */
    public boolean enableRerunActions()
    {
        IStructuredSelection selection = getSelection();
        // Every selected element must be an iterative execution-detail record. A mixed selection
        // disables rerun.
        if ( selection == null || selection.size() <= 0 )
        {
            return false;
        }

        Iterator<Object> iter = selection.iterator();
        while ( iter.hasNext() )
        {
            Object next = iter.next();
            if ( !( next instanceof PMExecutionDetails ) )
            {
                return false;
            }

            PMExecutionDetails details = (PMExecutionDetails) next;
            if ( details.isIterative() == false )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Retrieve the capabilities service and test that the user has all of the input
     * capabilities.
     * 
     * @param p_caps strings including "/" and the root
     * @return if the user may perform the capability
     */
    private boolean userHasCapabilities( final String[] p_caps )
    {
        UIExceptionHandlingRunnable checker = new UIExceptionHandlingRunnable( getShell(), c_logger,
                Messages.getString( "JobHistoryTableComposite.error.text.unableToDetermineCapabilities" ) ) //$NON-NLS-1$
        {
            @Override
            public Object run( IProgressMonitor p_monitor ) throws Exception
            {
                CapabilitiesService service = getCapabilitiesService();
                // Every capability in p_caps must hold. A missing service, or a failed check (null
                // result), gives false.
                boolean hasCaps = service != null;
                if ( service != null )
                {
                    for ( String cap : p_caps )
                    {
                        hasCaps = hasCaps && service.hasCapability( JobHistoryTableComposite.this.i_filter.getServer().getUser(), cap );
                    }
                }
                return hasCaps;
            }
        };
        Boolean result = (Boolean) checker.runSafely();
        return ( result != null ) ? result.booleanValue() : false;
    }

    /**
     * Retargets the global select-all and delete actions of the view to this composite.
     */
    private void retargetActionsOfMenu()
    {
        IActionBars actionBars = getActionBars();

        // Make sure that the select-all action is launched if this view has any items.
        retargetSelectAllAction( actionBars );

        // delete is enabled (and handled) if the tree has some selection
        retargetDeleteAction( actionBars );
    }

    /**
     * Select all of the items in the tree.
     */
    private void selectAllItems()
    {
        // selectAll sends no selection event, so the delete handler is retargeted here directly.
        this.i_viewer.getTree().selectAll();

        // also ensure that the delete action is enabled.
        IActionBars actionBars = getActionBars();
        retargetDeleteAction( actionBars );
    }

    /**
     * @return the job history actions bars.
     */
    private IActionBars getActionBars()
    {
        // The action bars are looked up once and cached. The Job History view must be open in the
        // active page on the first call.
        if ( this.i_actionBars == null )
        {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView( "com.qualara.mgmt.prms.ui.status.JobHistoryView" );
            this.i_actionBars = viewPart.getViewSite().getActionBars();
        }
        return this.i_actionBars;
    }

    /**
     * Sets the global delete handler to delete the selected history if the tree has a
     * selection, otherwise clears it.
     * 
     * @param p_actionBars the action bars to update
     */
    private void retargetDeleteAction( IActionBars p_actionBars )
    {
        if ( getSelectionCount() > 0 )
        {
            // The global delete handler is installed only while something is selected. Otherwise
            // it is removed.
            p_actionBars.setGlobalActionHandler( "delete", new Action()
            {
                @Override
                public void run()
                {
                    if ( enableDeleteActions() )
                    {
                        deleteHistory();
                    }
                }
            } );
        }
        else
        {
            p_actionBars.setGlobalActionHandler( "delete", null );
        }
        // updateActionBars makes the changed handler take effect.
        p_actionBars.updateActionBars();
    }

    /**
     * Sets the global select-all handler to select all items of the tree if it has any items,
     * otherwise clears it.
     * 
     * @param p_actionBars the action bars to update
     */
    private void retargetSelectAllAction( IActionBars p_actionBars )
    {
        // Select-all is offered only while the tree has rows.
        if ( getItemCount() > 0 )
        {
            p_actionBars.setGlobalActionHandler( "selectAll", new Action()
            {
                @Override
                public void run()
                {
                    selectAllItems();
                }
            } );
        }
        else
        {
            p_actionBars.setGlobalActionHandler( "selectAll", null );
        }
        p_actionBars.updateActionBars();
    }
}
