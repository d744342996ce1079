package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.StatusLineContribution;
import com.qualara.mgmt.content.ui.views.AbstractViewWithToolBar;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.ui.FilterProcessor;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

/**
 * The Job History Details view allows users to see all job histories on a
 * server at once. Uses the JobHistoryTableComposite control to display the history
 * data information.
 *
 */
@PRMSuiCopyright("\r\n" + "\r" + "\n" + //$NON-NLS-1$//$NON-NLS-2$
        "Licensed Materials - Property of Northwind Systems" + "\r" + //$NON-NLS-1$//$NON-NLS-2$
        "\n" + "\r" + "\n" + "Northwind Products: Collaboration and Deployment Services" + "\r" + //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "\u00A9 Copyright Northwind Systems 2000, 2011" + "\r" + //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" + //$NON-NLS-1$//$NON-NLS-2$
        "\r" + "\n" + "Schedule Contract with Northwind Systems" + "\r" + "\n" + "" + "\r" + "\n" + "") //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
public class JobHistoryDetailsView extends AbstractViewWithToolBar {
    /** ID used to identify the help resource (HTML) for this view. */
    private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC + "idh_f1_job_history_view"; //$NON-NLS-1$

    /** Logger for this class. */
    private static final Logger c_logger = Logger.getLogger(JobHistoryDetailsView.class);

    /** ID for the view. */
    public static final String ID_VIEW = "com.qualara.mgmt.prms.ui.status.JobHistoryView"; //$NON-NLS-1$ 

    /** Composite used to display table. Also updates the status bar. */
    JobHistoryTableComposite i_tableComposite;

    /** Shows the number of job histories for a selected server */
    private StatusLineContribution i_statusLineContribution;

    /** The selected server */
    BaseManagementServer i_selectedServer;

    /** The handler for processing filters. */
    FilterProcessor i_filterProcessor = new FilterProcessor(0);

    /** Tool item used to delete a job history */
    private ToolItem i_deleteJobHistoryItem;

    /** Tool item used to stop selected job executions */
    private ToolItem i_stopItem;

    /** Tool item used to get the selected job in the job editor */
    private ToolItem i_openJobEditorItem;

    /** Tool item to re-run failed iterations in the parameterized job */
    private ToolItem i_rerunItem;

