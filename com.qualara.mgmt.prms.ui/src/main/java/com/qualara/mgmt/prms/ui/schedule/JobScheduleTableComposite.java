package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.IEnablementStatusChangedListener;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.AbstractPagedQueryContentProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.actions.MessageDrivenJobActionDelegate;
import com.qualara.mgmt.prms.ui.actions.RunJobActionDelegate;
import com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegate;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.status.JobHistoryDetailsView;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.Schedule;
import com.qualara.repository.RepositoryException;
import com.qualara.repository.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The content of the Job Schedule view.  It consists of a combination of a multi-select table view,
 * along with a context menu.  This menu provides several actions that can be performed on the file entries.  These
 * actions are enabled/disabled based on the current selection.  This class also contains a lot of the control logic
 * for the Job Schedule view.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobScheduleTableComposite extends Composite implements IScheduleFetcher {
    // The logger for this class
    static final Logger c_logger = Logger.getLogger(JobScheduleTableComposite.class);
    
    // PRM capabilities
    private static final String[] OPEN_JOB_CAPABILITIES = new String[]{"prms/jobedit"};
    private static final String[] RUN_JOB_CAPABILITIES = new String[]{"prms/jobrun"};
    private static final String[] DELETE_CAPABILITIES = new String[]{"prms/schedules"};
    private static final String[] EDIT_CAPABILITIES = new String[]{"prms/schedules"};
    private static final String[] OPEN_JOB_HISTORY_CAPABILITIES = new String[]{"prms/jobrun"};
    
    // The column headings that can be viewed in the table
    private static final String COL_IMAGE = "";
    private static final String COL_TYPE = Messages.getString("JobScheduleTableComposite.column.text.type");
    private static final String COL_NAME = Messages.getString("JobScheduleTableComposite.column.text.jobName");
    private static final String COL_LABEL = Messages.getString("JobScheduleTableComposite.column.text.versionLabel");
    private static final String COL_SUMMARY = Messages.getString("JobScheduleTableComposite.column.text.scheduleSummary");
    private static final String COL_START = Messages.getString("JobScheduleTableComposite.column.text.nextStart");
    private static final String COL_RUN = Messages.getString("JobScheduleTableComposite.column.text.lastRun");
    private static final String COL_STATUS = Messages.getString("JobScheduleTableComposite.column.text.lastRunStatus");
    private static final String COL_USER = Messages.getString("JobScheduleTableComposite.column.text.user");
    
    // An AdaptableJob constant NULL placeholder
    private static final AdaptableJob NULL_PLACEHOLDER = new AdaptableJob(null, null, null);
    
    // The mapping from the column headings used in the table, to the data used to populate the column
    Map<String,String> i_columnsToFields;
    // The list of Change listeners
    List<IEnablementStatusChangedListener> i_statusListeners;
    // The UI viewer of the table data
    TableViewer i_viewer;
    // The filter that was used to produce the data in the table
    PMFilter i_filter;
    // The Workbench Part Site
    IWorkbenchPartSite i_site;
    
    /**
     * A UIExceptionHandlingRunnable that is used to perform multiple delete action on the table rows that are
     * currently selected.
     */
    private class DeleteItemRunnable extends UIExceptionHandlingRunnable {
    	
    	/**
    	 * Construct the delete runnable
    	 * 
    	 * @param shell - the parent shell
    	 */
        DeleteItemRunnable(Shell shell) {
            super(shell, c_logger, Messages.getString("JobScheduleTableComposite.error.text.cannotDelete"));
        }
        
        /**
         * Perform the delete operation
         */
        protected Object run(IProgressMonitor monitor) throws Exception {
            // Non-null only when the user confirmed and the delete call returned. deleteSchedule
            // re-queries only on a non-null result, so a cancel leaves the table as it is.
            PMRow[] rows = getSelectedRows();
            if (rows != null && rows.length > 0) {
                if (confirmDeleteItem()) {
                    String[] scheduleIds = new String[rows.length];
                    int counter = 0;
                    for (PMRow row : rows) {
                        // See if this is a regular schedule
                        String trigId = row.getColumn("schedule.objid");
                        // A row carries either a regular schedule id or a message-driven id. The
                        // regular id wins when both are present and non-empty.
                        if (trigId == null || trigId.length() == 0) {
                            // See if this is a msg driven schedule
                            trigId = row.getColumn("messagedriven.objid");
                        }
                        scheduleIds[counter++] = trigId;
                    }
                    
                    // All selected schedules are deleted in a single call.
                    getProcessManagementService().deleteSchedules(scheduleIds);
                    return new Object();
                }
            }
            return null;
        }
        
        /**
         * Verifies with the user that the table rows should be deleted.
         * Opens a SWT message box to ask the user.
         * 
         * @return true if the user has confirmed the deletion of the rows
         */
        private boolean confirmDeleteItem() {
            int dialogStyle = SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL;
            Shell shell = getShell();
            String title = Messages.getString("JobScheduleTableComposite.messagebox.title.confirmDelete"); //$NON-NLS-1$
            int selectionCount = getSelectionCount();
            String text = null;
            // The count comes from the raw selection size, so any number other than one uses the
            // plural message.
            if (selectionCount != 1) {
                text = Messages.getString("JobScheduleTableComposite.messagebox.text.deleteAllSchedules", new String[]{new Integer(selectionCount).toString()});
            } else {
                text = Messages.getString("JobScheduleTableComposite.messagebox.text.deleteSelectedSchedule");
            }
            MessageBox msgBox = new MessageBox(shell, dialogStyle);
            msgBox.setText(title);
            msgBox.setMessage(text);
            int answer = msgBox.open();
            // Only OK confirms. Cancel and closing the box both return false.
            if (SWT.OK == answer) {
                return true;
            }
            return false;
        }
    }
    // A flag to determine if the server is down
    private boolean serverIsDown = false;
    
    // The settings 
    private IDialogSettings i_settings;
    
    // The names of the columns
    private String[] i_columnNames = {COL_IMAGE, COL_TYPE, COL_NAME, COL_LABEL, COL_SUMMARY, COL_START, COL_RUN, COL_STATUS, COL_USER};
    // The sortability of each of the columns
    private boolean[] i_columnSortable = {false, true, true, true, true, true, true, true, true};
    // The Delete Action
    private Action i_deleteAction;
    // The Show in Repository Explorer Action
    private Action i_showInContentExplorerAction;
    // The Run Job Action
    private Action i_runJobAction;
    // The Run Job with Options Action
    private Action i_runJobWithOptionsAction;
    // The Open in Job Editor Action
    private Action i_openInJobEditorAction;
    // The Open Scheduler Action
    private Action i_openInJobSchedulerAction;
    // The Open History View Action
    private Action i_openInJobHistoryAction;
    // The Show Errors Action
    private Action i_showErrorMessageAction;
    // The Sort Actions
    private Action[] i_sortActions;
    // The map of rows to resources
    Map<PMRow,AdaptableResource> i_resultResources;
    // The map of rows to resources founds by path
    Map<PMRow,AdaptableResource> i_foundByPath;
    // The Action Bars for the View
    private IActionBars i_actionBars;
    
    /**
     * 
     * Construct the Table View Composite.
     * 
     * @param parent - the parent Composite
     * @param style - the style of the table viewer
     * @param settings - the settings to use for the table viewer
     */
    public JobScheduleTableComposite(Composite parent, int style, IDialogSettings settings) {
    	// Without a site the Open History action stays disabled.
    	this(parent, style, settings, null);
    }

    /**
     * 
     * Construct the Table View Composite.
     * 
     * @param parent - the parent Composite
     * @param style - the style of the table viewer
     * @param settings - the settings to use for the table viewer
     * @param site - the workbench part site 
     */
    public JobScheduleTableComposite(Composite parent, int style, IDialogSettings settings, IWorkbenchPartSite site) {
        super(parent, style);
        
        // One sort action for each column except the image column
        i_sortActions = new Action[i_columnNames.length - 1];
        
        // Set the part site
        i_site = site;
        
        // Set the settings for the table viewer
        i_settings = settings;
        
        // Set up the map to store Row/Resource mappings
        i_resultResources = new HashMap<PMRow, AdaptableResource>();
        
        // Set up the map to store the resources found by path
        i_foundByPath = new HashMap<PMRow, AdaptableResource>();
        
        // Set up the status listeners list
        i_statusListeners = new ArrayList<IEnablementStatusChangedListener>();
        
        // Set up the Column/Field mappings
        i_columnsToFields = new HashMap<String, String>();
        i_columnsToFields.put(COL_IMAGE, "fileversion.marker");
        // The Type column maps to the schedule id so it has a field and can be sorted.
        i_columnsToFields.put(COL_TYPE, "schedule.objid"); // just to avoid unsortable types
        i_columnsToFields.put(COL_NAME, "jobPath");
        i_columnsToFields.put(COL_LABEL, "usesfiledep.label");
        i_columnsToFields.put(COL_SUMMARY, "trigger.summary");
        i_columnsToFields.put(COL_START, "next.trigger");
        i_columnsToFields.put(COL_RUN, "lastrun.startDateTime");
        i_columnsToFields.put(COL_STATUS, "lastrun.status");
        i_columnsToFields.put(COL_USER, "credentials.name");        
        
        // Create the actions for the view
        createActions();
        
        // Create the viewer
        createViewer();
        
        // Add the providers to the viewer
        addProviders();
        
        // Add the listeners to the viewer
        addListeners();

        // Add the context menu support
        addContextMenu();
    }
    
    /**
     * Add the context menu support for the viewer
     */
    private void addContextMenu() {
        // set up the "sort by" submenu
        MenuManager sortSubmenu = new MenuManager(Messages.getString("JobScheduleTableComposite.menu.text.sortby"));
        for (Action action : i_sortActions) {
            sortSubmenu.add(action);
        }
        
        // set up the context menu
        MenuManager mgr = new MenuManager();
        mgr.add(i_openInJobEditorAction);
        mgr.add(i_openInJobSchedulerAction);
        mgr.add(i_openInJobHistoryAction);
        mgr.add(new Separator());
        mgr.add(i_showInContentExplorerAction);
        mgr.add(i_showErrorMessageAction);
        mgr.add(new Separator());
        mgr.add(i_deleteAction);
        mgr.add(i_runJobAction);
        mgr.add(i_runJobWithOptionsAction);
        mgr.add(new Separator());
        mgr.add(sortSubmenu);
        
        final Table table = i_viewer.getTable();
        table.setMenu(mgr.createContextMenu(table));
    }
    
    /**
     * Add the listeners for the viewer
     */
    private void addListeners() {
        final Table table = i_viewer.getTable();
        
        // Add the double click open in scheduler support
        table.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                // A double click opens the scheduler only when its menu action would be enabled.
                if (enableOpenSchedulerActions()) {
                    openInScheduleEditor();
                }
            }
        });
        
        // Add the selection support for the table
        table.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                updateEnablement();
            }
            public void widgetSelected(SelectionEvent e) {
                updateEnablement();
            }
        });
        
        // Add the delete key support 
        table.addKeyListener(new KeyAdapter() {
        	/**
        	 * Adds support for removing a schedule if the DEL key is pressed,
        	 * and for selecting all rows with CTRL+A.
        	 */
            public void keyReleased(KeyEvent e) {
                // Deletion happens on key release and only when the delete action would be enabled
                // for the current selection.
                if (e.keyCode == SWT.DEL && enableDeleteActions()) {
                    deleteSchedule();
                }
                // The state mask must be exactly CTRL, so Ctrl+Shift+A is ignored. SWT reports
                // letter keys as lowercase characters.
                if (e.stateMask == SWT.CTRL && e.keyCode == 'a') {
                    table.selectAll();
                }
            }
        });
    }
    
    /**
     * Add the providers to the viewer
     */
    private void addProviders() {
        // Establish the content provider for the table viewer
        JobScheduleDetailsContentProvider contentProvider = new JobScheduleDetailsContentProvider(getShell(), i_viewer);
        i_viewer.setContentProvider(contentProvider);
        
        // Establish the label provider for the table viewer
        ITableLabelProvider labelProvider = new JobScheduleDetailsLabelProvider();
        i_viewer.setLabelProvider(labelProvider);
    }
    
    /**
     * Create the viewer, and set-up columns and column behaviors
     */
    private void createViewer() {
        setLayout(new GridLayout(1, false));
        
        // Create table styles
        int style = SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;
        Table table = new Table(this, style);
        i_viewer = new TableViewer(table);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
        // Set up the layout for the table used to display the table viewer
        TableLayout layout = new TableLayout();
        table.setLayout(layout);

        // get the selection listener for the table viewer
        SelectionListener columnHeaderListener = getSelectionListener();
        
        // Get the control listener for the table viewer
        ControlListener controlListener = getControlListener();
        
        // Establish each of the columns in the table viewer
        TableColumn[] columns = new TableColumn[i_columnNames.length];
        int[] positions = new int[i_columnNames.length];
        for (int i=0; i<i_columnNames.length; i++) {
            columns[i] = new TableColumn(table, SWT.NONE);
            columns[i].setData(new Integer(i));
            final String colName = i_columnNames[i];
            columns[i].setText(colName);
            columns[i].setResizable(true);
            columns[i].setMoveable(true);
            if (i_columnSortable[i]) {
                columns[i].addSelectionListener(columnHeaderListener);
            } else {
                // The image column gets an information dialog instead of sorting.
                columns[i].addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        MessageDialog.openInformation(getShell(), Messages.getString("JobScheduleTableComposite.dialog.title.unsortableColumn"), 
                                Messages.getString("JobScheduleTableComposite.dialog.message.unsortableColumn"));
                    }
                });
            }
            // positions maps display slot to column index, e.g. stored position 3 for column 5
            // gives positions[3] = 5. setColumnOrder expects each index exactly once, so stored
            // positions must not repeat.
            positions[getColumnPosition(i)] = i;
            columns[i].addControlListener(controlListener);
            layout.addColumnData(getColumnLayoutData(i));
        }
        // Set the column order
        table.setColumnOrder(positions);
    }
    
    /**
     * Gets the position of the column in the table.  This value is stored in the settings based upon a 
     * key generated by the column index.
     * 
     * @param column - the index to the column to check
     * @return the stored position of the given index column, or the index itself if none is stored
     */
    private int getColumnPosition(int column) {
        String key = getColumnPositionKey(column);
        try {
        	// Get the integer position in the table
            int position = i_settings.getInt(key);
            return position;
        } catch (NumberFormatException e) {
            // no worries!
        }
        return column;
    }
    
    /**
     * Gets the ColumnLayoutData for the column with the given index.
     * 
     * @param column - the index of the column whose layout data is being retrieved.
     * @return the ColumnLayoutData for the given index value column
     */
    private ColumnLayoutData getColumnLayoutData(int column) {
        String key = getColumnWidthKey(column);
        try {
            int pixels = i_settings.getInt(key);
            return new ColumnPixelData(pixels);
        } catch (NumberFormatException e) {
            // no worries!
        }
        // With nine columns the default weight is 100/9 = 11 for each data column and 5 for the
        // image column. A stored pixel width from a previous resize takes precedence over these
        // weights.
        int defaultWeight = column == 0 ? 5 : 100/i_columnNames.length;
        return new ColumnWeightData(defaultWeight);
    }
    
    /**
     * Gets the key to use to store the position of a given column.
     * 
     * @param column - the index to the column for the Key to be retrieved
     * @return a String key to the "position" value
     */
    private String getColumnPositionKey(int column) {
        String key = getColumnKey(column) + "position";
        return key;
    }
    
    /**
     * Gets the key to use to store the width value of a column.
     * 
     * @param column - the index to the column for the Key to be retrieved
     * @return a String key to the "width" value
     */
   private String getColumnWidthKey(int column) {
        String key = getColumnKey(column) + "width";
        return key;
    }

   /**
    * Gets the base key to use to retrieve a value from the settings based on the column index.
    * 
    * @param column - the index to the column for the Key to be retrieved
    * @return a String containing the base key
    */
   private String getColumnKey(int column) {
        // For column 2 the width key is the class name followed by ".columns.2.width". Because the
        // prefix uses getClass(), a subclass reads and writes its own settings.
        return getSettingsPrefix() + "columns." + column + ".";
    }

   /**
    * Gets the prefix to use for any settings/keys for the table viewer.
    */
   private String getSettingsPrefix() {
       return this.getClass().getName() + ".";
   }

    /**
     * Provides the Control Listener for the columns of the table viewer, which stores
     * column positions and widths in the settings.
     * 
     * @return the adapted Control Listener
     */
    private ControlListener getControlListener() {
        return new ControlAdapter() {
            public void controlMoved(ControlEvent e) {
            	// Only move columns
                if (e.getSource() instanceof TableColumn) {
                    TableColumn column = (TableColumn)e.getSource();
                    int index = ((Integer)column.getData()).intValue();
                    Table table = i_viewer.getTable();
                    int[] order = table.getColumnOrder();
                    int newPosition = -1;
                    // getColumnOrder is a permutation of the column indices, so iterating its
                    // values visits every index exactly once. For order {0,3,1,2} and index 1 the
                    // stored position is 2.
                    for (int position : order) {
                        if (order[position] == index) {
                            newPosition = position;
                            break;
                        }
                    }
                    // Stored per column index, which stays fixed in the column data while its
                    // display position changes.
                    i_settings.put(getColumnPositionKey(index), newPosition);
                }
            }
            public void controlResized(ControlEvent e) {
            	// Only resize columns
                if (e.getSource() instanceof TableColumn) {
                    TableColumn column = (TableColumn)e.getSource();
                    // Widths are stored in pixels, so the next start uses a fixed pixel width
                    // instead of the default weight.
                    int width = column.getWidth();
                    int index = ((Integer)column.getData()).intValue();
                    i_settings.put(getColumnWidthKey(index), width);
                }
            }
            
        };
    }

    /**
     * Gets the Selection Listener for the column headers of the table viewer, which sorts by the 
     * selected column.
     * 
     * @return the Selection Listener adapted from a SelectionAdapter
     */
    private SelectionListener getSelectionListener() {
        SelectionListener columnHeaderListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                IContentProvider contentProvider = i_viewer.getContentProvider();
                // Header clicks only sort when the content provider is a paged query provider,
                // whose rows come from the filter's query.
                if (contentProvider instanceof AbstractPagedQueryContentProvider) {
                    TableColumn column = (TableColumn)e.widget;
                    String selectedColumn = column.getText();
                    sortBy(selectedColumn);
                }
            }
        };
        return columnHeaderListener;
    }
    
    /**
     * Get the key to use to store the sorting order direction in the settings.
     * 
     * @return the String key of the sort order setting.
     */
    private String getSortOrderKey() {
        // The prefix already ends with a dot, so this key holds two dots in a row. Changing the
        // format would orphan values already stored in the settings.
        return getSettingsPrefix() + ".sortOrderAscending";
    }
    
    /**
     * Get the key to use to store the column to use to sort by.
     * 
     * @return the String key of the sort column setting.
     */
    private String getSortColumnKey() {
        // Same key format as the sort order key. Both must stay in step with the values written in
        // sortBy.
        return getSettingsPrefix() + ".sortColumn";
    }
    
    /**
     * Create each of the actions for the table viewer.
     */
    private void createActions() {
    	// Show in Content Explorer
        i_showInContentExplorerAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.selectJob")) {
			public void run() {
				showInContentExplorer();
			}
        };
        i_showInContentExplorerAction.setEnabled(false);

        // Delete Schedule
        i_deleteAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.deleteSchedule")) {
            public void run() {
                deleteSchedule();
            }
        };
        i_deleteAction.setEnabled(false);

        // Run Job
        i_runJobAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.runJob")) {
            public void run() {
                runJob( true );
            }
        };
        i_runJobAction.setEnabled(false);

        // Run Job with Options
        i_runJobWithOptionsAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.runJobWithOptions")) {
            public void run() {
                runJobWithOptions();
            }
        };
        i_runJobWithOptionsAction.setEnabled(false);

        // Open in Job Editor
        i_openInJobEditorAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.openInJobEditor")) {//$NON-NLS-1$
            public void run() {
                openInJobEditor();
            }
        };
        i_openInJobEditorAction.setEnabled(false);
 
        // Open in Job Scheduler
        i_openInJobSchedulerAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.openInJobScheduler")) {//$NON-NLS-1$
            public void run() {
                openInScheduleEditor();
            }
        };
        i_openInJobSchedulerAction.setEnabled(false);

        // Open in Job History
        i_openInJobHistoryAction = new Action(Messages.getString("JobScheduleTableComposite.action.text.openInJobHistory")) {//$NON-NLS-1$
            public void run() {
                openHistoryViewOn();
            }
        };
        i_openInJobHistoryAction.setEnabled(false);
        
        // Sort by...
        for (int i=0; i<i_sortActions.length; i++) {
            final int index = i;
            // index+1 skips the image column, keeping sort action i in step with column i+1.
            final String actionName = i_columnNames[index+1];
            i_sortActions[index] = new Action(actionName) {
                public void run() {
                    sortBy(i_columnNames[index+1]);
                }
            };
        }
        
        // show Error Messages
        i_showErrorMessageAction = new Action(Messages.getString("JobScheduleTableComposite.menu.text.showerrors")) {
            public void run() {
                showErrorMessages();
            }
        };
    }
    
    /**
     * Adds a SelectionListener to the viewer containing the table objects.
     * 
     * @param listener - the SelectionListener to be added.
     */
    public void addSelectionListener(SelectionListener listener) {
        i_viewer.getTable().addSelectionListener(listener);
    }
    
    /**
     * Adds a Enablement Status Changed Listener to the viewer containing the table objects.
     * 
     * @param listener - the Enablement Status Changed Listener to be added.
     */
    public void addEnablementStatusChangedListener(IEnablementStatusChangedListener listener) {
        i_statusListeners.add(listener);
    }
    
    /**
     * Query the viewer to get a list of current Schedules.
     * 
     * @param filter - the filter used to restrict the query data.
     */
    public void query(PMFilter filter) {
        i_filter = filter;
        // The stored sort column and direction override those of the given filter.
        String sortColumn = i_settings.get(getSortColumnKey());
        if (sortColumn != null) {
            sortColumn = validateSortColumn(sortColumn);
            i_filter.setSortColumn(sortColumn);
        }
        String sortOrder = i_settings.get(getSortOrderKey());
        if (sortOrder != null) {
            boolean isAscending = Boolean.parseBoolean(sortOrder);
            i_filter.setSortOrderAscending(isAscending);
        }
        query();
    }
    
    /**
     * Maps a stored sort column name to the field name used by the table.
     * 
     * @param sortColumn - the string value of the column being checked.
     * @return the field name to sort by
     */
    private String validateSortColumn(String sortColumn) {
        // Maps stored sort column names to the field names now held in i_columnsToFields, so a
        // stored sort still finds its column. Any other value is passed through unchanged.
        if (sortColumn.equals("schedule.frequency")) {
            return "trigger.summary";
        } else if (sortColumn.equals("schedule.nextScheduledTime")) {
            return "next.trigger";
        } else if (sortColumn.equals("eventexe.executionSuccess")) {
            return "lastrun.status";
        } else if (sortColumn.equals("eventexe.startDateTime")) {
            return "lastrun.startDateTime";
        }
        return sortColumn;
    }

    /**
     * Query the viewer to get a (new) list of current Schedules.  It must detect if the filter 
     * will use a job that must be currently active in the Job Editor.  If it is needed, and the 
     * Job Editor is not active, a "No active job" MessageBox will be used to show that a Job
     * needs to be in focus.
     */
    public void query() {
        clear();
        
        // Determine how many records can be retrieved, based on the size of the view that the table resides in.
        Rectangle size = i_viewer.getTable().getClientArea();
        // One requested row per 15 pixels of client height, so a 300-pixel area asks for 20 rows.
        // A table not yet laid out has height 0 and asks for 0 rows.
        int numRecords = size.height/15;
        i_filter.setNumRowsRequested(numRecords);
        
        // Keep track of the column that is used for ordering the content
        String orderByField = i_filter.getSortColumn();
        TableColumn orderByColumn = null;
        TableColumn[] columns = i_viewer.getTable().getColumns();
        // Finds the column whose mapped field is the current sort field. If none matches,
        // setSortColumn(null) removes the sort indicator.
        for (TableColumn column : columns) {
            String field = i_columnsToFields.get(column.getText());
            if (field != null && field.equals(orderByField)) {
                orderByColumn = column;
                break;
            }
        }
        i_viewer.getTable().setSortColumn(orderByColumn);
        
        // Set the sort order
        i_viewer.getTable().setSortDirection(i_filter.isSortOrderAscending() ? SWT.UP : SWT.DOWN);
        
        //  Double check and verify that all filter information is available
        if (i_filter.useJobInEditor()) {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView");
            IEditorPart editorPart = viewPart.getSite().getPage().getActiveEditor();
            if (editorPart instanceof PrmsClusterEditor) {
            	// Get the job's resource path
                PrmsClusterEditor editor = (PrmsClusterEditor)editorPart;
                AdaptableJob job = editor.getJob();
                i_filter.setJobName(job.getResourcePath().getValue());
            } else {
                String title = Messages.getString("JobScheduleTableComposite.messagebox.title.noActiveJob");
                String text = Messages.getString("JobScheduleTableComposite.messagebox.text.noActiveJob");
                MessageDialog.openInformation(workbenchWindow.getShell(), title, text);
                return;
            }
        }
        
        // Set the input data for the viewer
        i_viewer.setInput(i_filter);

        // Update the enablement of the actions on the table row selections
        updateEnablement();
    }
    
    /**
     * Clears the table viewer of all data.
     */
    public void clear() {
        // Selection and item count are reset before the input is dropped. The resource caches are
        // keyed by rows of the old result and would never match new rows.
        i_viewer.setSelection(null);
        i_viewer.getTable().setItemCount(0);
        i_viewer.setInput(null);
        i_resultResources.clear();
        i_foundByPath.clear();
    }
    
    /**
     * Returns whether a "message-driven" schedule is selected in the table.
     * This differs from a regular schedule which runs on a pre-set frequency.
     * 
     * @return true if the job is Message-Driven, false if it is a regularly scheduled job.
     */
    public boolean isMessageScheduleSelected() {
        PMRow[] rows = getSelectedRows();
        if (rows != null && rows.length > 0) {
            // Only the first selected usable row decides the result.
            String schedID = rows[0].getColumn("messagedriven.objid");
            if (schedID != null && schedID.length() > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Gets the ProcessManagementService of the connected Deployment Manager.  This provides the services that 
     * provide calls to get Job and Job Schedule information.
     * 
     * @return the ProcessManagementService from the Deployment Manager
     * @throws ManagementServiceException - if the ProcessManagementService is not available.
     */
    ProcessManagementService getProcessManagementService() throws ManagementServiceException {    
        return (ProcessManagementService) i_filter.getServer().getService("com.qualara.mgmt.prms.core.model.processManagementService");
    }
    
    /**
     * Gets the ContentService of the connected Deployment Manager.  This provides the services that 
     * provide calls to get repository related information.
     * 
     * @return the ContentService from the Deployment Manager
     * @throws ManagementServiceException - if the ContentService is not available.
     */
    ContentService getContentService() throws ManagementServiceException {
        return (ContentService) i_filter.getServer().getService("com.qualara.mgmt.content.core.contentService");
    }
    
    /**
     * Gets the CapabilitiesService from the server of the filter.
     * 
     * @return the CapabilitiesService from the Deployment Manager, or null if there is no filter or server
     * @throws ManagementServiceException - if the CapabilitiesService is not available.
     */
    CapabilitiesService getCapabilitiesService() throws ManagementServiceException {
        // Returns null before the first query, since no filter or server is set yet.
        return (i_filter != null && i_filter.getServer() != null) 
            ? (CapabilitiesService) i_filter.getServer().getService("com.qualara.mgmt.content.core.capabilitiesService")
            : null;
    }
    
    /**
     * Get the selected Schedules from the user selection.
     * 
     * @return a Schedule array of the selections in the table
     */
    private Schedule[] getSelectedSchedules() {
    	// Get the selected rows from the user selection
        PMRow[] rows = getSelectedRows();
        // Entries are null for message-driven rows and for rows whose schedule could not be
        // fetched.
        Schedule[] schedules = new Schedule[rows.length];
        for (int i=0; i<rows.length; i++) {
            schedules[i] = getScheduleForRow(rows[i]);
        }
        return schedules;
    }
    
    @Override
    public Schedule getScheduleForRow(PMRow row) {
        final String scheduleId = row.getColumn("schedule.objid");
        // A missing or empty schedule id returns null without contacting the server.
        if (scheduleId != null && scheduleId.length() > 0) {
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("JobScheduleTableComposite.error.text.unableToRetrieveSchedules")) {
                protected Object run(IProgressMonitor monitor) throws Exception {
                    Schedule schedule = getProcessManagementService().getSchedule(scheduleId);
                    return schedule;
                }
            };
            return (Schedule)runnable.runSafely();
        }
        return null;
    }
    
    @Override
    public MessageDrivenJob getMessageDrivenJobForRow(PMRow row) {
        final String msgId = row.getColumn("messagedriven.objid");
        // A missing or empty message-driven id returns null without contacting the server.
        if (msgId != null && msgId.length() > 0) {
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("JobScheduleTableComposite.error.text.unableToRetrieveSchedules")) {
                protected Object run(IProgressMonitor monitor) throws Exception {
                    MessageDrivenJob mdj = getProcessManagementService().getMessageDrivenJob(msgId);
                    return mdj;
                }
            };
            return (MessageDrivenJob)runnable.runSafely();
        }
        return null;
    }
    
    /**
     * Gets the selected message-driven jobs from the user selection.
     * 
     * @return a MessageDrivenJob array containing all of the selected objects
     */
    private MessageDrivenJob[] getSelectedMessageDrivenJobs() {
        PMRow[] rows = getSelectedRows();
        // Entries are null for regular schedule rows and for rows whose job could not be fetched.
        MessageDrivenJob[] mdjs = new MessageDrivenJob[rows.length];
        for (int i=0; i<rows.length; i++) {
            mdjs[i] = getMessageDrivenJobForRow(rows[i]);
        }
        return mdjs;
    }
    
    /**
     * Gets the AdaptableResources of the selected Table rows.
     * 
     * @return an AdaptableResource array for the selection of rows.
     */
    private AdaptableResource[] getSelectedResources() {
    	// get the rows that need to have associated AdaptableResources found for them
        PMRow[] rows = getSelectedRows();
        AdaptableResource[] ret = getResourcesForRows(rows);
        return ret;
    }
    
    /**
     * Gets the number of rows held by the content provider
     * 
     * @return an int defining the number of rows in the table
     */
    public int getItemCount() {
        // Assumes the content provider set in addProviders is still in place.
        PMRow[] rows = ((JobScheduleDetailsContentProvider)i_viewer.getContentProvider()).getRows();
        return rows != null ? rows.length : 0;
    }

    /**
     * Gets the PMRows of the selected portion of the Table
     * 
     * @return a PMRow array of the selected portion of the Table Viewer
     */
    PMRow[] getSelectedRows() {
        // Callers must handle a null result as well as an empty array.
        IStructuredSelection selection = getSelection();
        if (selection != null) {
            List<PMRow> rows = new ArrayList<PMRow>();
            for (Iterator<?> iter=selection.iterator(); iter.hasNext(); ) {
                Object obj = iter.next();
                if (obj instanceof PMRow) {
                    PMRow row = (PMRow)obj;
                    // Error rows and rows of the virtual table not yet fetched are skipped, so the
                    // result can be shorter than the selection. It is null only when there is no
                    // selection object, and empty when nothing usable is selected.
                    if (!row.isError() && !row.isNotYetRetrieved()) {
                        rows.add(row);
                    }
                }
            }
            return rows.toArray(new PMRow[rows.size()]);
        }
        return null;
    }
    
    /**
     * Returns whether or not the selection has all valid AdaptableResources.
     * 
     * @param selected - the AdaptableResource array of the selected portion of the Table Viewer
     * @return true if have valid AdaptableResources, false if one of the items did not have a 
     * 		matching AdaptableResource 
     */
    private boolean canFindSpecificVersions(AdaptableResource[] selected) {
        for (AdaptableResource resource : selected) {
            if (resource == null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Gets the number of selected items in the selection
     * 
     * @return an int defining the number of selected items in the Table
     */
    public int getSelectionCount() {
        IStructuredSelection selection = getSelection();
        if (selection != null) {
            return selection.size();
        }
        return 0;
    }
    
    /**
     * Gets Structured Selection of the selected portion of the Table Viewer
     * 
     * @return an IStructuredSelection containing the portion of the selection.
     */
    public IStructuredSelection getSelection() {
        return (IStructuredSelection)i_viewer.getSelection();
    }
    
    /**
     * Get a list of AdaptableResources for the given PMRow array.
     * 
     * @param rows the array of PMRows for have AdaptableResources to be found
     * @return an AdaptableResource array matching the list of PMRows
     */
    private AdaptableResource[] getResourcesForRows(PMRow[] rows) {
    	// Establish the list of AdaptableResources to be returned
        AdaptableResource[] ret = new AdaptableResource[rows.length];
        List<String> notFoundIds = new ArrayList<String>();
        List<String> notFoundMarkers = new ArrayList<String>();
        for (int i=0; i<rows.length; i++) {
        	// Check to see if the resource for the row has already been looked up
            AdaptableResource resource = i_resultResources.get(rows[i]);
            if (resource == null) {
            	// Save the resources that hasn't been found by ID
                String objId = rows[i].getColumn("job.objid");
                notFoundIds.add(objId);
                String marker = rows[i].getColumn("fileversion.marker");
                // Only non-empty markers are collected, so the markers array can be shorter than
                // objIds.
                if (marker != null && marker.length() > 0) {
                	// Save the specific marker for the resource
                    notFoundMarkers.add(marker);
                }
            } else if (resource != NULL_PLACEHOLDER) {
                ret[i] = resource;
            }
        }
        if (notFoundIds.size() > 0) {
        	// Set the missing ids into a String array
            final String[] objIds = notFoundIds.toArray(new String[notFoundIds.size()]);
            final String[] markers = notFoundMarkers.toArray(new String[notFoundMarkers.size()]);
            // Get the resources and object IDs from the server
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("JobScheduleTableComposite.error.text.errorLoadingJobs")) {
                protected Object run(IProgressMonitor monitor) throws Exception {
                	AdaptableResource[] resources = null;
                	try {
                	    ContentService service = getContentService();
                	    resources = service.getAdaptableResources(objIds, markers);
                	} catch (ResourceNotFoundException rnfe) {
                        c_logger.warn("Exception occurred when getting schedule (job marker/id not found): " + rnfe.getMessage());
                	} catch (RepositoryException re) {
                        c_logger.warn("Exception occurred when getting schedule (job marker/id not found): " + re.getMessage());
                	}
                    return resources;
                }                
            };
            AdaptableResource[] resources = (AdaptableResource[])runnable.runSafely();
            if (resources != null) {
                int counter = 0;
                for (int index=0; index<ret.length; index++) {
                    if (ret[index] == null && i_resultResources.get(rows[index]) == null) {
                        // Results are consumed in order, one for each row that had no cached
                        // entry. The code relies on the returned array lining up with objIds
                        // in row order. A null entry is cached as NULL_PLACEHOLDER so that row is
                        // not sent to the server again.
                        AdaptableResource resource = resources[counter++];
                        if (resource != null) {
                            i_resultResources.put(rows[index], resource);
                            ret[index] = resource;
                        } else {
                            i_resultResources.put(rows[index], NULL_PLACEHOLDER);
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Find an AdaptableResource based on the job path of the PMRow.
     * 
     * @param row - the PMRow that needs to have matching AdaptableResources found.
     */
    private AdaptableResource findByName(PMRow row) {
        AdaptableResource resource = i_foundByPath.get(row);
        // When the last selection resolved no resources at all, uncached rows are not looked up
        // and the method returns null.
        if (resource == null && !serverIsDown) {
            final String path = row.getColumn("jobPath");
            UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("JobScheduleTableComposite.error.text.unableToFindByPath")) {
                public Object run(IProgressMonitor monitor) throws Exception {
                    return getContentService().getResourceFromPath(getContentService().getRootFolder().getResourcePath().getHierarchyType(), path);
                }
            };
            resource = (AdaptableResource)runnable.runSafely();
            if (resource == null) {
                // Caching the sentinel means a path that failed to resolve is not queried again
                // until clear() empties the cache.
                resource = NULL_PLACEHOLDER;
            }
            i_foundByPath.put(row, resource);
        }
        return (resource != null && resource != NULL_PLACEHOLDER) ? resource : null;
    }
    
    /**
     * Show the selected resource in the content explorer.
     */
    void showInContentExplorer() {
        // Get the selected row(s)
        PMRow[] rows = getSelectedRows();
        // Only the first selected row is shown, looked up by its job path rather than by id.
        final AdaptableResource resource = findByName(rows[0]);
        if (resource != null) {
            UIExceptionHandlingRunnable showInViewRunnable = new UIExceptionHandlingRunnable(getShell(), c_logger, 
            		Messages.getString("JobScheduleTableComposite.error.text.errorExpandingContentExplorer")) {
                protected Object run(IProgressMonitor monitor) throws Exception {
	                IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	                RepositoryView viewPart = (RepositoryView)workbenchWindow.getActivePage().findView("com.qualara.mgmt.content.ui.views.RepositoryView");
	                // Opens the repository view when it is not already open on the active page.
	                if (viewPart == null) {
	                    viewPart = (RepositoryView)workbenchWindow.getActivePage().showView("com.qualara.mgmt.content.ui.views.RepositoryView");
	                }
	                viewPart.setFocus();
	                // Fills in the parent chain when it is missing, so the view has the ancestors
	                // it reveals through.
	                if (resource.getParent() == null) {
	                    getContentService().fillParentChain(resource);
	                }
	                viewPart.selectAndReveal(resource);
                    return null;
                }
            };
            showInViewRunnable.runSafely();
        }
    }
    
    /**
     * Delete the selected Schedules
     */
    public void deleteSchedule() {
        DeleteItemRunnable runnable = new DeleteItemRunnable(getShell());
        if (runnable.runSafely() != null) {
            query();
        }
    }
    
    public void runJob( boolean withNotifications ) {
        AdaptableResource[] selected = getSelectedResources();
        // Only the first selected resource is run, and only when it is a job. The table is
        // re-queried afterwards to pick up the new last-run values.
        if (selected != null && selected.length > 0 && selected[0] != null) {
            AdaptableResource resource = selected[0];
            if (resource != null && resource instanceof AdaptableJob) {
                RunJobActionDelegate.runJob((AdaptableJob)resource, withNotifications, getShell());
                query();
            }
        }
    }

    public void runJobWithOptions() {
        AdaptableResource[] selected = getSelectedResources();
        if (selected != null && selected.length > 0 && selected[0] != null) {
            AdaptableResource resource = selected[0];
            if (resource != null && resource instanceof AdaptableJob) {
                RunJobActionDelegate.runJobWithOptions((AdaptableJob)resource, getShell());
                query();
            }
        }
    }
    
    /**
     * Edit the job of the selected row in the Job Editor
     */
    public void openInJobEditor() {
        AdaptableResource[] selectedResources = getSelectedResources();
        if (selectedResources != null && selectedResources.length > 0 && selectedResources[0] != null) {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView");
            AbstractOpenActionDelegate.openFileEditor(viewPart, (AdaptableFile)selectedResources[0]);
        }
    }
    
    /**
     * Edit the selected Schedule in the Job Scheduler
     */
    public void openInScheduleEditor() {
        // Get the list of selected rows
        PMRow[] rows = getSelectedRows();
        if (rows != null && rows.length > 0) {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView");
            String jobPath = rows[0].getColumn("jobPath");
            String schedID = rows[0].getColumn("schedule.objid");
            boolean refreshNeeded = false;
    
            AdaptableResource[] selectedResources = getSelectedResources();
            AdaptableJob job = (AdaptableJob)selectedResources[0];
            
            // A row with a regular schedule id opens the scheduler dialog. Any other row is
            // treated as message-driven.
            if (schedID != null && schedID.length() > 0) {
                Schedule[] schedules = getSelectedSchedules();
                if (schedules != null && schedules.length > 0 && schedules[0] != null) {
                    refreshNeeded = ScheduleJobActionDelegate.openSchedulerDialog(viewPart, i_filter.getServer(), jobPath, schedules[0], job);
                }
            } else {
                MessageDrivenJob[] msgDrivenJobs = getSelectedMessageDrivenJobs();
                if (msgDrivenJobs != null && msgDrivenJobs.length > 0 && msgDrivenJobs[0] != null) {
                    refreshNeeded = MessageDrivenJobActionDelegate.openMessageDrivenJobDialog(viewPart, i_filter.getServer(), jobPath, msgDrivenJobs[0], job);
                }            
            }
            // Re-queries only when the dialog reports that something changed.
            if (refreshNeeded) {
                query();
            }
        }
    }
    
    /**
     * Show the history of the selected row's job in the Job History View.
     */
    public void openHistoryViewOn() {
        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        try {
            // A failure to open the history view is logged, and the method still looks the view up
            // below.
            i_site.getPage().showView("com.qualara.mgmt.prms.ui.status.JobHistoryView");
        } catch (PartInitException e) {
            // not a real problem
            c_logger.warn("Exception occurred when opening history view: " + e.getMessage());
        }
        BaseManagementServer server  = i_filter.getServer();
        PMRow[] rows = getSelectedRows();
        if (rows != null && rows.length > 0 && rows[0] != null) {
            String jobName = rows[0].getColumn("jobPath");
            JobHistoryDetailsView historyView = (JobHistoryDetailsView)workbenchWindow.getActivePage().findView("com.qualara.mgmt.prms.ui.status.JobHistoryView");
            historyView.searchForSelectedJob(server, jobName);
        }
    }
    
    /**
     * Utility method that first checks whether a sort order 
     * has been specified for the column.  If not, the column 
     * will be sorted in ascending order.  If the column is 
     * already the sort column, the sort direction is reversed.
     * 
     * @param selectedColumn the name of the column to sort
     */
    private void sortBy(String selectedColumn) {
        // Headings are looked up by their localized text, so the map keys must match the column
        // texts exactly. The image column maps to a field but is never offered for sorting.
        String field = i_columnsToFields.get(selectedColumn);
        if (field != null && i_filter != null) {
            // Get the current order
            boolean isAscending = i_filter.isSortOrderAscending();
            
            // Check for the sort column
            if (i_filter.getSortColumn() != null && i_filter.getSortColumn().equals(field)) {
                i_filter.setSortOrderAscending(!isAscending);
            } else {
                i_filter.setSortColumn(field);
                i_filter.setSortOrderAscending(true);
            }
            // Store the sort column and direction in the settings
            String sortColumnKey = getSortColumnKey();
            String sortOrderKey = getSortOrderKey();
            i_settings.put(sortColumnKey, i_filter.getSortColumn());
            i_settings.put(sortOrderKey, i_filter.isSortOrderAscending());            
            // Sorting is done by re-querying with the filter's sort settings rather than by
            // sorting rows locally.
            query();
        }
    }
    
    /**
     * Updates the enablement of each of the actions for the viewer table's items selection
     */
    void updateEnablement() {

        AdaptableResource[] selected = getSelectedResources();
        // Computed first because the Open Scheduler, Open History and Show in Explorer checks read
        // serverIsDown. An empty selection also counts as down, since no resource was found.
        serverIsDown = isServerDown(selected);
        
        // Enable the Open in Job Editor action if the selection allows it and the user has permission.
        boolean enableOpenEditor = enableOpenEditorActions(selected);
        i_openInJobEditorAction.setEnabled(enableOpenEditor);
        
        // Enable the Open in Job Scheduler action if the selection allows it and the user has permission.
        boolean enableOpenScheduler = enableOpenSchedulerActions();
        i_openInJobSchedulerAction.setEnabled(enableOpenScheduler);
        
        // Enable the Open in History action if the selection allows it and the user has permission.
        boolean enableOpenHistory = enableOpenHistoryActions();
        i_openInJobHistoryAction.setEnabled(enableOpenHistory);

        // Enable the Delete action if the selection allows it and the user has permission.
        boolean enableDelete = enableDeleteActions();
        i_deleteAction.setEnabled(enableDelete);

        // Enable the Show Repository Item action if the selection allows it.
        boolean enableShowInExplorer = enableShowInExplorerActions();
        i_showInContentExplorerAction.setEnabled(enableShowInExplorer);
        
        // Enable the Run Job actions if the selection allows it and the user has permission.
        boolean enableRunJob = enableRunNowActions(selected);
        i_runJobAction.setEnabled(enableRunJob);
        i_runJobWithOptionsAction.setEnabled(enableRunJob);

        // Enable the Show Error Message action if the selection allows it.
        boolean enableShowError = enableShowErrorAction();
        i_showErrorMessageAction.setEnabled(enableShowError);

        // notify any listeners of the status of the actions based on the table's current selection
        for (IEnablementStatusChangedListener listener : i_statusListeners) {
            listener.enablementChanged();
        }
        
        retargetActionsOfMenu();
    }
    
    /**
     * Checks the list of resources and verifies whether all of them are null.  This implies
     * that the server is not responding.
     * 
     * @param selectedResources - the list of AdaptableResources that are mapped to the 
     * 	current Table Viewer
     * @return true if the list is null or all of the resources are null, false if any resource 
     * 	has an associated object.
     */
    private boolean isServerDown(AdaptableResource[] selectedResources) {
        // Returns true for a null or empty array as well as one holding only nulls. A single
        // non-null resource is enough to return false.
        if (selectedResources != null) {
    		for (AdaptableResource res : selectedResources) {
    			if (res != null) {
    				return false;
    			}
    		}
    		return true;
        }
        return true;
    }
    
    boolean getOpenJobActionEnablement() {
        return i_openInJobEditorAction.isEnabled();
    }
    
    boolean getOpenScheduleActionEnablement() {
        return i_openInJobSchedulerAction.isEnabled();
    }
    
    boolean getDeleteActionEnablement() {
        return i_deleteAction.isEnabled();
    }
    
    boolean getRunActionEnablement() {
        return i_runJobAction.isEnabled();
    }
    
    /**
     * Returns whether or not the show error message action is enabled for the selection.
     * 
     * @return true if the selection contains rows that will satisfy the show error message operation, 
     * 		false otherwise.
     */
    private boolean enableShowErrorAction() {
        PMRow[] rows = getSelectedRows();
        boolean enable = rows != null && rows.length > 0;
        for (PMRow row : rows) {
            String errorFlag = row.getColumn("messagedriven.errorFlag");
            // Every selected row must carry an error flag starting with "t" in any case, e.g.
            // "true" or "T". One row without such a flag disables the action, and so does an empty
            // selection.
            enable = enable && errorFlag != null && errorFlag.length() > 0 && errorFlag.toLowerCase().startsWith("t");         
        }
        return enable;
    }
    
    /**
     * Returns whether or not the run job now action is enabled for the selection.
     * 
     * @param selected - the list of selected AdaptableResources that are mapped to the current Table Viewer
     * @return true if the selection contains rows that will satisfy the run job now operation, 
     * 		false otherwise.
     */
    public boolean enableRunNowActions(AdaptableResource[] selected) {
        // Run needs exactly one selected row, a resource found for it, and the run capability.
        if (getSelectionCount() == 1
            && canFindSpecificVersions(selected)
            && userHasCapability(RUN_JOB_CAPABILITIES)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the show in repository explorer action is enabled for the selection.
     * 
     * @return true if the selection contains rows that will satisfy the show in repository operation, 
     * 		false otherwise.
     */
    public boolean enableShowInExplorerActions() {
        // Needs exactly one selected row. Without any resolved resource, findByName would not
        // query the server.
        if (getSelectionCount() == 1 
            && !serverIsDown) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the delete action is enabled for the selection.
     * 
     * @return true if the selection contains any rows and the user may delete schedules, false otherwise.
     */
    public boolean enableDeleteActions() {
    	// Any number of selected rows can be deleted. Only the delete capability is checked.
    	if (getSelectionCount() > 0 
            && userHasCapability(DELETE_CAPABILITIES)) {
        	return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the open schedule history action is enabled for the selection.
     * 
     * @return true if the selection contains rows that will satisfy the open schedule history operation, 
     * 		false otherwise.
     */
    public boolean enableOpenHistoryActions() {
        // Also needs a part site, which only the four-argument constructor supplies.
        if (getSelectionCount() == 1
            && i_site != null
            && !serverIsDown
            && userHasCapability(OPEN_JOB_HISTORY_CAPABILITIES)) {
        	return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the open schedule editor action is enabled for the selection.
     * 
     * @return true if the selection contains rows that will satisfy the open schedule operation, 
     * 		false otherwise.
     */
    public boolean enableOpenSchedulerActions() {
        if (getSelectionCount() == 1
            && !serverIsDown
            && userHasCapability(EDIT_CAPABILITIES)) {
        	return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the open job editor action is enabled for the selection.
     * @param selected - the list of selected AdaptableResources that are mapped to the current Table Viewer
     * @return true if the selection contains rows that will satisfy the open job operation, 
     * 		false otherwise.
     */
    public boolean enableOpenEditorActions(AdaptableResource[] selected) {
        // Opening the editor needs a resource found for the single selected row.
        if (getSelectionCount() == 1
            && canFindSpecificVersions(selected)
            && userHasCapability(OPEN_JOB_CAPABILITIES)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether or not the current user has all of the given capabilities.
     * 
     * @param caps - the list of capabilities to check
     * @return true if the CapabilitiesService is able to determine that the user has all 
     * 		of the capabilities listed in the caps string array.  False is returned if not all are 
     * 		determined to be available.
     */
    private boolean userHasCapability(final String[] caps) {
        UIExceptionHandlingRunnable checker = new UIExceptionHandlingRunnable(getShell(), c_logger,
        		Messages.getString("JobScheduleTableComposite.error.text.unableToDetermineCapabilities")) {        
                public Object run(IProgressMonitor monitor) throws Exception {
                    CapabilitiesService service = getCapabilitiesService();
                    // With no service, e.g. before the first query sets a filter, the user is
                    // treated as lacking the capability. All listed capabilities must be granted.
                    boolean hasCaps = (service != null);
                    if (service != null) {
                        for (String cap : caps) {
                            hasCaps = hasCaps && service.hasCapability(i_filter.getServer().getUser(), cap);
                        }
                    }
                    return hasCaps;
                }
        };
        Boolean result = (Boolean)checker.runSafely();
        // A null result from the runnable is read as no capability.
        return result != null ? result.booleanValue() : false;
    }
    
    /**
     * Show the error messages in a dialog
     */
    private void showErrorMessages() {
        final String[] msgs = getErrorMessages();
        StringBuilder sb = new StringBuilder();
        // Messages are separated by a blank line.
        for (String message : msgs) {
            sb.append(message);
            sb.append("\n\n");
        }
        final String errorMessage = sb.toString();
        final IDialogSettings settings = i_settings;
        ExtendedDialog dialog = new ExtendedDialog(getShell(), true) {    
            @Override
            protected Control createDialogArea(Composite parent) {
                Composite area = getScrollingComposite((Composite)super.createDialogArea(parent));
                area.setLayout(new GridLayout(1, true));
                Text text = new Text(area, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
                GridData gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
                text.setLayoutData(gd);
                text.setText(errorMessage);
                return area;
            }
            
            @Override
            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(Messages.getString("JobScheduleTableComposite.dialog.title.showErrors"));
            }
            
            // Dialog size and position are kept in the same settings as the table.
            protected IDialogSettings getDialogSettings() {
                return settings;
            }
        };
        dialog.open();
    }
    
    /**
     * Gets the error messages for each of the selected rows
     * 
     * @return an array of String Error messages for the selected Job Schedule rows
     */
    private String[] getErrorMessages() {
        MessageDrivenJob[] mdjs = getSelectedMessageDrivenJobs();
        String[] ret = new String[mdjs.length];
        for (int i=0; i<mdjs.length; i++) {
            ret[i] = mdjs[i].getErrorMessage();
        }
        return ret;
    }
    
    /**
     * Retarget the actions for the items in IActionBars
     */
    private void retargetActionsOfMenu() {
        IActionBars actionBars = getActionBars();
        
        retargetSelectAllAction(actionBars);
        
        retargetDeleteAction(actionBars);        
    }
    
    /**
     * Selects all of the items in the Table Viewer
     */
    private void selectAllItems() {
        ArrayList<Object> selections = new ArrayList<Object>();
        int count = i_viewer.getTable().getItemCount();
        for (int i=0; i<count; i++) {
            selections.add(i_viewer.getElementAt(i));
        }
        // Programmatic selection does not send an SWT selection event, so updateEnablement does
        // not run. The delete handler is retargeted here instead.
        i_viewer.setSelection(new StructuredSelection(selections));    
        
        IActionBars actionBars = getActionBars();
        retargetDeleteAction(actionBars);
    }

    /**
     * Get the IActionBars of the View so that Edit menu items can be 
     * routed to this table viewer.
     * 
     * @return the IActionBars of the Job Schedule view
     */
    private IActionBars getActionBars() {
        // The view's action bars are looked up once and cached for the life of this composite.
        if (i_actionBars == null) {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IViewPart viewPart = workbenchWindow.getActivePage().findView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView");
            i_actionBars = viewPart.getViewSite().getActionBars();
        }
        return i_actionBars;
    }
    
    /**
     * Retarget the IAction instance of the Delete menu
     * 
     * @param actionBars - the place holder for this View's Edit menu
     */
    private void retargetDeleteAction(IActionBars actionBars) {
        int count = getSelectionCount();
        if (count > 0) {
            // A fresh handler is installed on each call while something is selected. The handler
            // is cleared when nothing is, and updateActionBars makes the Edit menu reflect either
            // state.
            actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new Action() {
                public void run() {
                    if (enableDeleteActions()) {
                        deleteSchedule();
                    }
                }
            });        
        } else {
            actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), null);
        }
        actionBars.updateActionBars();
    }
    
    /**
     * Retarget the IAction instance of the Select All menu
     * 
     * @param actionBars - the place holder for this View's Edit menu
     */
    private void retargetSelectAllAction(IActionBars actionBars) {
        // Uses the rows held by the content provider, so Select All is offered only after a query
        // returned rows.
        int count = getItemCount();
        if (count > 0) {
            actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), new Action() {
               public void run() {
                   selectAllItems();
               }
            });        
        } else {
            actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), null);
        }
        actionBars.updateActionBars();
    }
}
