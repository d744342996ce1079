package com.qualara.mgmt.prms.ui.schedule;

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
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

/**
 * The Job Schedule Details view.
 */

@PRMSuiCopyright("Copyright Example Corp.")
public class JobScheduleDetailsView  extends AbstractViewWithToolBar  {
	
	// Help id for F1 help
	private static final String F1_HELP_ID =
		ContentContextHelp.HELP_LOC + "idh_f1_job_schedule_view";

	private static final Logger c_logger =
        Logger.getLogger(JobScheduleDetailsView.class);

	
	public static final String ID_VIEW = "com.qualara.mgmt.prms.ui.schedule.JobScheduleView";
		
	// The list component of the view
	JobScheduleTableComposite i_tableComposite;
	
	private StatusLineContribution i_statusLineContribution;

	BaseManagementServer i_selectedServer;
	
	/**
	 * searchForSelectedJob builds its PMFilter with this same 1.
	 */
	FilterProcessor i_filterProcessor = new FilterProcessor(1);
	
	private ToolItem i_deleteScheduleItem;
	private ToolItem i_editScheduleItem;
	private ToolItem i_openJobEditorItem;
	ToolItem i_runJobItem;
	Image i_openSchedImage;
	Image i_openMessageImage;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IViewSite site)  throws PartInitException{
		IActionBars actionBars = site.getActionBars();
		
        // The contribution is created here, before createPartControl, so updateStatusLine never
        // finds i_statusLineContribution null once the table starts reporting enablement changes.
        initStatusLineContributions(actionBars);
		
		super.init(site);
	}


	/**
	 * Refresh the view.
	 */
	public void refreshView() {
		IDialogSettings settings = getFilterSettings();
		// getBoolean yields false for a missing key, and getFilterSettings never sets this one, so
		// a freshly created section leads to the unfiltered query below.
		if (settings.getBoolean("RelativeTimeChecked")) {
			query(getFilter());
		}
		else {
			// A null filter lists every schedule and leaves the filter icon as it was.
			query((PMFilter) null);
		}
	}
	

	/**
	 * Initializes status line contributions.
	 * 
	 * @param actionBars
	 *            <code>IActionBars</code>
	 */
	private void initStatusLineContributions(IActionBars actionBars) {
		// Get the status line manager from the action bars...
        IStatusLineManager statusLineManager = actionBars.getStatusLineManager();

        // Add a status line contribution for job schedules.
        i_statusLineContribution =
            new StatusLineContribution(
	            Messages.getString("JobScheduleDetailsView.status.line.text.zeroSchedules"));
            try {
            // This will add the status line contribution just before the one responsible
            // for the MemoryUsage indicator.  (The status line contributions are displayed
            // lowest numbered id to highest, which means MemoryUsage will be the right-most
            // element in the display.  Therefore, by inserting before MemoryUsage, the
            // JobScheduleView status line contribution will be just to its left.)
            statusLineManager.insertBefore(
        		"com.qualara.mgmt.common.application.memoryStatusContribution",
            	i_statusLineContribution);
        }
        catch (IllegalArgumentException e) {
    		// There's a possibility that the MemoryUsageStatusLineContribution
        	// isn't part of the status line, so in this case appending the
        	// JobScheduleView status line contribution should be acceptable
        	// if it has no specific position in mind.
        	statusLineManager.add(i_statusLineContribution);
        }
	}


	/** {@inheritDoc}
	 * Ensure that callbacks are registered to the underlying model.
	 */
	public void createPartControl(Composite parent) {	
		
		parent.setLayout(new GridLayout(1, false));
		
		// The tool items must exist before setToolBarEnablement below touches them, and the table
		// must exist before any selection or enablement callback can run.
		this.createToolBar(parent);
		this.createTableComposite(parent);
		
		//  Set tool bar buttons to disabled state now, the next time
		//  the view gets the selection focus the buttons will be enabled
		//  according to the users selection.
		setToolBarEnablement(false);
		
		//  Update the filter icon now
		PMFilter filter = getFilter();
		updateFilterToolItem(filter);


		//  set up help id.
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().
        	setHelp(parent, F1_HELP_ID);
	}


	/**
	 * Add the list table component.
	 * 
	 * @param parent  The parent {@link Composite}
	 */
	private void createTableComposite(Composite parent) {

		//  Everything is inside the table composite
		i_tableComposite = new JobScheduleTableComposite(parent, SWT.NONE, 
				getDialogSettings(), getSite());
		// The table takes all the space left under the tool bar in the one-column parent layout.
		i_tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		i_tableComposite.setLayout(gridLayout);
		
		// Each selection change re-evaluates the buttons, including swapping the edit-schedule
		// icon.
		i_tableComposite.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}
		});
		
	    // Enablement changes from the table arrive in enablementChanged, which also refreshes the
	    // row count in the status line.
	    i_tableComposite.addEnablementStatusChangedListener(this);
	}


	/**
	 * {@inheritDoc}
	 */
	public Control createButtonToolBar(Composite composite) {
	
		//  Create the tool items and their respective images
		ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
				
		// Buttons appear in creation order: open editor, run, refresh, edit schedule, delete.
		createOpenEditorButton(toolBar);

		createRunJobNowButton(toolBar);
		
		createRefreshButton(toolBar);
		
		createEditScheduleButton(toolBar);
		
		createDeleteButton(toolBar);
		
		
		return toolBar;
	}
	
	/**
	 * Creates the button that opens the selected schedule.
	 * 
	 * @param toolBar The <code>ToolBar</code> for the button
	 */
	private void createEditScheduleButton(ToolBar toolBar) {
		
		i_editScheduleItem = new ToolItem(toolBar, SWT.NONE);
		i_editScheduleItem.setImage(getEditScheduleImage());
		i_editScheduleItem.setToolTipText(Messages.getString("JobScheduleDetailsView.item.tooltip.text.openInJobScheduler")); //$NON-NLS-1$
		i_editScheduleItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				i_tableComposite.openInScheduleEditor();
			}
		});
		
	}

	/**
     * Get the image to use.  Since there can be more than one type of image
     * to use, get it from table when the user changes the selection.
     *    
	 * @return the image for the edit schedule button
	 */
	private Image getEditScheduleImage() {
		//  Need to ensure that these remain cached to keep from orphaning them.
		if (i_openSchedImage == null) {
			i_openSchedImage = MgmtUIPlugin.getImageFromCache(
					PrmsUIPlugin.getDefault(), "icons/scheduledjob.gif");
		}
		if (i_openMessageImage == null) {
			i_openMessageImage = MgmtUIPlugin.getImageFromCache(
					PrmsUIPlugin.getDefault(), "icons/msgdrivenjob.gif");
		}
		Image editSchedule = i_openSchedImage;
		// During tool bar creation the table does not exist yet, so the button starts with the
		// scheduled-job image.
		if (i_tableComposite != null &&
				i_tableComposite.isMessageScheduleSelected()) {
			editSchedule = i_openMessageImage;
		}
		
		return editSchedule;
	}
	   

	/**
	 * 
	 * Creates the run job toolbar button and its drop-down menu.
	 * 
	 * @param toolBar The <code>ToolBar</code> for the button
	 */
	private void createRunJobNowButton(ToolBar toolBar) {
		
		// Create the run job button with drop-down menu.
		
		// Create the popup menu for the new button.
		final Menu subMenu = new Menu(this.getSite().getShell(), SWT.POP_UP);
		toolBar.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				subMenu.dispose();
			}
		});
		
		// "Run job"
		MenuItem runJobItem = new MenuItem(subMenu, SWT.NONE);
		runJobItem.setText(Messages.getString(
				"JobScheduleDetailsView.menu.text.runJob")); //$NON-NLS-1$
		runJobItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// This is the same call as a plain click on the button.
				i_tableComposite.runJob(true);
			}
		});
		
		// "Run job with options"
		MenuItem runJobWithOptionsItem = new MenuItem(subMenu, SWT.NONE);
		runJobWithOptionsItem.setText(Messages.getString(
				"JobScheduleDetailsView.menu.text.runJobWithOptions")); //$NON-NLS-1$
		runJobWithOptionsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				i_tableComposite.runJobWithOptions();
			}
		});
		
		Image runJobImage = MgmtUIPlugin.getImageFromCache(
				PrmsUIPlugin.getDefault(), "icons/run_job_hot.gif");
		// A DROP_DOWN item reports arrow clicks as Selection events with detail ARROW, which the
		// listener below tells apart from plain clicks.
		i_runJobItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		i_runJobItem.setImage(runJobImage);
		i_runJobItem.setToolTipText(Messages.getString("JobScheduleDetailsView.item.tooltip.text.runJob")); //$NON-NLS-1$
		i_runJobItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent (Event event) {
				// If a drop-down click occurred
				if (event.detail == SWT.ARROW) {
					// Position the menu below and vertically aligned with the button
					Rectangle rect = i_runJobItem.getBounds ();
					// Item bounds are relative to the tool bar, so the bottom-left corner is
					// converted to display coordinates; bounds (40, 2, 24x22) give (40, 24) before
					// conversion.
					Point pt = new Point (rect.x, rect.y + rect.height);
					pt = toolBar.toDisplay (pt);
					subMenu.setLocation (pt.x, pt.y);
					subMenu.setVisible (true);
				} else {
					// Not a drop-down click, so just run the job
					i_tableComposite.runJob(true);
				}
			}
		});
	}

	private void createOpenEditorButton(ToolBar toolBar) {
		Image openJobEditorImage = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin
				.getDefault(), "icons/job_editor_hot.gif");
		
		i_openJobEditorItem = new ToolItem(toolBar, SWT.NONE);
		i_openJobEditorItem.setImage(openJobEditorImage);
		i_openJobEditorItem.setToolTipText(Messages.getString("JobScheduleDetailsView.item.tooltip.text.openInJobEditor")); //$NON-NLS-1$
		i_openJobEditorItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				i_tableComposite.openInJobEditor();
			}
		});
	}
	
	private void createDeleteButton(ToolBar toolBar) {
		Image deleteJobScheduleImage = MgmtUIPlugin.getImageFromCache(
				PrmsUIPlugin.getDefault(), "icons/delete_hot.gif");
		i_deleteScheduleItem = new ToolItem(toolBar, SWT.NONE);
		i_deleteScheduleItem.setImage(deleteJobScheduleImage);
		i_deleteScheduleItem.setToolTipText(Messages.getString(
				"JobScheduleDetailsView.item.tooltip.text.deleteSchedules")); //$NON-NLS-1$
		i_deleteScheduleItem.addSelectionListener(new SelectionAdapter() {		
			public void widgetSelected(SelectionEvent e) {
				i_tableComposite.deleteSchedule();
			}
		});
	}
	
	/**
	 * Prompt the user for a filter and filter the table of job schedules 
	 */
	public void filter() {
		JobScheduleQueryFilterDialog filterDialog =
    		new JobScheduleQueryFilterDialog(getSite().getShell(), i_selectedServer, getDialogSettings());
		// On cancel no query runs.
		if (filterDialog.open() == Window.OK) {
            query(getFilter());
        }	
	}
	
	/**  
	 * Get a filter based on the current filter parameters, if any. If no filter
	 * dialog was previously brought up then get the default filter. 
	 * @return PMFilter filter
	 */
	private PMFilter getFilter() {
		IDialogSettings settings = getFilterSettings();		

		// The filter is rebuilt from the stored settings on every call, so whatever the filter
		// dialog last saved takes effect.
		PMFilter filter = i_filterProcessor.getFilter(i_selectedServer, settings);
		return filter;
	}
	
	private IDialogSettings getFilterSettings() {
		// The filter dialog reads the same section through SETTINGS_PREFIX. A first call creates
		// it with defaults and without RelativeTimeChecked.
		IDialogSettings settings = getDialogSettings().getSection(JobScheduleQueryFilterDialog.SETTINGS_PREFIX); 
        if (settings == null) {
	        settings = getDialogSettings().addNewSection(JobScheduleQueryFilterDialog.SETTINGS_PREFIX);
		    settings.put("EnableAllFilters", true);
		    //  Set the default settings
		    settings.put("JobChecked", true);			    
	        settings.put("SelectedJobChecked", true);
        }
        
        return settings;
	}


	/**
	 * @return the dialog settings of the plug-in
	 */
	protected IDialogSettings getDialogSettings() {
		return PrmsUIPlugin.getDefault().getDialogSettings();
	}


	protected boolean hasPermissionToQuery() {

        // With no server, no IActionFilter adapter, or no prms/schedules capability, the answer is
        // false and query does nothing.
        if (i_selectedServer != null) {
            IActionFilter filter = 
           	    (IActionFilter)i_selectedServer.getAdapter(IActionFilter.class);
            if (filter != null &&
           		filter.testAttribute(i_selectedServer, "userHasCapability", 
           				"prms/schedules")) {
    			return true;
            }
            else {
            	return false;
            }
        }
        
        return false;
        

	}
	
	/**
	 * Get the job schedules using the given filter, or all job schedules if the
	 * filter is <code>null</code>.
	 * 
	 * @param filter the server ResultsFilter used to filter the results of a job schedules query
	 */
	void query(PMFilter filter) {
    	
    	// A denied query leaves the table, the filter icon and the buttons as they were.
    	if (!hasPermissionToQuery()) {
            return;
        }	

    	if (filter != null) {
    		i_tableComposite.query(filter);
    		// Only a non-null filter updates the icon, since updateFilterToolItem reads from the
    		// filter.
    		updateFilterToolItem(filter);
    	}
    	else {
    		i_tableComposite.query();
    	}

		updateEnablement();

	}   	
	
	/**
	 * Update the filter image
	 * 
	 * @param filter The <code>PMFilter</code> that describes whether or not there is filtering.
	 */
	private void updateFilterToolItem(PMFilter filter) {
        setFilterImageEnablement(filter.isFilteringEnabled());
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enablementChanged() {
		updateEnablement();
		updateStatusLine();
	}

	/**
	 * A server session has been logged off, so clear the table and
	 * disable all tool bar buttons.
	 */
	public void handleServerLogOff(BaseManagementServer selectedServer) {
		// The table is cleared first so the status line below counts zero rows.
		i_tableComposite.clear();
		i_selectedServer = null;
		setToolBarEnablement(false);
		updateStatusLine();
	}

	/**
	 * The user has selected a server from the server combo.
	 */
	public void handleServerSelection(boolean loggedIn) {
		updateUserServerSelection(loggedIn, false);
	}


	/**
	 * @param loggedIn whether the user is logged in to the selected server
	 * @param forceUpdate whether to query even if the server has not changed
	 */
	void updateUserServerSelection(boolean loggedIn, boolean forceUpdate) {
		
		BaseManagementServer oldServer = i_selectedServer;
		i_selectedServer = i_serverCombo.getSelectedServer();
		// Both cases clear the table and forget the server, so the next login to any server counts
		// as a change and re-queries.
		if (i_selectedServer == null || 
			!loggedIn) {
			setToolBarEnablement(false);
			// clear the table
			i_tableComposite.clear();
			
			// We have logged off or deregistered the selected server.
			i_selectedServer = null;
		}
		else if (loggedIn &&
			    (oldServer == null || 
			     !oldServer.equals(i_selectedServer) || 
			     forceUpdate)) {
				
			// When switching to a new server, we need to re-load all schedules for the
			// new server and display them.
			query(getFilter());
		}
	}


	/**
	 * This turns every button on or off together, regardless of the selection. updateEnablement
	 * applies the per-selection rules.
	 */
	void setToolBarEnablement(boolean enabled) {
        i_refreshItem.setEnabled(enabled);
        i_openJobEditorItem.setEnabled(enabled);
        i_runJobItem.setEnabled(enabled);
        i_filterItem.setEnabled(enabled);
		i_deleteScheduleItem.setEnabled(enabled);
		i_editScheduleItem.setEnabled(enabled);
	}

	
	/**
	 * Update the message in the status line text.
	 */
	void updateStatusLine () {

		int rowCount = i_tableComposite.getItemCount();			
		String statusLineMessage = null;

		Object[] substitutions = { new Integer(rowCount) };
		
		String multiMessage =
			Messages.getString("JobScheduleDetailsView.status.line.text.jobSchedules", //$NON-NLS-1$
							   substitutions);
		String singleMessage =
			Messages.getString("JobScheduleDetailsView.status.line.text.jobSchedule", //$NON-NLS-1$
							   substitutions);
		
		// Only exactly one row takes the singular text; 0 or 5 rows take the plural one.
		if (rowCount == 1) {
			statusLineMessage = singleMessage;
		}
		else {
			statusLineMessage = multiMessage;
		}

		i_statusLineContribution.setText(statusLineMessage);
	}
	
	/**
	 * Helper method to enable/disable the view toolbar buttons based on the
	 * user's selection.
	 */
	private void updateEnablement() {

		
		// Refresh and filter depend only on having a server; the other buttons follow the table
		// selection.
		i_deleteScheduleItem.setEnabled(i_tableComposite.getDeleteActionEnablement());
		i_refreshItem.setEnabled(i_selectedServer != null);
		i_editScheduleItem.setEnabled(i_tableComposite.getOpenScheduleActionEnablement());
		// The icon switches between scheduled and message-driven jobs to match the selection.
		i_editScheduleItem.setImage(getEditScheduleImage());
		i_openJobEditorItem.setEnabled(i_tableComposite.getOpenJobActionEnablement());
		i_filterItem.setEnabled(i_selectedServer != null);
		i_runJobItem.setEnabled(i_tableComposite.getRunActionEnablement());
		i_refreshAction.setEnabled(i_selectedServer != null);
		
	}
	
	/** {@inheritDoc}
	 * Update the toolbar enablement, and then call
	 * <code>AbstractViewWithToolBar.setFocus()</code>.
	 */
	@Override
 	public void setFocus() {
		
		updateEnablement();
		 
		super.setFocus();
	}
 	

 	/**
	 * Select the given job in the job schedule view.
	 * 
 	 * @param server The current server.
	 * @param jobName The name of the job for which schedules will be listed.
	 */
 	public void searchForSelectedJob(BaseManagementServer server, String jobName) {

 		//  Select the specified server
 		if (i_serverCombo.setServer(server)) {
 			
 			//  Create a filter for the given job
 	        PMFilter filter = new PMFilter(server, 1);
 	        filter.setFilteringEnabled(true);

 	        filter.setJobName(jobName);
 	        
 			// This creates the section with defaults if needed, before it is overwritten with the
 			// job filter.
 			IDialogSettings settings = getFilterSettings();
 			
 			//  Update the dialog settings to those in use.  This call will
 			//  ensure that when the user brings up the filter dialog, 
 			//  the current query is selected.
 			i_filterProcessor.updateFilterSettings(filter, settings);
 	        
 			//  Update the filter icon in the view
 			updateFilterToolItem(filter);
 			
 			boolean loggedIn = true;
 			boolean forceUpdate = true;
 			// query rebuilds its filter from the settings just written rather than using this
 			// filter object, so the settings update must come first. forceUpdate makes the query
 			// run even if the server was already selected.
 			updateUserServerSelection(loggedIn, forceUpdate);
 		}
 		
	}
}