    /** Tool item to run a job now */
    ToolItem i_runJobItem;

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite)
     */
    @Override
    public void init(IViewSite site) throws PartInitException {
        // The status line item is created before super.init(site) so that it exists before
        // updateStatusLine() or enablementChanged() try to set its text.
        IActionBars actionBars = site.getActionBars();
        initStatusLineContributions(actionBars);

        super.init(site);
    }

    public void refreshView() {
        IDialogSettings settings = getFilterSettings();
        final IDialogSettings _settings = settings;
        // getBoolean reads a missing key as false. Only when a relative time range is checked is
        // the filter rebuilt from the settings; otherwise the table's no-argument query runs and
        // the filter tool item is not updated.
        if (_settings.getBoolean("RelativeTimeChecked")) { //$NON-NLS-1$
            query(getFilter());
        } else {
            query(null);
        }
    }

    /** Initializes the Status Line Contributions; this is where contributions are added */
    private void initStatusLineContributions(IActionBars actionBars) {
        IStatusLineManager statusLineManager = actionBars.getStatusLineManager();

        // This is where the status bar at the bottom of the page gets set
        i_statusLineContribution = new StatusLineContribution(Messages.getString("JobHistoryDetailsView.text.zeroJobHistories")); //$NON-NLS-1$
        // insertBefore throws IllegalArgumentException when no item with that id is present, which
        // is why the fallback below appends instead.
        try {
            // Places statusLineContributions in the proper place in the Status Bar
            statusLineManager.insertBefore("com.qualara.mgmt.common.application.memoryStatusContribution", i_statusLineContribution); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
            // The memory status contribution isn't registered - add the item at the end instead.
            statusLineManager.add(i_statusLineContribution);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets
     * .Composite)
     */
    public void createPartControl(Composite parent) {
        // Setup the layout
        parent.setLayout(new GridLayout(1, false));

        // Create the top tool bar buttons.
        createToolBar(parent);

        // Order matters: the tool items come from createToolBar and the table from this call. Both
        // must exist before setToolBarEnablement or updateFilterToolItem touch them.
        createTableComposite(parent);

        // Initialize the buttons (disabled)
        setToolBarEnablement(false);

        // Built from the persisted filter settings so the filter icon shows the saved filtering
        // state as soon as the view opens. No server is selected yet, so i_selectedServer is still
        // null here.
        PMFilter filter = getFilter();
        updateFilterToolItem(filter);

        // Set the context sensitive F1 help
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(parent, F1_HELP_ID);
    }

    /**
     * Creates the table composite.
     *
     * @param parent
     *            the parent for this composite.
     */
    private void createTableComposite(Composite parent) {
        // The table gets the plugin-wide dialog settings, the same object the filter settings
        // section is read from.
        i_tableComposite = new JobHistoryTableComposite(parent, SWT.NONE, getDialogSettings());
        i_tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Two columns with zero margins so the table composite sits flush inside the view's
        // single-column grid.
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        i_tableComposite.setLayout(gridLayout);
        // A change of row selection can change which actions apply, so the tool items are
        // re-evaluated.
        i_tableComposite.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateEnablement();
            }
        });
        // This view is notified through enablementChanged(), which refreshes both the tool items
        // and the row count in the status line.
        i_tableComposite.addEnablementStatusChangedListener(this);
    }

    /**
     * Creates the content tool bar
     *
     * @param composite
     *            the parent for the tool bar.
     */
    public Control createButtonToolBar(Composite composite) {
        // The tool items appear left to right in the order of the calls below.
        final ToolBar toolBar = new ToolBar(composite, SWT.FLAT);

        // Create the buttons for the tool bar.
        createOpenEditorButton(toolBar);
        createRunJobButton(toolBar);
        createRefreshButton(toolBar);
        createCancelButton(toolBar);
        createDeleteButton(toolBar);
        createRerunButton(toolBar);

        return toolBar;
    }

    /**
     * Creates the 'Rerun' tool item.
     *
     * @param toolBar   the tool bar on which to add the item
     */
    private void createRerunButton(ToolBar toolBar) {
        String rerunIcon = "icons/ReRunFailed.gif"; //$NON-NLS-1$
        final Image rerunImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(),rerunIcon);

        i_rerunItem = new ToolItem(toolBar, SWT.NONE);
        i_rerunItem.setImage(rerunImage);
        i_rerunItem.setToolTipText(Messages.getString("JobHistoryDetailsView.item.tooltip.text.rerunFailedIterations")); //$NON-NLS-1$
        i_rerunItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_tableComposite.rerunFailedIterations();

           }
       });
    }

    /**
     * Creates the 'Run Job' tool item.
     *
     * @param toolBar   the tool bar on which to add the item
     */
    private void createRunJobButton(final ToolBar toolBar) {

        // The drop-down menu is created once, parented to the site's shell, and reused for every
        // arrow click.
        final Menu subMenu = new Menu(getSite().getShell(), SWT.POP_UP);
        toolBar.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                subMenu.dispose();
            }
        });
        MenuItem runJobItem = new MenuItem(subMenu, SWT.NONE);
        runJobItem.setText(Messages.getString("JobHistoryDetailsView.button.runJob")); //$NON-NLS-1$

        runJobItem.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                i_tableComposite.runJob(true);
            }
        });

        MenuItem runJobWithOptionsItem = new MenuItem(subMenu, SWT.NONE);
        runJobWithOptionsItem.setText(Messages.getString("JobHistoryDetailsView.button.runJobWithOptions")); //$NON-NLS-1$

        runJobWithOptionsItem.addSelectionListener(new SelectionAdapter() {

             public void widgetSelected(SelectionEvent e) {
                 i_tableComposite.runJobWithOptions();
            }
        });

        String ICON_RUN_JOB_NOW_HOT = "icons/run_job_hot.gif"; //$NON-NLS-1$
        final Image runJobImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(), ICON_RUN_JOB_NOW_HOT);

        i_runJobItem = new ToolItem(toolBar, SWT.DROP_DOWN);
        i_runJobItem.setImage(runJobImage);
        i_runJobItem.setToolTipText(Messages.getString("JobHistoryDetailsView.toolTip.runJob")); //$NON-NLS-1$
        i_runJobItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // SWT.ARROW means the arrow part of the drop-down item was clicked. The menu opens
                // at the item's bottom-left corner, converted to display coordinates because
                // Menu.setLocation expects them.
                if(event.detail == SWT.ARROW) {
                    Rectangle rect = i_runJobItem.getBounds();
                    Point pt = new Point (rect.x, rect.y + rect.height);
                    pt = toolBar.toDisplay(pt);
                    subMenu.setLocation(pt.x, pt.y);
                    subMenu.setVisible(true);
                 }
                 else {
                     // A click on the body of the item does the same as the first menu entry.
                     i_tableComposite.runJob(true);
                 }
            }
        });
    }

    /**
     * Creates the 'Open Job Editor' tool item.
     *
     * @param toolBar   the tool bar on which to add the item
     */
    private void createOpenEditorButton(ToolBar toolBar) {
        String jobEditorIcon = "icons/job_editor_hot.gif"; //$NON-NLS-1$,

        final Image openJobEditorImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(),jobEditorIcon);

        i_openJobEditorItem = new ToolItem(toolBar, SWT.NONE);
        i_openJobEditorItem.setImage(openJobEditorImage);
        i_openJobEditorItem.setToolTipText(Messages.getString("JobHistoryDetailsView.toolTip.openInJobEditor")); //$NON-NLS-1$
        i_openJobEditorItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_tableComposite.openEditorOn();
            }
        });
    }


    /**
     * Creates the 'Cancel' tool item. This item allows the user to cancel a job execution
     *
     * @param toolBar   the tool bar on which to add the item
     */
    private void createCancelButton(ToolBar toolBar) {
        String stopIcon = "icons/stop_hot.gif"; //$NON-NLS-1$

        final Image stopImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(), stopIcon);

        i_stopItem = new ToolItem(toolBar, SWT.NONE);
        i_stopItem.setImage(stopImage);
        i_stopItem.setToolTipText(Messages.getString("JobHistoryDetailsView.toolTip.cancelJobs")); //$NON-NLS-1$
        i_stopItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_tableComposite.cancelJobs();
            }
        });
    }

    /**
     * Creates the 'Delete' tool item.
     *
     * @param toolBar   the tool bar on which to add the item
     */
    private void createDeleteButton(ToolBar toolBar) {
        String deleteIcon = "icons/delete_hot.gif"; //$NON-NLS-1$

        final Image deleteJobScheduleImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(), deleteIcon);

        i_deleteJobHistoryItem = new ToolItem(toolBar, SWT.NONE);
        i_deleteJobHistoryItem.setImage(deleteJobScheduleImage);
        i_deleteJobHistoryItem.setToolTipText(Messages.getString("JobHistoryDetailsView.tooltip.deleteSelectedHistories")); //$NON-NLS-1$
        i_deleteJobHistoryItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_tableComposite.deleteHistory();
            }
        });
    }

    /**
     * Updates the table data based on the new server / login state.
     *
     * @param loggedIn  true if the user is logged in.
     * @param forceUpdate   if true force an update
     */
    void updateUserServerSelection(boolean loggedIn, boolean forceUpdate) {

        // The table is re-queried only when the server changed or forceUpdate is set. With no
        // server or no login, the table is cleared and the buttons are disabled.
        BaseManagementServer oldServer = i_selectedServer;
        i_selectedServer = i_serverCombo.getSelectedServer();
        if (i_selectedServer == null || !loggedIn) {
            setToolBarEnablement(false);
            i_tableComposite.clear();
            // Reset to null so that the next successful selection counts as a change and always
            // triggers a query.
            i_selectedServer = null;
        } else if (loggedIn && (oldServer == null || !oldServer.equals(i_selectedServer) || forceUpdate)) {
            query(getFilter());
        }
    }

    public void filter() {
        // Apply filter to query.
        //
        // The filter is rebuilt from the settings once the dialog is confirmed.
        JobHistoryQueryFilterDialog filterDialog = new JobHistoryQueryFilterDialog(getSite().getShell(), i_selectedServer,
            getDialogSettings());
        // Cancel leaves the current table contents and filter untouched.
        if (filterDialog.open() == Window.OK) {
            query(getFilter());
        }
    }

    /**
     * Updates the filter tool item's state to provide feedback on whether
     * filtering is enabled.
     *
     * @param filter the filter to use as the basis for the state.
     */
    private void updateFilterToolItem(PMFilter filter) {
        setFilterImageEnablement(filter.isFilteringEnabled());
    }

    /**
     * Opens history table and searches for selected job name
     */
    public void searchForSelectedJob(BaseManagementServer server, String jobName) {
        // Set the server combo box to the selected server
        // and update the job history table
        if (i_serverCombo.setServer(server)) {
            // The job-name filter is written into the saved filter settings, so any later
            // getFilter() call rebuilds the same filter.
            PMFilter filter = new PMFilter(server, 0);

            // Enable filters and add selected job to filter
            filter.setFilteringEnabled(true);
            filter.setJobName(jobName);

            // Set filter settings to add selected job
            IDialogSettings settings = getFilterSettings();
            i_filterProcessor.updateFilterSettings(filter, settings);
            updateFilterToolItem(filter);
            // forceUpdate is true so the query runs even when the combo already showed this
            // server.
            updateUserServerSelection(true, true);
        }
    }

    /**
     * (Re)execute the query for job history.
     *
     * @param filter
     *            the query by which to filter the query.
     */
    void query(PMFilter filter) {
        // A null filter means "re-query without a filter"; the filter tool item keeps its previous
        // state in that case.
        if (filter != null) {
            i_tableComposite.query(filter);
            updateFilterToolItem(filter);
        } else {
            i_tableComposite.query();
        }
        // Runs after every query because the available actions depend on the new table contents
        // and the selected server.
        updateEnablement();
    }

    /**
     * Gets the current set of filters, determined by the filter settings.
     *
     * @return the filter to use for the query.
     * @see #getFilterSettings()
     */
    private PMFilter getFilter() {
        // Create the filter
        IDialogSettings settings = getFilterSettings();
        PMFilter filter = i_filterProcessor.getFilter(i_selectedServer, settings);

        return filter;
    }

    /**
     * Retrieves the settings used for filtering for the Job History Query page.
     *
     * @return the filter settings given the qualifications.
     */
    private IDialogSettings getFilterSettings() {
        // On first use the section is created with three flags set to true; after that the
        // persisted values are returned unchanged.
        IDialogSettings settings = getDialogSettings().getSection(JobHistoryQueryFilterDialog.SETTINGS_PREFIX);
        if (settings == null) {
            settings = getDialogSettings().addNewSection(JobHistoryQueryFilterDialog.SETTINGS_PREFIX);
            settings.put("EnableAllFilters", true); //$NON-NLS-1$
            settings.put("JobChecked", true); //$NON-NLS-1$
            settings.put("SelectedJobChecked", true); //$NON-NLS-1$
        }

        return settings;
    }

    /**
     * Retrieve the dialog settings for the plugin.
     *
     * @return the dialog settings for the plugin
     */
    protected IDialogSettings getDialogSettings() {
        return PrmsUIPlugin.getDefault().getDialogSettings();
    }

    /** Updates the table contents status bar */
    void updateStatusLine() {

        // The singular text is used only for exactly one row; 0 and 2 or more both use the plural
        // text.
        int rowCount = i_tableComposite.getItemCount();
        String statusLineMessage = null;
        Object[] substitutions = { rowCount };
        String multiMessage = com.qualara.mgmt.prms.ui.status.Messages.getString("JobHistoryDetailsView.status.jobHistories", substitutions); //$NON-NLS-1$

        String singleMessage = com.qualara.mgmt.prms.ui.status.Messages.getString("JobHistoryDetailsView.status.jobHistory", substitutions); //$NON-NLS-1$

        if (rowCount == 1) {
            statusLineMessage = singleMessage;
        } else {
            statusLineMessage = multiMessage;
        }
        i_statusLineContribution.setText(statusLineMessage);
    }


    /**
     * Enables or disables all the button and menu items in the view toolbar and menubar.
     *
     * @param enabled
     *            a boolean indicating whether to enable or disable the items.
     */
    void setToolBarEnablement(boolean enabled) {
        // Sets every item alike, regardless of the table selection; updateEnablement() is the
        // selection-aware counterpart.
        i_deleteJobHistoryItem.setEnabled(enabled);
        i_refreshItem.setEnabled(enabled);
        i_stopItem.setEnabled(enabled);
        i_openJobEditorItem.setEnabled(enabled);
        i_runJobItem.setEnabled(enabled);
        i_filterItem.setEnabled(enabled);
        i_rerunItem.setEnabled(enabled);
    }

    /**
     * Set the enablement of the various controls.
     */
    void updateEnablement() {
        i_deleteJobHistoryItem.setEnabled(i_tableComposite.getDeleteActionEnablement());
        i_stopItem.setEnabled(i_tableComposite.getCancelActionEnablement());
        i_openJobEditorItem.setEnabled(i_tableComposite.getOpenActionEnablement());
        i_runJobItem.setEnabled(i_tableComposite.getRunActionEnablement());
        i_rerunItem.setEnabled(i_tableComposite.getRerunActionEnablement());
        // Filter and refresh depend only on whether a server is selected, not on the table
        // selection.
        i_filterItem.setEnabled(i_selectedServer != null);
        i_refreshItem.setEnabled(i_selectedServer != null);
        i_refreshAction.setEnabled(i_selectedServer != null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.IWorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
        // Requires an update of the enablement due to the code that can change
        // it without notification against the view.
        updateEnablement();

        super.setFocus();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.qualara.mgmt.content.ui.views.IEnablementStatusChangedListener#enablementChanged
     * ()
     */
    @Override
    public void enablementChanged() {
        // Called by the table after it changes state, so the buttons and row count follow without
        // a user action.
        updateEnablement();
        updateStatusLine();
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.qualara.mgmt.content.ui.views.AbstractViewWithToolBar#handleServerSelection
     * (boolean)
     */
    public void handleServerSelection(boolean loggedIn) {
        // Note that toolbar enablement handled by updateUserServerSelection
        // below.
        updateUserServerSelection(loggedIn, false);
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.qualara.mgmt.content.ui.views.AbstractViewWithToolBar#handleServerLogOff
     * (com.qualara.mgmt.common.core.model.BaseManagementServer)
     */
    public void handleServerLogOff(BaseManagementServer selectedServer) {
        // First get rid of what's there.
        i_tableComposite.clear();
        // The server is cleared so a later selection is treated as a change and re-queries. The
        // status line is updated so the count matches the now-empty table.
        i_selectedServer = null;
        setToolBarEnablement(false);
        updateStatusLine();
    }
}
