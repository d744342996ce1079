package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.QueryFilterDialog;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Shell;

/**
 * Job Schedule server query filter configuration dialog.
 */

@PRMSuiCopyright("Copyright Example Corp.")
public class JobScheduleQueryFilterDialog extends QueryFilterDialog {

	/**
	 * Help context id for the dialog.
	 */
	private static final String DLG_HELP_ID =
		ContentContextHelp.HELP_LOC + "idh_dlg_job_schedule_filters";

	// Help id for F1 help
	private static final String F1_HELP_ID =
		ContentContextHelp.HELP_LOC + "idh_f1_job_schedule_filters";

    /**
     * Prefix to avoid clashes in the dialog settings.
     */
    
    public static final String SETTINGS_PREFIX = "JobScheduleFiltersDialog"; //$NON-NLS-1$

	
	/** 
	 *  Constructor
	 */
	public JobScheduleQueryFilterDialog(Shell parentShell,
			BaseManagementServer contentTreeRoot, 
			IDialogSettings parentSettings) {
		
		super(parentShell, contentTreeRoot, false, true, parentSettings);

	}

	
	/**
	 * Override to provide the job schedules dialog title.
	 *  
	 * @return the dialog's title
	 */
	@Override
	protected String getDialogTitle() {
	    return Messages.getString("JobScheduleQueryFilterDialog.dialog.title.jobScheduleFilters");
	}
	
	@Override
	protected String getF1HelpId() {
		return F1_HELP_ID;
	}
	
	@Override
	protected String getHelpContextId()  {
		return DLG_HELP_ID;
	}


	/**
	 * This must match the section name the view reads in getFilterSettings, or the view and this
	 * dialog would use different settings sections.
	 */
	@Override
	protected String getSettingsPrefix() {
		return SETTINGS_PREFIX;
	}
	
	/**
	 * Override to provide job schedules specific label to the relative date/time
	 * box.
	 *  
	 * @return the group box label
	 */
	@Override
	protected String getStartDateLabelText() {
		return Messages.getString(
				"JobScheduleQueryFilterDialog.label.text.nextScheduledDate"); //$NON-NLS-1$
	}


	/**
     * The server query time filter relative constants that this dialog will
     * support.
     * 
     * @return The relative constants supported by this dialog.
     */
	@Override
	protected int[] getRelativeConstants() {
		// This array is parallel to getRelativeTexts, with the same count and order, so the text
		// at index i labels the constant at index i.
		int[] constants = { 10, 11, 12, 13 };
		return constants;
	}
	
    /**
     * The UI text of the server query time filter relative constants that this 
     * dialog will support.
     * 
     * @return The relative descriptions supported by this dialog.
     */
	@Override
	protected String[] getRelativeTexts() {
		// Keep this array in step with getRelativeConstants when adding or reordering entries.
		String[] texts = { 
				Messages.getString(
		                "JobScheduleQueryFilterDialog.text.recent30Days"), //$NON-NLS-1$
				Messages.getString(
				        "JobScheduleQueryFilterDialog.text.recent3Months"), //$NON-NLS-1$
				Messages.getString(
		                "JobScheduleQueryFilterDialog.text.recent6Month"), //$NON-NLS-1$
				Messages.getString(
		                "JobScheduleQueryFilterDialog.text.recent9Months") //$NON-NLS-1$
		};
		return texts;
	}

}
