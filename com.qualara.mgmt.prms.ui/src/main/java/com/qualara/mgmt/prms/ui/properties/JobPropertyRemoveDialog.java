/*
 * Asks the user to confirm removing a job variable by listing a map of job steps to counts in a
 * two-column table, and calls removeRows on the shared JobPropertyVariables when Continue is
 * pressed. The constructor only stores the variable holder, the selected variable and the map.
 * createDialogArea builds a message naming the variable and a table whose rows are the map's
 * entries. createButtonsForButtonBar relabels the OK and Cancel buttons and attaches the removal
 * to OK. The selected object must be a JobParameter, because the message is built by casting it.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.process.scheduling.JobParameter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * The job property Remove dialog
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobPropertyRemoveDialog extends ExtendedDialog {

//  ******************** DialogInstance Fields *************************
    
    private TableViewer i_tableViewer;
    private Button i_continueButton;
    private Button i_cancelButton;
    private Composite i_dialogComp;
    private JobPropertyVariables i_jobPropertyVariables;
    /**
     * Kept as Object: it is cast to JobParameter for the message and passed unchanged to
     * removeRows.
     */
    private Object i_selectedJobVariable;
    /**
     * Each entry becomes one table row, with the key in the first column and the value in the
     * second.
     */
    private Map<String, String> i_tableData;
    
//  ********************* Class Constants ******************************

    /** the globalized string resource for column heading: Job step */
    private static final String COLUMN_JOB_STEP =
        Messages.getString("JobPropertyRemoveDialog.column.jobStep"); //$NON-NLS-1$
    /** the globalized string resource for column heading: Variable Count */
    private static final String COLUMN_JOB_VAR_COUNT =
        Messages.getString("JobPropertyRemoveDialog.column.jobVarCount"); //$NON-NLS-1$

    /** the globalized string resource for the dialog title*/
    private static final String DIALOG_TITLE =
        Messages.getString("JobPropertyRemoveDialog.dialog.title"); //$NON-NLS-1$

  /** column headings */
    private static final String[] COLUMN_HEADINGS = {COLUMN_JOB_STEP, COLUMN_JOB_VAR_COUNT};

//  ******************* Constructors ************************************

    public JobPropertyRemoveDialog(Shell parentShell, 
                                           JobPropertyVariables jobPropertyVariables, 
                                           Object selected, 
                                           Map<String, String> results){
        super(parentShell, true);
        i_jobPropertyVariables = jobPropertyVariables;
        i_selectedJobVariable = selected;
        i_tableData = results;
        // The dialog can be resized, closed and maximized and has a title bar.
        setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.MAX | SWT.TITLE);
    }
    
