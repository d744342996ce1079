/*
 * Shows a job's variable parameters in an editable three-column table (name, default value,
 * description), with a scrollable column of Add and Remove buttons beside it in a sash form.
 * updated() must be called with the cluster editor before the panel is useful: it stores the
 * editor, takes the job's JobParameters into i_jobParameters and loads them into the viewer.
 * Adding rows, removing rows and editing cells change i_jobParameters and the viewer together,
 * then updateJob writes the parameters back to the job and marks the editor dirty. Removing a row
 * first counts how often the variable is referenced in each work event of the editor's cluster and
 * shows those counts in a confirmation dialog.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModelEvent;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.dialogs.AddJobVariableDialog;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.WorkEvent;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Job Properties tab for Job variable
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Sample Services\r\n\r\n\u00a9 Copyright Example Corp.\r\n\r\n")
public class JobPropertyVariables extends SashForm implements IManagementModelListener
{
    /**
     * Common use Logger
     */
    private static final Logger c_log = Logger.getLogger(JobPropertyVariables.class);
    
    /** Table Column heading - Variable name */
    private static final String COLUMN_VARIABLE_NAME = Messages.getString("JobPropertyVariables.column.variableName"); //$NON-NLS-1$
    
    /** Table Column heading - Default value for variable */
    private static final String COLUMN_DEFAULT_VALUE = Messages.getString("JobPropertyVariables.column.defaultValue"); //$NON-NLS-1$
    
    /** Table Column heading - Description for variable */
    private static final String COLUMN_DESCRIPTION = Messages.getString("JobPropertyVariables.column.description"); //$NON-NLS-1$
    
    /** Table Column headings to be displayed for variables */
    private static final String[] COLUMN_HEADINGS = {COLUMN_VARIABLE_NAME, COLUMN_DEFAULT_VALUE, COLUMN_DESCRIPTION};
    
    /** Text character limit */
    private final int TEXT_LIMIT = 64;
    
    /** Column index for variable name */
    private static final int COLUMN_INDEX_VARIABLE_NAME = 0;
    
    /** Column index for default value for variable */
    private static final int COLUMN_INDEX_DEFAULT_VALUE = 1;
    
    /** Column index for description */
    private static final int COLUMN_INDEX_DESCRIPTION = 2;
    
    /** Variables table weight */
    private static int VARIABLE_TABLE_WEIGHT = 85;
    
    /**  Button composite weight */
    private static int BUTTONS_COMPOSITE_WEIGHT = 15;
    
    /**
     * Widget weights, which are used to determine how wide the different areas
     * should be within this custom layout.
     */
    static private int WEIGHTS[] = { VARIABLE_TABLE_WEIGHT,BUTTONS_COMPOSITE_WEIGHT };
    
    /** Table viewer for displaying Job variables */
    private TableViewer i_tableViewer;  
    
    /** Add new job variable Button */
    private Button i_addButton;
    
    /** Remove selected job variable Button */
    private Button i_removeButton;  
    
    /** reference to Cluster editor */
    private PrmsClusterEditor i_clustorEditor;
    
    /** All the variable parameters of Current Job */
    private JobParameters i_jobParameters;
    
    /**
     * Constructor
     * @param parent parent composite
     * @param style Style
     */
    public JobPropertyVariables(Composite parent, int style)
    {
        super(parent, style);
        
        // Widgets are built here, but the table gets no input until updated() is called, so it
        // starts out empty.
        createWidgets();
    }
    
    /**
     * Create widgets to add, delete, view the Job Variable
     */
    private void createWidgets()
    {
         // The table composite must be created before the button composite, because the sash
         // assigns weights to its children in creation order: the table takes 85 and the buttons
         // take 15.
         createVariableTable();
         createButtons();
         
         // SWT's SashForm requires one weight per child, so WEIGHTS must keep exactly two entries
         // while the form has two children.
         setWeights(WEIGHTS);
         
         // This has to follow createButtons because it uses i_removeButton. Nothing is selected
         // yet, so Remove starts out disabled.
         updateButtonEnablement();
    }

    /**
     * Composite for Job variable table
     */
    private void createVariableTable()
    {
        // This composite is the sash's first child, so it receives the first weight.
        Composite tableComposite = new Composite(this, SWT.None);
        tableComposite.setLayout(new GridLayout(1, false));

        GridData gd = new GridData(GridData.FILL_BOTH);
        tableComposite.setLayoutData(gd);

        // Create the variables table.
        createTableViewer(tableComposite);

    }

    /**
     * Buttons panel
     */
    private void createButtons()
    {
        /*
         * Parent composite for scrolling
         */
        Composite parentComposite = new Composite(this, SWT.None);
        // This is the sash's second child; it only hosts the ScrolledComposite that holds the
        // buttons.
        parentComposite.setLayout(new GridLayout(1, false));
        
        GridData gd = new GridData(GridData.FILL_BOTH);
        parentComposite.setLayoutData(gd);
        
        final ScrolledComposite scrolled = new ScrolledComposite(parentComposite, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolled.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true , true));
        scrolled.setLayout(new GridLayout(1,false));
        // When both expand flags are on, the content fills the viewport until the viewport shrinks
        // below the minimum size, and scrollbars appear only after that.
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.setShowFocusedControl(true);

        /*
         * buttons composite, which is the content for the scrollable composite
         */
        final Composite propertiesComposite = new Composite(scrolled, SWT.None);
        propertiesComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL , true, true));
        propertiesComposite.setLayout(new GridLayout(1, false));
        // The buttons composite must be the scrolled content, or the resize listener below would
        // measure a control the ScrolledComposite does not show.
        scrolled.setContent(propertiesComposite);
        
        scrolled.addControlListener(new ControlAdapter() {

            public void controlResized(ControlEvent e)
            {
                // The minimum size is recomputed on every resize from the buttons' preferred size.
                // Without it, the button column would be clipped instead of scrolling when the
                // sash pane is narrow.
                scrolled.setMinSize(propertiesComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
            
        });

        /*
         * Add button - add new job variable
         */
        i_addButton = new Button(propertiesComposite, SWT.PUSH);
        i_addButton.setText(Messages.getString("JobPropertyVariables.button.add")); //$NON-NLS-1$
        i_addButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        i_addButton.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
                // The names of the variables already defined are passed to the dialog; the list is
                // empty when the job has no parameters yet.
                AddJobVariableDialog dialog = new AddJobVariableDialog(getShell(), true,getVariableNames());
                if (dialog.open() == IDialogConstants.OK_ID) 
                {
                    // A new row is added only when the dialog closes with OK; Cancel leaves the
                    // model and the editor untouched.
                    addRow(dialog.getJobParameter());
                }
            }
        });
        
        /*
         * Remove button - Remove selected job variable
         */
        i_removeButton = new Button(propertiesComposite, SWT.PUSH);
        i_removeButton.setText(Messages.getString("JobPropertyVariables.button.remove")); //$NON-NLS-1$
        i_removeButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        
        i_removeButton.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
              removeRow();
            }
        });
    }

    /**
     * Adds the supplied JobParameter object to the list of rows of the variable properties panel.
     * 
     * @param jobParameter object that models a variable parameter.
     */
    private void addRow(JobParameter jobParameter)
    {
        // The collection is created lazily when the job had no parameters or updated() has not
        // loaded any.
        if (i_jobParameters == null)
        {
            i_jobParameters = new JobParameters();
        }
        i_jobParameters.addParameter(jobParameter);
        // The viewer is extended in place rather than given new input, so existing rows and the
        // current selection stay as they are.
        i_tableViewer.add(jobParameter);
        
        updateButtonEnablement();
        // The model change is pushed to the job at once and the editor is marked dirty.
        updateJob();
    }
    
    /**
     * Removes the selected row from the variables properties panel.
     */
    private void removeRow()
    {
        ISelection selection = i_tableViewer.getSelection();
        // Because the table is SWT.MULTI, the selection can hold several parameters, and each one
        // gets its own count and dialog.
        if (selection instanceof StructuredSelection)
        {
            StructuredSelection structured = (StructuredSelection)selection;
            
            for (Iterator<Object> selections = structured.iterator(); selections.hasNext();) 
            {
                Object selected = selections.next();
                if (selected instanceof JobParameter)
                {
                    JobParameter jobParam = (JobParameter)selected;
                    // The dollar sign and braces are escaped because split treats this as a
                    // regular expression; for a variable named x it matches the literal text
                    // ${JobVariable.x}.
                    String searchCriteria= "\\$\\{JobVariable." + jobParam.getName() + "\\}";  //$NON-NLS-1$//$NON-NLS-2$
                    
                    PrmsClusterEditor prmsClusterEditor=getPrmsClusterEditor();
                    EventClusterWrapper jobDiagram = prmsClusterEditor.getJobDiagram();
                    EventCluster eventCluster = jobDiagram.getEventCluster();
                    Event[] events=eventCluster.getEvent();
                    Map<String,String> results = new HashMap<String,String>();
                    // Every event of the currently edited cluster is searched, not only the
                    // selected step.
                    for (Event event : events)
                    {
                        try
                        {
                            // An event that is not a WorkEvent fails this cast; the failure is
                            // logged and that event gets no entry in the results.
                            WorkEvent workEvent=(WorkEvent)event;
                            StringWriter sw = new StringWriter();
                            workEvent.getWork().marshal(sw);
                            String xml = sw.toString();
                            // The occurrence count is the number of pieces minus one. For example,
                            // "a${JobVariable.x}b${JobVariable.x}c" splits into 3 pieces, giving
                            // "2", and text with no match gives one piece, giving "0".
                            String[] split = xml.split(searchCriteria);
                            // Results are keyed by work event name, so events sharing a name
                            // overwrite each other's count.
                            results.put(workEvent.getName(), String.valueOf(split.length - 1));
                        }
                        catch (Exception e)
                        {
                            c_log.error("Unable to search for job variable in WorkEvent",e); //$NON-NLS-1$
                        }
                    }
                    
                    // This method removes nothing itself; the dialog is given this panel and the
                    // selected parameter, and deletion is left to it.
                    JobPropertyRemoveDialog dialog = new JobPropertyRemoveDialog(getShell(), this, selected, results);
                    // Blocking makes several selected rows be confirmed one after another rather
                    // than with overlapping dialogs.
                    dialog.setBlockOnOpen(true);
                    dialog.open();
                }
            }
        }
    }
    
    /**
     * Removes the Job Property Variable
     * @param selected the JobParameter to remove
     */
    public void removeRows(Object selected)
    {
        // The parameter is removed from both the model and the viewer, so the two stay in step.
        i_jobParameters.removeParameter((JobParameter)selected);
        i_tableViewer.remove(selected);
        // The removed row's selection is gone, so the Remove button's state has to be recomputed.
        updateButtonEnablement();
        updateJob();
    }
    
    /**
     * Creates the table viewer that displays the job variables.
     * @param parent the parent composite
     */
    private void createTableViewer(Composite parent)
    {
        // Relative column widths are 25:25:50, so the description column gets half of the table
        // width.
        ColumnLayoutData[] defaultColumnLayout = new ColumnLayoutData[3];
        defaultColumnLayout[0] = new ColumnWeightData(25);
        defaultColumnLayout[1] = new ColumnWeightData(25);
        defaultColumnLayout[2] = new ColumnWeightData(50);
        
        // SWT.MULTI allows several rows to be selected at once, which removeRow iterates over.
        int styles =  SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
        Table table = new Table(parent, styles);

        TableViewerInfo info = new TableViewerInfo(COLUMN_HEADINGS);
        info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
        // Using the class name as the settings prefix keeps this table's stored column settings
        // apart from those of other tables that share the plugin's dialog settings.
        info.setSettingsPrefix(this.getClass().getName());
        info.setDefaultColumnLayout(defaultColumnLayout);

        i_tableViewer = CommonViewerFactory.createTableViewer(table, info);

        i_tableViewer.setContentProvider(new TableContentProvider());
        i_tableViewer.setLabelProvider(new TableLabelProvider());
        i_tableViewer.setCellModifier(new TableCellModifier());
        // The column properties are the heading strings; the cell modifier maps a property back to
        // a column index with indexOf on COLUMN_HEADINGS, so the headings must stay distinct.
        i_tableViewer.setColumnProperties(COLUMN_HEADINGS);

        // Use a TextCellEditor for all of the columns.
        CellEditor[] editors = new CellEditor[3];

        // An editor is installed for every column, but canModify refuses the name column, so only
        // columns 1 and 2 are ever edited.
        editors[0] = new TextCellEditor(table);
        editors[1] = new TextCellEditor(table);
        editors[2] = new TextCellEditor(table);
        
        i_tableViewer.setCellEditors(editors);
        // Add a listener to make sure the remove button is enabled when the selection is changed.
        i_tableViewer.addSelectionChangedListener( new ISelectionChangedListener()
        {
            public void selectionChanged( SelectionChangedEvent evt )
            {
                updateButtonEnablement();
            }
        } );
    }
    
    /* (non-Javadoc)
     * @see com.qualara.mgmt.common.core.model.IManagementModelListener#managementModelEventOccurred(com.qualara.mgmt.common.core.model.ManagementModelEvent)
     */
    public void managementModelEventOccurred( ManagementModelEvent evt )
    {
    }
    
    /**
     * Refresh the UI with current job and its parameters.
     */
    public void updated(IWorkbenchPart part, EventClusterWrapper jobDiagram)
    {
        // The part must be a PrmsClusterEditor, otherwise the cast throws; getJob and updateJob
        // read the editor stored here.
        i_clustorEditor = (PrmsClusterEditor) part;
        // When the editor has no job, the previous parameters and table contents are left as they
        // were.
        if (getJob() != null)
        {
            i_jobParameters = getJob().getJobParameters();
            updateControls();
            updateButtonEnablement();
        }
    }
    
    /**
     * Update table with Job parameters
     */
    protected void updateControls()
    {
        // Null parameters are replaced by an empty array, because the content provider casts its
        // input to JobParameter[].
        if (i_jobParameters != null)
        {
        i_tableViewer.setInput(i_jobParameters.getParameter());
        }
        else
        {
        i_tableViewer.setInput(new JobParameter[0]);
        }
    }
    
    /**
     * Updates the enablement state of the remove button per the current selection.
     */
    private void updateButtonEnablement()
    {
        
        // Remove is enabled only while at least one row is selected; the Add button is never
        // disabled here.
        if(i_tableViewer.getTable().getSelectionCount()>0)
        {
            i_removeButton.setEnabled(true);
        }
        else
        {
            i_removeButton.setEnabled(false);
        }
    }
    
    ///// SUPPORT CLASSES
    /**
     * Instances implement a <code>ICellModifier</code> interface which is used to determine the
     * modifiability of cell and to process any such modifications.
     */
    class TableCellModifier implements ICellModifier
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
         */
        public boolean canModify( Object element, String property )
        {
            JobParameter parameter = (JobParameter) element;
            // Column 0 (the name) is read-only; any other property, including an unknown one for
            // which indexOf returns -1, is reported as editable.
            List<String> list = Arrays.asList(COLUMN_HEADINGS);
            
            int columnIndex = list.indexOf(property);
            
            if(columnIndex ==0)
            {
                return false;
            }
            return true;
            
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
         */
        public Object getValue( Object element, String property )
        {
            Object result = null;
            JobParameter jobParameter = (JobParameter)element;
            List<String> list = Arrays.asList(COLUMN_HEADINGS);
            
            // An unknown property matches no case and yields null.
            int columnIndex = list.indexOf(property);
            
            switch (columnIndex)
            {
                case COLUMN_INDEX_VARIABLE_NAME:
                    result = jobParameter.getName();
                    break;
                case COLUMN_INDEX_DEFAULT_VALUE:
                    // A null default is shown as an empty string because the text cell editor
                    // works with strings.
                    result = jobParameter.getDefault() == null ? "" : jobParameter.getDefault(); //$NON-NLS-1$
                    break;
                case COLUMN_INDEX_DESCRIPTION:
                    result = jobParameter.getDescription();
                    break;
            }

          
            return result;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
         */
        public void modify(Object element, String property, Object value)
        {
            List<String> list = Arrays.asList( COLUMN_HEADINGS );

            int columnIndex = list.indexOf(property);
            
            // JFace passes the table item rather than the model element to modify, so the
            // JobParameter is taken from the item's data.
            TableItem tableItem = (TableItem)element;
            JobParameter jobParameter = (JobParameter) tableItem.getData();
            
            boolean updated = false;
            
            switch (columnIndex)
            {
                case COLUMN_INDEX_VARIABLE_NAME:
                    if (((String)value).length()>0)
                    {
                        String name = jobParameter.getName();
                        if ((!name.equals(value))&& (!getVariableNames().contains(value)))
                        {
                            jobParameter.setName((String)value);
                            updated = true;
                        }
                    }
                    break;
                case COLUMN_INDEX_DEFAULT_VALUE:
                    // The stored default is compared as "" when it is null, so confirming an empty
                    // cell for an unset default does not count as a change.
                    if (!(jobParameter.getDefault() == null ? "" : jobParameter.getDefault()).equals(value)) //$NON-NLS-1$
                    {
                        String defaultVal = (String) value;
                        // Values longer than 64 characters are cut to their first 64 and a warning
                        // is shown; a 70-character entry, for example, keeps characters 0 to 63.
                        if (defaultVal.length() > TEXT_LIMIT)
                        {
                            defaultVal = defaultVal.substring(0, TEXT_LIMIT);
                            showTruncatedMessageDialog(Messages.getString("JobPropertyVariables.truncated.value.title"), Messages.getString("JobPropertyVariables.truncated.value.message", new Object[] { Integer.valueOf(TEXT_LIMIT) })); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        jobParameter.setDefault(defaultVal);
                        updated = true;
                    }
                    break;
                case COLUMN_INDEX_DESCRIPTION:
                    // The description is compared directly, so it is expected to be non-null here.
                    if (!jobParameter.getDescription().equals(value))
                    {
                        String desc = (String) value;
                        // The description is limited to the same 64 characters as the default
                        // value.
                        if (desc.length() > TEXT_LIMIT)
                        {
                            desc = desc.substring(0, TEXT_LIMIT);
                            showTruncatedMessageDialog(Messages.getString("JobPropertyVariables.truncated.description.title"), Messages.getString("JobPropertyVariables.truncated.description.message", new Object[] { Integer.valueOf(TEXT_LIMIT) })); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        jobParameter.setDescription(desc);
                        updated = true;
                    }
                    break;
            }
            // The row is always refreshed, so a truncated value replaces the longer text that was
            // typed.
            i_tableViewer.update(jobParameter, null);
              
            // The job is updated and the editor marked dirty only on a real change, so an
            // unchanged edit does not dirty the editor.
            if (updated)
            {
                updateJob();
            }
        }
    }

    /**
     *  Instances are the content provider for the <code>TableViewer</code>.
     */
    private class TableContentProvider implements IStructuredContentProvider
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose()
        {
            // Do nothing...
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
        {
            // Do nothing...
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements( Object inputElement )
        {
            // The viewer's input is always a JobParameter array, as set by updateControls; it is
            // returned as is.
            JobParameter[] input = (JobParameter[]) inputElement;
            return input;
        }
    }

    /**
     * Instances are the label provider for the <code>TableViewer</code>.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage( Object element, int columnIndex )
        {
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText( Object element, int columnIndex )
        {
            JobParameter jobParameter = (JobParameter)element;
            
            switch (columnIndex)
            {
                case COLUMN_INDEX_VARIABLE_NAME:
                    return jobParameter.getName();
                case COLUMN_INDEX_DEFAULT_VALUE:
                    return jobParameter.getDefault();
                case COLUMN_INDEX_DESCRIPTION:
                    return jobParameter.getDescription();
            }
            
            // Any column index outside the three known ones shows as empty text.
            return ""; //$NON-NLS-1$
        }
    }
    
    ///// BUSINESS LOGIC
    /**
     * Sets the new job parameter to the AdaptableJob
     */
    private void updateJob()
    {
        // The whole parameter collection is written back to the job, then the editor is flagged
        // dirty so the change can be saved.
        getJob().setJobParameters(i_jobParameters);
        getPrmsClusterEditor().setDirty(true);
    }

    /** 
     * @return the job definition being edited
     */
    private AdaptableJob getJob()
    {
        // This returns null until updated() has stored an editor.
        if (getPrmsClusterEditor()!=null)
        {
            return getPrmsClusterEditor().getJob();
        }
        return null;
    }
    
    /**
     * @return the cluster editor this control was last updated from
     */
    private PrmsClusterEditor getPrmsClusterEditor()
    {
        return i_clustorEditor;
    }
    
    
    /**
     * 
     * @return {@link List} of Variable Names
     */
    private List<String> getVariableNames()
    {
        // A fresh list is built on every call, so callers can keep it without seeing later
        // changes; it is empty when no parameters are loaded.
        List<String> variableNames = new ArrayList<String>();
        if (i_jobParameters != null)
        {
            for (Enumeration<JobParameter> enumeration = i_jobParameters.enumerateParameter(); enumeration.hasMoreElements();)
            {
                variableNames.add(enumeration.nextElement().getName());  
            }
            return variableNames;
        }
        return variableNames;
    }

    /**
     * Show a dialog to notify user the value was truncated 
     * @param title parameter
     * @param message parameter
     */
    private void showTruncatedMessageDialog(String title, String message)
    {
        // The warning dialog blocks until it is dismissed, so the cell edit finishes only after
        // the user acknowledges the truncation.
        MessageDialog.openWarning(getShell(),
                                  title,
                                  message);
    }
}
