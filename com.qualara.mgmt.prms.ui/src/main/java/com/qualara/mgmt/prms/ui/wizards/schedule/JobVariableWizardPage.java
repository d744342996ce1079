/*
 * A wizard page that shows a job's parameters in a three-column table (name, value, description)
 * and lets the user edit only the value column. At construction the default parameters are copied
 * into row objects and any value already saved in the schedule replaces the row's default. Each
 * accepted edit is written back to that row and then, by name, into the schedule's name/value
 * collection, which getJobParameterValuesFromSchedule returns. The restore button clears the
 * schedule values and copies the defaults back into the rows by position.
 */
package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameterValue;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.JobParameters;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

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
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public class JobVariableWizardPage extends WizardPage {


    private static final String PAGE_NAME = "JobVariableWizardPage"; //$NON-NLS-1$
    private static final String HELP_CONTEXT_ID = ContentContextHelp.HELP_LOC + "idh_dlg_job_schedule_parameters"; //$NON-NLS-1$
    
    private static final String COLUMN_VARIABLE_NAME = Messages.getString("JobVariableWizardPage.column.variableName"); //$NON-NLS-1$
    private static final String COLUMN_VALUE = Messages.getString("JobVariableWizardPage.column.Value"); //$NON-NLS-1$
    private static final String COLUMN_DESCRIPTION = Messages.getString("JobVariableWizardPage.column.description"); //$NON-NLS-1$
    
    private static final String[] COLUMN_HEADINGS = {
    	COLUMN_VARIABLE_NAME,
    	COLUMN_VALUE,
    	COLUMN_DESCRIPTION
    };
       
    private static final int COLUMN_INDEX_VARIABLE_NAME = 0;
    private static final int COLUMN_INDEX_VALUE = 1;
    private static final int COLUMN_INDEX_DESCRIPTION = 2;
    
    /**
     * Maximum length of an edited value; longer input is cut to this many characters and a warning
     * is shown.
     */
    private final int TEXT_LIMIT =64;
    
    /**
     * Created in createTableViewer, so it is null until createControl has run; updateJobParameters
     * and the restore button depend on it.
     */
    private TableViewer i_tableViewer;
    private Button i_restoreDefaultsButton;
    
    /**
     * Rows shown in the table; each row's getDefault holds the value currently shown, which is not
     * necessarily the declared default.
     */
    private JobParameters i_jobParameters;
    /**
     * Source of the declared defaults, used both for the initial merge and for restoring defaults.
     */
    private JobParameters i_defaultParameters;
    /**
     * Name/value pairs handed back to the caller; may start null and is then created on the first
     * edit, or replaced with an empty collection by a restore.
     */
    private JobParameterValues i_scheduleParameters;

	public JobVariableWizardPage(JobParameterValues scheduleParameters ,
								 JobParameters defaultParameters) {
	    super(PAGE_NAME,Messages.getString("JobVariableWizardPage.title"),null);  //$NON-NLS-1$
	    i_scheduleParameters = scheduleParameters;
	    i_defaultParameters = defaultParameters;
	    // Runs after both fields are assigned, because the merge reads them.
	    i_jobParameters =  mergeDefaultAndScheduleParams();
	   	
	}
	public void createControl(Composite parent) {
	    Composite composite = new Composite(parent, SWT.NONE);
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	    composite.setLayoutData(gd);
	    GridLayout layout = new GridLayout(1, false);
	    composite.setLayout(layout);
	    
	   
	    Text variableNameLabel = new Text(composite,SWT.READ_ONLY);
	    variableNameLabel.setText(Messages.getString("JobVariableWizardPage.label.jobVariables")); //$NON-NLS-1$

	    createTableViewer(composite);
	   
	    i_restoreDefaultsButton = new Button(composite, SWT.PUSH);
	    i_restoreDefaultsButton.setText(Messages.getString("JobVariableWizardPage.restoreDefaultsButton")); //$NON-NLS-1$
	    i_restoreDefaultsButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
	   
	    i_restoreDefaultsButton.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent event) {
	            setParametersToDefaults();
	        }	
	    });
	  
	    // The constructor and updateJobParameters both leave this field non-null, so in practice
	    // the table is filled here.
	    if ( i_jobParameters != null ) {
	    	//Fill the parameter table with the job parameters
	        i_tableViewer.setInput(i_jobParameters.getParameter());
	    }
	    
	    // The subclass calls this method and afterwards replaces the control with its own outer
	    // composite.
	    setControl(composite);   
	
	}

	private void createTableViewer(Composite parent) {
	    // Weights share the table width 25/25/50 between name, value and description.
	    ColumnLayoutData[] defaultColumnLayout = new ColumnLayoutData[] {
	    		new ColumnWeightData(25),
	    		new ColumnWeightData(25),
	    		new ColumnWeightData(50)
	    };
	    int styles = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
	        | SWT.MULTI | SWT.FULL_SELECTION;
	    Table table = new Table(parent, styles);
	    TableViewerInfo info = new TableViewerInfo(COLUMN_HEADINGS);
	    info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
	    // Column settings are keyed by the runtime class name, so the subclass page stores its
	    // column layout separately from this page.
	    info.setSettingsPrefix(getClass().getName());
	
	 
	    info.setDefaultColumnLayout(defaultColumnLayout);
	    i_tableViewer = CommonViewerFactory.createTableViewer(table, info);
	    i_tableViewer.setContentProvider(new TableContentProvider());
	    i_tableViewer.setLabelProvider(new TableLabelProvider());
	    // Add the cell editors and cell modifier to allow updates
	    // of the parameter values.
	    i_tableViewer.setCellModifier(new TableCellModifier());
	    // The heading strings double as cell properties; the cell modifier maps a property back to
	    // a column index with indexOf on the same array.
	    i_tableViewer.setColumnProperties(COLUMN_HEADINGS);

	    TextCellEditor tce = new TextCellEditor(table);
	    // Only the value column gets an editor, so although canModify accepts every cell, only
	    // values can be edited.
	    i_tableViewer.setCellEditors(
	        new CellEditor[] { null, tce, null });
	}
	
	/**
	 * Merge the values from the schedule into the default value table
	 */
	private JobParameters mergeDefaultAndScheduleParams(){
		JobParameters parameters = new JobParameters();
		
		// With no defaults the result is an empty collection, so schedule values with no matching
		// default never appear as rows.
		if ( i_defaultParameters != null ) {
				
			Iterator defaultIterateParameters = i_defaultParameters.iterateParameter();
			while ( defaultIterateParameters.hasNext() ) {
				JobParameter defaultJobParameter = (JobParameter) defaultIterateParameters.next();
				JobParameter newJobParameter = new JobParameter();
				newJobParameter.setName(defaultJobParameter.getName());
				newJobParameter.setDescription(defaultJobParameter.getDescription());
				newJobParameter.setDefault( defaultJobParameter.getDefault() );
				
				if ( i_scheduleParameters != null ) {
					
					//Retrieve values for this parameter
					for ( int i = 0; i < i_scheduleParameters.getParameterValueCount();i++ ) {
						// Matching is by exact name; the break means the first schedule entry with
						// that name wins. Example: defaults a=1, b=2 and schedule b=5 give rows
						// a=1, b=5.
						if ( defaultJobParameter.getName().equals(i_scheduleParameters.getParameterValue(i).getName())) {
							newJobParameter.setDefault( i_scheduleParameters.getParameterValue(i).getValue());
							break;
						}
					}
				}
				
				// Rows are added in the order of the defaults, which is the positional alignment
				// setParametersToDefaults later relies on.
				parameters.addParameter( newJobParameter );
			}
		}
		return parameters;
	}
	
	/**
	 * Stores the value of the given parameter in the schedule parameter values.
	 */
	private void updateScheduleParameters(JobParameter updatedJobParameter) {
		boolean found = false;
		if ( i_scheduleParameters != null ) {
			
			//First try and update any existing parameter 
			for ( int i = 0; i < i_scheduleParameters.getParameterValueCount();i++ ) {
				// Only the first entry with a matching name is updated; any later duplicates keep
				// their old value.
				if ( updatedJobParameter.getName().equals(i_scheduleParameters.getParameterValue(i).getName())) {
					found = true;
					i_scheduleParameters.getParameterValue(i).setValue(updatedJobParameter.getDefault());
					break;
				}
			}
		}
		
		//If not found then add it.
		if (!found) {
			// The schedule collection is created lazily, so a caller that passed null gets a
			// collection after the first edit.
			if ( i_scheduleParameters == null ) {
				i_scheduleParameters = new JobParameterValues();
			}
			JobParameterValue jobParametersValue = new JobParameterValue();	
			jobParametersValue.setName(updatedJobParameter.getName());
			jobParametersValue.setValue(updatedJobParameter.getDefault());
			i_scheduleParameters.addParameterValue(jobParametersValue);
		}
	}
	
	
	public JobParameterValues getJobParameterValuesFromSchedule() {
    	return i_scheduleParameters;
	}

    private void setParametersToDefaults() {
    	// After a restore the schedule holds no overrides, so the caller receives an empty
    	// collection until the user edits again.
    	i_scheduleParameters = new JobParameterValues();
    	
    	 if ( i_jobParameters != null ) {
    		 // Copies defaults by index, which assumes the rows were built in default order by the
    		 // merge and that the defaults are non-null and at least as long as the row list.
    		 for ( int i = 0; i < i_jobParameters.getParameterCount();i++ ) {
    			 JobParameter parameter = i_jobParameters.getParameter(i);
    			 parameter.setName(i_defaultParameters.getParameter(i).getName());
    			 parameter.setDefault(i_defaultParameters.getParameter(i).getDefault());
    			 parameter.setDescription(i_defaultParameters.getParameter(i).getDescription());
    		 }
    	 }
    	 // The row objects are changed in place, so a refresh is enough to redraw the restored
    	 // values.
    	 i_tableViewer.refresh();
    }

    /**
     * Opens the help topic named by HELP_CONTEXT_ID through the workbench help system.
     */
    public void performHelp() {
        MgmtUIPlugin.getDefault().getWorkbench().
            getHelpSystem().displayHelp(HELP_CONTEXT_ID);
    }
    
    /**
     * Display message dialog when one or more adhoc parameter values are truncated when the length is greater than maximum allowed length
     * @param title
     * @param message
     */
    private void showTruncatedMessageDialog(String title, String message) {
        MessageDialog.openWarning(getShell(), title, message);
    }

    /**
     * Cell modifier for editing table cells.
     * This is used to edit a job parameter value.
     */
    class TableCellModifier implements ICellModifier {
        /** 
         * Determines whether a given row's specified
         * property can be modified.
         * @param element the row object.
         * @param property the property to check.
         * @return true if can be edited,
         * false otherwise.
         */
        public boolean canModify(Object element,String property) {
            // Editing is limited by the cell editors set in createTableViewer, not by this method.
            return true;
        }

        public Object getValue(Object element, String property) {
            Object result = null;
            JobParameter jobParameter = (JobParameter) element;
            List<String> list = Arrays.asList(COLUMN_HEADINGS);
            int columnIndex = list.indexOf(property);
            switch (columnIndex) {
            case COLUMN_INDEX_VARIABLE_NAME:
                result = jobParameter.getName();
                break;
            case COLUMN_INDEX_VALUE:
                // A null value is shown as an empty string so the text editor starts blank; modify
                // uses the same substitution so that an unchanged blank cell is not treated as an
                // edit.
                result = jobParameter.getDefault() == null ? "" : jobParameter.getDefault(); //$NON-NLS-1$
                break;
            case COLUMN_INDEX_DESCRIPTION:
                result = jobParameter.getDescription();
                break;
            }
            return result;
        }

        public void modify(Object element, String property, Object value) {
        		
        	List<String> list = Arrays.asList(COLUMN_HEADINGS);
             int columnIndex = list.indexOf(property);
             // The viewer passes the table item here, not the row, so the row object is taken from
             // the item's data.
             TableItem tableItem = (TableItem)element;
             JobParameter jobParameter = (JobParameter)tableItem.getData();
             switch (columnIndex) {
             case COLUMN_INDEX_VALUE:
                
                 // Nothing is stored when the edited text equals the current value, so simply
                 // opening and closing the editor does not add a schedule entry.
                 if (!(jobParameter.getDefault() == null ? "" : jobParameter.getDefault()).equals(value)){ //$NON-NLS-1$
                 	String defaultVal = (String)value;
                 	// Example: a 70-character entry keeps its first 64 characters, and the warning
                 	// message is given the limit of 64.
                 	if (defaultVal.length()>TEXT_LIMIT) {
                 		defaultVal = defaultVal.substring(0, TEXT_LIMIT);
                 		//report truncated adhoc values
                 		showTruncatedMessageDialog(Messages.getString("JobVariableWizardPage.truncated.title"),  //$NON-NLS-1$
                		 	Messages.getString("JobVariableWizardPage.truncated.message", new Object[]{Integer.valueOf(TEXT_LIMIT)}) //$NON-NLS-1$
                	 	); 
                    }
                 	jobParameter.setDefault(defaultVal);
                 	// Writes the possibly truncated value into the schedule collection under the
                 	// row's name.
                 	updateScheduleParameters(jobParameter);
                 
                 }
                 break;
             }
             // Redraws this row so a truncated value is shown as it was actually stored.
             i_tableViewer.update(jobParameter, null);
        }
    }

     
    /**
     * Table content provider.
     */
    private class TableContentProvider implements IStructuredContentProvider { 
        public Object[] getElements(Object inputElement) {
        	// Input is always the array given to setInput, which comes from getParameter on the
        	// row collection.
        	JobParameter[] input = (JobParameter[])inputElement;
            return input;
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }
    
    /**
     * Table label provider.
     */
    private class TableLabelProvider
        extends LabelProvider
        implements ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
        	JobParameter jobParameter = (JobParameter) element;

            switch (columnIndex) {
            case COLUMN_INDEX_VARIABLE_NAME:
                return jobParameter.getName();
            case COLUMN_INDEX_VALUE:
                // Unlike getValue, a null value is passed straight to the viewer.
                return jobParameter.getDefault();
            case COLUMN_INDEX_DESCRIPTION:
                return jobParameter.getDescription();
            default:
                return ""; //$NON-NLS-1$
            }
        }
    }

	/**
	 * @param jobParameters
	 *            the job parameters to show, or null for none.
	 * @param defaultJobParameters
	 *            the default job parameters.
	 */
	public void updateJobParameters(JobParameters jobParameters,
			JobParameters defaultJobParameters) {
		// A null argument becomes an empty collection, so the table is cleared instead of keeping
		// the old rows.
		if (jobParameters == null) {
			i_jobParameters = new JobParameters();
		} else {
			i_jobParameters = jobParameters;
		}
		
		// Needs createControl to have run first, since the viewer is created there.
		i_tableViewer.setInput(i_jobParameters.getParameter());
		// Replaces the defaults used by the restore button; the new rows must be in the same order
		// as these defaults for a restore to line up.
		i_defaultParameters = defaultJobParameters;
	}

	
}