//  ******************* LifeCycle Methods *******************************

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(DIALOG_TITLE);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        // create the container.
        i_dialogComp = new Composite(parent, SWT.NONE);
        i_dialogComp.setLayout(new GridLayout(1, false));
        // The single-column grid lets the message and the table each take the full width.
        i_dialogComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
        
        
        // layout constants for the columns of the table 
        ColumnLayoutData[] defaultColumnLayout = {
                new ColumnWeightData(75),
                new ColumnWeightData(25)
        };
        
        // A read-only, wrapping Text serves as the label, so a long message wraps and cannot be
        // edited.
        Text label = new Text(i_dialogComp, SWT.READ_ONLY | SWT.WRAP);
        label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
        // A null selection or one that is not a JobParameter fails here, before the table is
        // built.
        String jobVariableName = ((JobParameter)i_selectedJobVariable).getName();
        // The variable name fills the argument slot of the localized message.
        label.setText(Messages.getString("JobPropertyRemoveDialog.dialog.label", new Object[]{jobVariableName})); //$NON-NLS-1$
        
        // create the table 
        int styles = SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;
        // MULTI lets the user select several rows, but no code here reads the selection.
        Table table = new Table(i_dialogComp, styles);
        // The headings double as the column properties used by the cell modifier below.
        TableViewerInfo info = new TableViewerInfo(COLUMN_HEADINGS);
        info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
        // The class name is the prefix for this viewer's keys within the PRMS plugin's dialog
        // settings.
        info.setSettingsPrefix(getClass().getName());
        // Weights of 75 and 25 give the step column three quarters of the table width and the
        // count column one quarter.
        info.setDefaultColumnLayout(defaultColumnLayout);
        i_tableViewer = CommonViewerFactory.createTableViewer(table, info);
        
        i_tableViewer.setContentProvider(new IStructuredContentProvider() {

            public Object[] getElements(Object inputElement) {

                @SuppressWarnings("unchecked")
                Set<Map.Entry<String, String>> entrySet = (Set<Map.Entry<String, String>>) inputElement;
                return entrySet.toArray();
            }

            public void dispose() {
                // Nothing to dispose!
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                // Nothing changed!
            }});
        
        i_tableViewer.setLabelProvider(new TableLabelProvider());
       
        // canModify always returns false, so the text cell editors set up below never open and
        // modify is never reached.
        i_tableViewer.setCellModifier(new ICellModifier() {

            public boolean canModify(Object element, String property) {
                // The table is read only.
                return false;
            }

            public Object getValue(Object element, String property) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry = (Map.Entry<String, String>)element;
                List<String> list = Arrays.asList(COLUMN_HEADINGS);
                // The property is looked up by its position in COLUMN_HEADINGS, e.g. the count
                // heading gives index 1 and so the entry's value; an unknown property gives -1 and
                // the result stays null.
                int columnIndex = list.indexOf(property);
                Object result = null;
                switch (columnIndex) {
                case 0:
                    result = entry.getKey();
                    break;
                case 1:
                    result = entry.getValue();
                    break;
                default:
                }
                return result;
            }

            public void modify(Object element, String property, Object value) {
            }
            
        });

        // Set up the cell editors
        
        // Set the properties
        i_tableViewer.setColumnProperties(COLUMN_HEADINGS);
        // Editors are matched to columns in the order of the column properties, so index 0 is the
        // step column and index 1 is the count column.
        CellEditor[] editors = new CellEditor[2];
        // first column is a text box
        editors[0] = new TextCellEditor(table);
        // second column is a text box too
        editors[1] = new TextCellEditor(table);
        i_tableViewer.setCellEditors(editors);
        
        // set the table contents
        i_tableViewer.setInput(i_tableData.entrySet());
        
        return i_dialogComp;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        
        // Create the button
        super.createButtonsForButtonBar(parent);
        // The OK button keeps its ID but is shown as Continue.
        i_continueButton = getButton(IDialogConstants.OK_ID);
        i_continueButton.setText(Messages.getString("JobPropertyRemoveDialog.button.continue")); //$NON-NLS-1$
        i_continueButton.addSelectionListener(new SelectionAdapter() {
            // when pressed, remove the rows of the selected job variable
            public void widgetSelected(SelectionEvent e) {
                // Removal goes through the shared JobPropertyVariables, so the dialog keeps no
                // state of its own about what was removed.
                i_jobPropertyVariables.removeRows(i_selectedJobVariable);
            }
        });
        
        // Cancel is closing the dialog... all ready done.
        i_cancelButton = getButton(IDialogConstants.CANCEL_ID);
        i_cancelButton.setText(Messages.getString("JobPropertyRemoveDialog.button.cancel")); //$NON-NLS-1$
        i_cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        
    }

//   ************************ Helper Methods and Classes *************************
    
    protected IDialogSettings getDialogSettings() {
        // These settings come from the content UI plugin, whereas the table's column settings come
        // from the PRMS plugin.
        return ContentUIPlugin.getDefault().getDialogSettings();
    }
    
    /**
     * Maps each map entry to its cell text: column 0 shows the key, column 1 shows the value, and
     * rows carry no images.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            // job variables don't have images.
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>)element;
            // For the entry "Step1"→"3", column 0 shows "Step1" and column 1 shows "3"; any other
            // index shows an empty string.
            switch (columnIndex) {
            case 0:
                return entry.getKey();
            case 1:
                return entry.getValue();
            default:
                return "";
            } 

        }
        
    }
}
