package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.QueryFilterDialog;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to specify the filters for retrieving the list of job histories from a server.
 *
 */
@PRMSuiCopyright("\r\n" + "\r" + "\n" + //$NON-NLS-1$//$NON-NLS-2$
        "Licensed Materials - Property of Northwind Systems" + "\r" + //$NON-NLS-1$//$NON-NLS-2$
        "\n" + "\r" + "\n" + "Northwind Products: Collaboration and Deployment Services" + "\r" + //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "\u00A9 Copyright Northwind Systems 2000, 2011" + "\r" + //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" + //$NON-NLS-1$//$NON-NLS-2$
        "\r" + "\n" + "Schedule Contract with Northwind Systems" + "\r" + "\n" + "" + "\r" + "\n" + ""
) //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
public class JobHistoryQueryFilterDialog extends QueryFilterDialog {
    /** ID used for the help system. */
    private static final String DLG_HELP_ID = ContentContextHelp.HELP_LOC + "idh_dlg_job_history_filters";  //$NON-NLS-1$

    /** ID used to identify the help resource (HTML) for this dialog. */
    private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC + "idh_f1_job_history_filters"; //$NON-NLS-1$

    /** The prefix of all settings associated with this class. */
    public static final String SETTINGS_PREFIX = "JobHistoryFiltersDialog";  //$NON-NLS-1$


    /**
     * Creates a dialog instance with the given parameters.
     *
     * @param parentShell
     *            the shell under which to create this dialog.
     * @param contentTreeRoot
     *            the server to which the filter applies.
     * @param parentSettings
     *            the IDialog settings associated with this filter.
     */
    public JobHistoryQueryFilterDialog(Shell parentShell, BaseManagementServer contentTreeRoot,
            IDialogSettings parentSettings) {

        // contentTreeRoot is the server the filter applies to; parentSettings holds the persisted
        // filter values.
        super(parentShell, contentTreeRoot, true, parentSettings);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getDialogTitle()
     */
    @Override
    protected String getDialogTitle() {
        return Messages.getString("JobHistoryFiltersDialog.title.jobHistoryFilter"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getF1HelpId()
     */
    @Override
    protected String getF1HelpId() {
        return F1_HELP_ID;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getHelpContextId()
     */
    @Override
    protected String getHelpContextId() {
        return DLG_HELP_ID;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.qualara.mgmt.prms.ui.QueryFilterDialog#getSettingsPrefix()
     */
    @Override
    protected String getSettingsPrefix() {
        // JobHistoryDetailsView.getFilterSettings() reads the same section through
        // SETTINGS_PREFIX. Changing this value orphans previously saved filters and resets them to
        // the first-use defaults.
        return SETTINGS_PREFIX;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getStartDateLabelText()
     */
    @Override
    protected String getStartDateLabelText() {
        return Messages.getString("JobHistoryQueryFilterDialog.text.startDateLabel");  //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getRelativeConstants()
     */
    @Override
    protected int[] getRelativeConstants() {
        // Relative time range identifiers, in the same order as getRelativeTexts()
        return new int[] {5, 6, 7, 8};
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.prms.ui.QueryFilterDialog#getRelativeTexts()
     */
    @Override
    protected String[] getRelativeTexts() {
        // Must have the same length and order as getRelativeConstants(): text i labels constant i,
        // four entries each.
        return new String[]{Messages.getString("JobHistoryQueryFilterDialog.text.recent30Days"), Messages.getString("JobHistoryQueryFilterDialog.text.recent3Months"), Messages.getString("JobHistoryQueryFilterDialog.text.recent6Month"), Messages.getString("JobHistoryQueryFilterDialog.text.recent9Months")};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
