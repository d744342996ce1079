/*
 * Collects the options for running a job: a table lists the job's parameters with name, value and
 * description, and a check box turns notifications on or off. Only the value cell can be edited.
 * TableCellModifier writes each edit back into the parameter's default, and cuts the text down to
 * TEXT_LIMIT characters when it is longer. When OK is pressed, okPressed builds a JobOptions
 * object from the check box and from one name/value pair per parameter, taken from each
 * parameter's current default. Callers read that result through getJobOptions after the dialog
 * closes.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameterValue;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.JobParameters;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used to collect job options when running a job
 */
@PRMSuiCopyright
public class RunJobOptionsDialog extends ExtendedDialog
{
    /**
     * Help context ID for the dialog
     */
    private static final String DLG_HELP_ID = ContentContextHelp.HELP_LOC + "idh_dlg_run_job_with_options";
    /**
     * Help context ID for the F1 help session
     */
    private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC + "idh_f1_run_job_with_options";

    /**
     * Column headers for the user variables
     */
    private static final String COLUMN_VARIABLE_NAME = Messages.getString("RunJobOptions.column.variableName");
    private static final String COLUMN_VALUE = Messages.getString("RunJobOptions.column.Value");
    private static final String COLUMN_DESCRIPTION = Messages.getString("RunJobOptions.column.description");
    /**
     * Order matters here: these strings also serve as the viewer's column properties, so a
     * heading's position in this array is the column index that TableCellModifier works out, and
     * it must match the COLUMN_INDEX constants.
     */
    private static final String[] COLUMN_HEADINGS = new String[] {COLUMN_VARIABLE_NAME, COLUMN_VALUE, COLUMN_DESCRIPTION};

    /**
     * Column indices
     */
    private static final int COLUMN_INDEX_VARIABLE_NAME = 0;
    private static final int COLUMN_INDEX_VALUE = 1;
    private static final int COLUMN_INDEX_DESCRIPTION = 2;

    /**
     * Length for truncating text
     */
    private final int TEXT_LIMIT = 64;

    /**
     * Table Viewer for editing the job variables
     */
    private TableViewer i_tableViewer;

    /**
     * Check box for notifications
     */
    private Button i_notificationsButton;

    /**
     * JobParameters for the user variables
     */
    private JobParameters i_jobParameters;

    /**
     * Job options selected in the dialog
     */
    private JobOptions i_jobOptions;

    /**
     * Constructor
     *
     * @param parentShell
     *            the parent shell
     */
    public RunJobOptionsDialog(Shell parentShell, boolean resizable, JobParameters jobParameters)
    {
        super(parentShell, resizable);
        // The parameters may be null; the table then stays empty and okPressed produces options
        // that hold no parameter values.
        this.i_jobParameters = jobParameters;
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.
     * widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        //
        // Parent composite
        //
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // The hints give the dialog area a starting size of 480 by 250 pixels, and the grab flags
        // let it grow when the shell is resized.
        gd.widthHint = 480;
        gd.heightHint = 250;
        composite.setLayoutData(gd);
        composite.setLayout(new GridLayout(1, false));
        //
        // Label providing instructions
        //
        Text variableNameLabel = new Text(composite, SWT.READ_ONLY);
        variableNameLabel.setText(Messages.getString("RunJobOptions.label.jobVariables"));
        //
        // The table viewer
        //
        createTableViewer(composite);
        //
        // Notifications check box
        //
        this.i_notificationsButton = new Button(composite, SWT.CHECK);
        // Notifications start enabled; okPressed copies whatever state the box has at that point
        // into the job options.
        this.i_notificationsButton.setSelection(true);
        this.i_notificationsButton.setText(Messages.getString("RunJobOptions.notificationsButton"));
        this.i_notificationsButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        //
        // Initialize the table
        //
        if (this.i_jobParameters != null)
        {
            // The input is set only after createTableViewer has installed the content provider,
            // because that provider casts the input to a JobParameter array.
            this.i_tableViewer.setInput(this.i_jobParameters.getParameter());
        }
        //
        // Register for F1 help
        //
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(parent, F1_HELP_ID);
        return composite;
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
     * .Shell)
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("RunJobOptions.title"));
    }

    protected IDialogSettings getDialogSettings()
    {
        // These settings come from the content UI plugin, while the table's column settings in
        // createTableViewer use the PRMS plugin's settings.
        return ContentUIPlugin.getDefault().getDialogSettings();
    }

    /**
     * Called when OK button is pressed
     */
    @Override
    protected void okPressed()
    {
        //
        // Create the job options
        //
        this.i_jobOptions = new JobOptions();
        // The check box must be read before super.okPressed, which closes the dialog and disposes
        // its widgets.
        this.i_jobOptions.setNotificationEnabled(this.i_notificationsButton.getSelection());
        //
        // Create the JobParameterValues with the defaults
        //
        JobParameterValues jobParametersValues = new JobParameterValues();
        if (this.i_jobParameters != null)
        {
            // One value is built per parameter, in parameter order, from each parameter's current
            // default, which modify overwrites when a value cell is edited.
            for (int i = 0; i < this.i_jobParameters.getParameterCount(); i++)
            {
                JobParameterValue jobParametersValue = new JobParameterValue();
                jobParametersValue.setName(this.i_jobParameters.getParameter(i).getName());
                jobParametersValue.setValue(this.i_jobParameters.getParameter(i).getDefault());
                jobParametersValues.addParameterValue(jobParametersValue);
            }
        }
        this.i_jobOptions.setParameterValues(jobParametersValues);
        super.okPressed();
    }

    protected String getHelpContextId()
    {
        return DLG_HELP_ID;
    }

    public JobOptions getJobOptions()
    {
        // This stays null until OK is pressed, so a cancelled dialog gives the caller null.
        return this.i_jobOptions;
    }

    /**
     * Show a warning if the text has been truncated
     */
    private void showTruncatedMessageDialog(final String title, final String message)
    {
        MessageDialog.openWarning(getShell(), title, message);
    }

    /**
     * Creates the table viewer for the job variables
     *
     */
    private void createTableViewer(Composite parent)
    {
        // The weights give name and value a quarter of the table width each and give the
        // description half.
        ColumnLayoutData[] defaultColumnLayout = new ColumnLayoutData[] {new ColumnWeightData(25), 
                                                                         new ColumnWeightData(25), 
                                                                         new ColumnWeightData(50)};
        int styles = SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER;
        Table table = new Table(parent, styles);

        TableViewerInfo info = new TableViewerInfo(COLUMN_HEADINGS);
        info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
        // The stored settings are keyed with this class's fully qualified name.
        info.setSettingsPrefix(getClass().getName());
        info.setDefaultColumnLayout(defaultColumnLayout);
        this.i_tableViewer = CommonViewerFactory.createTableViewer(table, info);
        this.i_tableViewer.setContentProvider(new TableContentProvider());
        this.i_tableViewer.setLabelProvider(new TableLabelProvider());
        //
        // Set the cell modifiers
        //
        this.i_tableViewer.setCellModifier(new TableCellModifier());
        // Because the column properties are the headings, the cell modifier callbacks receive a
        // heading string and turn it back into an index.
        this.i_tableViewer.setColumnProperties(COLUMN_HEADINGS);
        TextCellEditor tce = new TextCellEditor(table);
        // Only the value column gets an editor; the null editors keep name and description
        // read-only.
        this.i_tableViewer.setCellEditors(new CellEditor[] {null, tce, null});
    }

    /**
     * Content provider for table viewer
     */
    private class TableContentProvider implements IStructuredContentProvider
    {
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object inputElement)
        {
            // The array set in createDialogArea is returned as it is, which gives one row per
            // JobParameter.
            JobParameter[] input = (JobParameter[])inputElement;
            return input;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose()
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
         * java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Table label provider
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
            Image image = null;
            return image;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object element, int columnIndex)
        {
            JobParameter jobParameter = (JobParameter)element;
            switch (columnIndex)
            {
                case COLUMN_INDEX_VARIABLE_NAME:
                {
                    return jobParameter.getName();
                }
                case COLUMN_INDEX_VALUE:
                {
                    // This shows the default, which modify replaces after an edit.
                    return jobParameter.getDefault();
                }
                case COLUMN_INDEX_DESCRIPTION:
                {
                    return jobParameter.getDescription();
                }
                default:
                {
                    // Any other column index shows empty text.
                    return "";
                }
            }
        }
    }

    /**
     * Modifier used to edit the job variable values
     */
    class TableCellModifier implements ICellModifier
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
         */
        @Override
        public boolean canModify(Object element, String property)
        {
            // This allows every cell, so the null editors set in createTableViewer are what stop
            // edits of the other columns.
            return true;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
         */
        @Override
        public Object getValue(Object element, String property)
        {
            Object result = null;
            JobParameter jobParameter = (JobParameter)element;
            List<String> list = Arrays.asList(COLUMN_HEADINGS);
            // The property is turned back into its column index; an unknown property gives -1, and
            // the method then returns null.
            int columnIndex = list.indexOf(property);
            switch (columnIndex)
            {
                case 0:
                {
                    result = jobParameter.getName();
                    break;
                }
                case 1:
                {
                    // TextCellEditor works with String values, so a missing default is shown as
                    // empty text.
                    result = jobParameter.getDefault() == null ? "" : jobParameter.getDefault(); //$NON-NLS-1$
                    break;
                }
                case 2:
                {
                    result = jobParameter.getDescription();
                    break;
                }
            }
            return result;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
         */
        @Override
        public void modify(Object element, String property, Object value)
        {
            List<String> list = Arrays.asList(COLUMN_HEADINGS);
            int columnIndex = list.indexOf(property);
            // Unlike getValue, this method receives the table item, so the parameter is taken from
            // the item's data.
            TableItem tableItem = (TableItem)element;
            JobParameter jobParameter = (JobParameter)tableItem.getData();
            switch (columnIndex)
            {
                case COLUMN_INDEX_VALUE:
                {
                    // Nothing happens when the edited text equals the current default, with null
                    // counting as empty, so an unchanged cell is neither truncated nor warned
                    // about.
                    if (!(jobParameter.getDefault() == null ? "" : jobParameter.getDefault()).equals(value)) //$NON-NLS-1$
                    {
                        String defaultVal = (String)value;
                        if (defaultVal.length() > TEXT_LIMIT)
                        {
                            // Example: with the limit of 64, a 70-character entry keeps its first
                            // 64 characters, and the warning message is formatted with the limit.
                            defaultVal = defaultVal.substring(0, TEXT_LIMIT);
                            showTruncatedMessageDialog(
                                                       Messages.getString("RunJobOptionsDialog.truncated.title"), //$NON-NLS-1$
                                                       Messages.getString("RunJobOptionsDialog.truncated.message", new Object[] {TEXT_LIMIT})); //$NON-NLS-1$
                        }
                        // The value is stored on the parameter itself, as its default, which is
                        // what the label provider and okPressed read.
                        jobParameter.setDefault(defaultVal);
                    }
                    break;
                }
            }
            // This refreshes the row's labels so the new value shows; it runs for any property,
            // whether or not anything changed.
            RunJobOptionsDialog.this.i_tableViewer.update(jobParameter, null);
        }
    }
}
