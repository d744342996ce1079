/*
 * Edits the list of generic work inputs stored under the schedule parameter node named
 * Generic.Input. Each input is a four-column table row (name, source, source version, target),
 * with add and remove buttons and drop support for repository resources. The content provider
 * wraps every node item that has an input in a GenericWorkInputWrapper. Cell editors, dialogs and
 * a content-proposal listener then change those wrappers in place. Each change that reaches the
 * model ends in updateTemplate, which runs the parameters' current template text as an
 * UpdateTemplateParametersCommand. updated must be called before any row operation, because it
 * sets the edit part, parameters, server and viewer input those operations use.
 */
package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.dnd.JavaObjectTransfer;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.PreferenceService;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.mgmt.prms.ui.work.template.TemplatePath;
import com.qualara.mgmt.prms.ui.work.template.commands.UpdateTemplateParametersCommand;
import com.qualara.userpref.schema.ValueRequest;
import com.qualara.userpref.schema.ValuesResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n" + 
    "\r\n" + 
    "Licensed Materials - Property of IBM\r\n" + 
    "\r\n" + 
    "IBM SPSS Products: Collaboration and Deployment Services\r\n" + 
    "\r\n" + 
    "\u00a9 Copyright IBM Corp. 2000, 2011\r\n" + 
    "\r\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
    "Schedule Contract with IBM Corp.\r\n" + 
    "\r\n" + 
    "")
 public class GenericWorkPropertyInput extends ScrollableComposite {

	/**
	 * Shared with GetDefaultLabelRunnable, which logs preference-service lookup failures through
	 * it.
	 */
	private static Logger c_logger = Logger.getLogger (GenericWorkPropertyInput.class);
	/**
	 * Column property keys; the cell modifier receives one of these as its property argument and
	 * branches on it.
	 */
	private static final String PROP_NAME = "name";
    private static final String PROP_SOURCE = "source";
    private static final String PROP_SOURCE_VERSION = "sourceVersion";
    private static final String PROP_TARGET = "target";
    
    
    /**
     * Column positions used by the label provider; they follow the same order as PROPERTIES, the
     * column titles and the cell editor array, so index and property always name the same column.
     */
    private static final int COLUMN_INDEX_NAME = 0;
    private static final int COLUMN_INDEX_SOURCE = 1;
    private static final int COLUMN_INDEX_SOURCE_VERSION = 2;
    private static final int COLUMN_INDEX_TARGET = 3;
    /**
     * Passed to setColumnProperties, so the property string for a column is the entry at that
     * column's index here.
     */
    private static final String[] PROPERTIES = new String[] {PROP_NAME, PROP_SOURCE,PROP_SOURCE_VERSION, PROP_TARGET};
   
    private TableViewer i_tableViewer;
    /**
     * Set by updated; getJobPath, updateTemplate and the dialogs all read the job and editor
     * through this part.
     */
    private EventEditPart i_eventEditPart;
    /**
     * Set by updated; getInputNode reads the input node from it, and updateTemplate takes its
     * regenerated template text.
     */
    private TemplateParameters i_parameters;
    /**
     * Derived from the edit part's job in updated and handed to every wrapper and to the
     * default-label lookup.
     */
    private ContentManagementServer i_server;
    /**
     * Kept as a field so CellModifier.getValue can replace its items with the versions of the row
     * being edited.
     */
    private ComboBoxCellEditor i_comboEditor;
    /**
     * Created with no edit part in createTableViewer and given the part in updated.
     */
    private JobStepContentProposalProvider i_provider;

    /**
     * Registers itself on the table control when constructed, accepting only JavaObjectTransfer
     * data for move or copy operations.
     */
    private class InputDropTarget extends DropTargetAdapter
    {
        public InputDropTarget()
        {
            DropTarget target = new DropTarget(i_tableViewer.getControl(),
                    DND.DROP_MOVE | DND.DROP_COPY);
            
            target.setTransfer( new Transfer[] { JavaObjectTransfer.getInstance()});
            target.addDropListener(this);  
        }
            
    
        /**
         * A move or default operation is turned into a copy when the source allows copying,
         * otherwise the drop is refused.
         */
        @Override
        public void dragEnter(DropTargetEvent event)
        {
            // Allow copy events when the default is a move or the default operation
            if (event.detail == DND.DROP_MOVE || event.detail == DND.DROP_DEFAULT)
            {
                if ((event.operations & DND.DROP_COPY) != 0)
                    event.detail = DND.DROP_COPY;
                else
                    event.detail = DND.DROP_NONE;
            }

        }     
            
            @Override
        public void drop(DropTargetEvent event)

        {
            // Only an Object[] delivered through JavaObjectTransfer is accepted; other data types
            // or payloads end with DROP_NONE.
            if (JavaObjectTransfer.getInstance().isSupportedType(event.currentDataType))
            {
                if (event.data instanceof  Object [])
                {
                    Object[] objects = (Object[]) event.data;

                    if (objects != null)
                    {
                        for (int i = 0; i < objects.length; i++)
                        {
                            // Elements that are not AdaptableResource are skipped without error,
                            // and the drop is still reported as a copy.
                            if (objects[i] instanceof AdaptableResource)
                            {
                                AdaptableResource resource = (AdaptableResource) objects[i];
                                String path = resource.getResourcePath().getValue();
                              
                            	// Each call runs its own updateTemplate, so dropping three
                            	// resources executes three update commands.
                            	addRow(path);
                            }
                        }

                        event.detail = DND.DROP_COPY;

                    } else
                    {
                        event.detail = DND.DROP_NONE;
                    }
                } else
                {
                    event.detail = DND.DROP_NONE;
                }
            } else
            {
                event.detail = DND.DROP_NONE;
            }
        }
    }
    /**
     * Widgets are built at once, but the table has no input until updated is called.
     */
    public GenericWorkPropertyInput(Composite parent, int style)
    {
        super(parent, style);
        createWidgets();
    }

    private void createWidgets()
    {
        // The table and the button column are both created inside the scrolling composite supplied
        // by the superclass.
        Composite scrolling = getScrollingComposite(this);
     
        
        createTableViewer(scrolling);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // The table takes all free space and spans two grid rows next to the button column.
        gridData.verticalSpan = 2;

        i_tableViewer.getTable().setLayoutData(gridData); 

        
        Composite buttons = new Composite(scrolling, SWT.NONE);
        buttons.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        buttons.setLayout(new GridLayout());
        
        Button add = new Button(buttons, SWT.PUSH);
        add.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        add.setText(Messages.getString("GenericWorkPropertyInput.button.add")); //$NON-NLS-1$
        add.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	addRow();
            }
        });

        Button remove = new Button(buttons, SWT.PUSH);
        remove.setText(Messages.getString("GenericWorkPropertyInput.button.remove")); //$NON-NLS-1$
        remove.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        remove.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	removeRow();
            }
        });

        // The constructor attaches the drop listener to the table, so the instance does not need
        // to be stored.
        new InputDropTarget();
    }
    
    
    
    /**
     * Returns the folder of the job file by cutting at the last slash; for a job at /a/b/job.xml
     * it returns /a/b. The path must contain a slash.
     */
    public String getJobPath (){
    
    	String pathWithJob = i_eventEditPart.getEditor().getJob().getFile().getResourcePath().getValue();
    	String pathWithoutJob = pathWithJob.substring(0,  pathWithJob.lastIndexOf ("/"));
    	
    	return pathWithoutJob;
    }
    
    
    /**
     * Matches rows by their Input, not by wrapper, because the content provider builds fresh
     * wrappers on every refresh. Matching items are removed from both the node and the viewer. The
     * template is updated once at the end, and only if something was removed.
     */
    protected void removeRow() {

    	boolean updated = false;
    	ISelection selection = i_tableViewer.getSelection();
        // A selection that is not structured, or is empty, leaves updated false, so nothing is
        // saved.
        if (selection instanceof StructuredSelection)
        {
            StructuredSelection structured = (StructuredSelection) selection;

            Iterator selections = structured.iterator();
            Node results = getInputNode();

            while (selections.hasNext())
            {
                Object selected = selections.next();
                if (selected instanceof GenericWorkInputWrapper)
                {
                	Input selectedInput = ((GenericWorkInputWrapper) selected).getInput();
                    NodeItem[] items = results.getNodeItem();

                    for (int i = 0; i < items.length; i++)
                    {
                        if (items[i].getInput() != null && 
                        		items[i].getInput().equals(selectedInput))
                        {
                            results.removeNodeItemAt(i);
                            i_tableViewer.remove(selected);
                            updated = true;
                        }
                    }
                }
            }
        }
        if (updated){
        	updateTemplate();
        }
	}



	
	
	/**
	 * Appends a fresh input from the factory to the node, shows it as a new row, and saves the
	 * template.
	 */
	protected void addRow() {
		Input input = GenericWorkFactory.createNewInput();
        NodeItem item = new NodeItem();
        item.setInput(input);
        getInputNode().addNodeItem(item);
        i_tableViewer.add(new GenericWorkInputWrapper(input, i_server, getShell()));
        updateTemplate();
	}
	/**
	 * Adds a row for a dropped repository file, with its location set from the repository path and
	 * its version set to the preference default.
	 */
	protected void addRow(String repositoryFile) {
		Input input = GenericWorkFactory.createNewInput();
        NodeItem item = new NodeItem();
        item.setInput(input);
        getInputNode().addNodeItem(item);
        
        GetDefaultLabelRunnable getDefaultLabelRunnable = new GetDefaultLabelRunnable(getShell());
        // The label is null when the preference response holds no values, and that null is passed
        // to setVersion.
        String defaultLabel = (String)getDefaultLabelRunnable.runSafely();
       
        GenericWorkInputWrapper inputWrapper = new GenericWorkInputWrapper(input, i_server, getShell());
        // The first argument is a fixed literal and the third is empty; only the repository path
        // varies per drop.
        inputWrapper.setLocation("spsscr", repositoryFile, ""); //$NON-NLS-1$ //$NON-NLS-2$
        inputWrapper.setVersion(defaultLabel);
        inputWrapper.setJobPath(getJobPath());
        
        i_tableViewer.add(inputWrapper);
        
        
        
        updateTemplate();
	}

	/**
	 * The order matters. The server must be set before setInput, because setInput makes the
	 * content provider build wrappers with i_server, and the proposal provider needs the part
	 * before any name cell is edited.
	 */
	protected void updated(EventEditPart part, TemplateParameters parameters) {    
        i_eventEditPart = part;
        i_parameters = parameters;
        i_server = i_eventEditPart.getEditor().getJob().getContentService().getContentManagementServer();
        i_provider.setPart(i_eventEditPart);
        i_tableViewer.setInput(getInputNode());
    }

    /**
     * Looked up by name on each call, so it always reflects the parameters passed to the latest
     * updated.
     */
    private Node getInputNode()
    {
 
        Node inputNode = i_parameters.getScheduleParameterNode("Generic.Input"); //$NON-NLS-1$

        return inputNode;
    }

    /**
     * Builds the table through CommonViewerFactory with the plugin's dialog settings, this class's
     * name as settings prefix, and four equal weights of 25 as the default column layout.
     */
    private void createTableViewer(Composite parent)
    {
       
        String[] columnText = new String[] { Messages.getString("GenericWorkPropertyInput.col_title.name"), //$NON-NLS-1$
        		Messages.getString("GenericWorkPropertyInput.col_title.source"), //$NON-NLS-1$
        		Messages.getString("GenericWorkPropertyInput.col_title.sourceVersion"), //$NON-NLS-1$
        		Messages.getString("GenericWorkPropertyInput.col_title.target")}; //$NON-NLS-1$

        ColumnLayoutData[] defaultColumnLayout = new ColumnLayoutData[] { new ColumnWeightData(25), 
        		new ColumnWeightData(25),
        		new ColumnWeightData(25),
        		new ColumnWeightData(25)};

        // MULTI permits several selected rows, which removeRow walks through one by one.
        int styles = SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.MULTI | 
                		SWT.BORDER;

        Table table = new Table(parent, styles);

        TableViewerInfo info = new TableViewerInfo(columnText);
        info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
        info.setSettingsPrefix(getClass().getName());
        info.setDefaultColumnLayout(defaultColumnLayout);
        
        i_tableViewer = CommonViewerFactory.createTableViewer(table, info);
        
        i_tableViewer.setContentProvider(new TableContentProvider());
        i_tableViewer.setLabelProvider(new TableLabelProvider());
       
        i_tableViewer.setCellModifier(new CellModifier());
        i_tableViewer.setColumnProperties(PROPERTIES);
        
        
        // start with an empty combo box. The version items are filled in 
        // when the version cell is edited.
        i_comboEditor = new ComboBoxCellEditor(table, new String [] {}, SWT.READ_ONLY);
        // The editors follow column order: free text for name, a dialog for source, the combo for
        // version, and a dialog for target.
        TextCellEditor tce = new TextCellEditor(table);
           
        i_tableViewer.setCellEditors(new CellEditor[] {
                        tce,
                        new SourceDialogCellEditor(table),
                        i_comboEditor,
                        new TargetDialogCellEditor(table)
            					});
    
        
        // The name editor's Text control gets content proposals, with replace behaviour, from the
        // job step provider.
        Text cellText = (Text) tce.getControl();
        i_provider = new JobStepContentProposalProvider(null,cellText);
        
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        ContentProposalAdapter adapter = factory.getTextCellEditorContentProposalAdapterWithReplace(tce, i_provider); 
        adapter.addContentProposalListener(new ContentProposalListener(cellText));
    
    }
    
	
	/**
	 * Applies an accepted proposal to the name of the first selected row. It uses the control's
	 * text after acceptance, not the proposal object.
	 */
	private class ContentProposalListener implements IContentProposalListener
    {
		private Control i_control;

		public ContentProposalListener (Control control)
        {
            i_control = control;
        }
        
    	public void proposalAccepted (IContentProposal proposal) {
                       
            GenericWorkInputWrapper wrapper = null;
            boolean updated = false;
            StructuredSelection selectionObject = (StructuredSelection)i_tableViewer.getSelection();
             
            if (selectionObject != null)
            {
            	wrapper = (GenericWorkInputWrapper)selectionObject.getFirstElement();
            }
            String value = ((Text)i_control).getText();
            // Only a changed name is set; setFilename's return value decides whether the row is
            // refreshed and the template saved.
            if( !wrapper.getFilename().equals( value ) ){
                updated = wrapper.setFilename(value);	
            }
             
            if (updated)
            {
                i_tableViewer.update(wrapper, new String[] { PROP_NAME });
                updateTemplate();
            }
            
        }
    }
    
    
	/**
	 * Saves by regenerating the whole template text from i_parameters and running it as a command
	 * on the editor, so every edit to the input node must be followed by this call to persist.
	 */
	protected void updateTemplate()
    {
       
		String newTemplate = i_parameters.getTemplateText();
        UpdateTemplateParametersCommand updateCommand = new UpdateTemplateParametersCommand(
                i_eventEditPart, newTemplate);
        i_eventEditPart.getEditor().executeCommand(updateCommand);
        
    }
    

    
    
    /**
     * Performs simple column validation. The following validations are performed:
     * <ul>
     * <li>Filename - must be specified and must be a valid filename.
     * <li>Source - must be specified
     * <li>Target - must be specified
     * </ul>
     * If the table is empty and you're validating you're are going to be quite 
     * disappointed because it will always be valid. 
     * 
     * @throws ValidationException Thrown when validation fails.
     */
    public void validate() throws ValidationException
    {
        // One exception collects the messages of every row, so all problems are reported together
        // when it is thrown.
        ValidationException ex = new ValidationException(Messages.getString("GenericWorkPropertyInput.error.validation.title")); //$NON-NLS-1$
        
        TableContentProvider contentProvider = (TableContentProvider) i_tableViewer.getContentProvider();

        if (contentProvider != null)
        {
            Node input = getInputNode();

            if (input != null)
            {
                // Rows come straight from the input node through the content provider, not from
                // the table widget, so the numbering follows the node items that have an input.
                Object[] rows = contentProvider.getElements(input);
                
                for (int i = 0; i < rows.length; ++i)
                {
                    if (rows[i] instanceof GenericWorkInputWrapper)
                    {
                    	validateInput ((GenericWorkInputWrapper)rows[i], ex, i);
                    }
                }
            }
        }
        
        if (ex.hasValidationMessages())
        {
            throw ex;
        }
    }


    /**
     * Validates a single input row:
     * <ul>
     * <li>Filename - must be specified and must be a valid filename.
     * <li>Source - must be specified
     * <li>Target - must be specified
     * </ul>
     * @param wrapper Input row
     * @param ex Container for all messages.
     * @param index Index of the input.
     */
	private void validateInput(GenericWorkInputWrapper wrapper, ValidationException ex, int index)
    {
        // Row numbers in messages are one-based: the first row, index 0, is reported as 1.
        Object id = new Integer(index + 1);
        String filename = wrapper.getFilename().trim();
        
        if (filename.length() == 0)
        {
            String message = Messages.getString("GenericWorkPropertyInput.error.validation.filename.missing", new Object[] { id }); //$NON-NLS-1$
            ex.addValidationMessage(message);
        }
        else if (!TemplatePath.isValidFilename(filename))
        {
            String message = Messages.getString("GenericWorkPropertyInput.error.validation.badfilename", new Object[] { id }); //$NON-NLS-1$
            ex.addValidationMessage(message);
        }
        
        // Source and target are checked independently of the filename, so one row can add up to
        // three messages.
        if (wrapper.getLocation().trim().length() == 0)
        {
            String message = Messages.getString("GenericWorkPropertyInput.error.validation.source.missing", new Object[] { id }); //$NON-NLS-1$
            ex.addValidationMessage(message);
        }
        
        if (wrapper.getTargetLocation().trim().length() == 0)
        {
            String message = Messages.getString("GenericWorkPropertyInput.error.validation.target.missing", new Object[] { id }); //$NON-NLS-1$
            ex.addValidationMessage(message);
        }
       
            
    }
    /**
     * Retrieves the default version label from the preference service.
     */
    private class GetDefaultLabelRunnable extends UIExceptionHandlingRunnable 
	{
    	private PreferenceService i_preferenceService;
    	private ManagementServiceException i_lookupError;
        /**
         * Needs i_server, so it can only be built after updated has run. A lookup failure here is
         * kept and surfaces when run executes.
         */
        private GetDefaultLabelRunnable(Shell shell) 
        {
            super( shell, c_logger, Messages.getString("GenericWorkPropertyInput.error.gettingDefaultLabel")); //$NON-NLS-1$
            
            try
            {
            	// If this lookup fails the error is logged and kept, and run() then rethrows it.
            	i_preferenceService = (PreferenceService) i_server.getService(PreferenceService.class.getName());
            }
            catch (ManagementServiceException e)
            {
                c_logger.error("Error retrieving preference service", e);
                i_lookupError = e;
            }
            
        }

        protected Object run(IProgressMonitor monitor) throws Exception 
        {
        	if (i_lookupError != null)
        	{
        		throw i_lookupError;
        	}
        	
        	ValueRequest request = new ValueRequest();
        	// Asks for a single preference definition; only the first returned value's content is
        	// used.
        	request.setDefID("versionLabel/default"); //$NON-NLS-1$
            	
        	ValuesResponse response = i_preferenceService.getPreferences(request);

        	if (response.getValueArray().getValueCount() > 0)
            {
        		 return response.getValueArray().getValue(0).getContent();
            }
        	
        	
        	// No value configured yields null rather than an exception.
        	return null;
        }
	}

    /**
     * Carrier between the dialog cell editors and CellModifier.modify. The dialogs edit the
     * wrapper directly, so this only records whether the user confirmed.
     */
    private class InputEditorValue  
    {
        private GenericWorkInputWrapper i_input;
        private boolean i_updated = false;
        
        public InputEditorValue(GenericWorkInputWrapper input)
        {
        	i_input = input;
        }

        public GenericWorkInputWrapper getInput()
        {
            return i_input;
        }
       
        public boolean isUpdated()
        {
            return i_updated;
        }
        
        public void setUpdated(boolean updated)
        {
            i_updated = updated;
        }
    }

    /**
     * toString supplies the text the dialog cell editor shows for the target cell.
     */
    private class TargetEditorValue extends  InputEditorValue
    {
        public TargetEditorValue(GenericWorkInputWrapper output)
        {
            super(output);
        }

        @Override
        public String toString()
        {
            return getInput().getTargetDisplayableLocation();
        }
    }

    /**
     * toString supplies the text the dialog cell editor shows for the source cell.
     */
    private class SourceEditorValue extends InputEditorValue
    {
        public SourceEditorValue(GenericWorkInputWrapper output)
        {
            super(output);
        }

        @Override
        public String toString()
        {
            return getInput().getDisplayableLocation();
        }
    }


    private class CellModifier implements ICellModifier {
        /**
         * The version column is editable only when the row's source supports versions; the other
         * three columns always are.
         */
        public boolean canModify(Object element, String property) {
            GenericWorkInputWrapper input = (GenericWorkInputWrapper) element;
            
            return (PROP_SOURCE_VERSION.equals(property) ? input.supportsVersion() : true); 
        }
        
        public Object getValue(Object element, String property) {
            
            Object value = null;
            
            if (element instanceof GenericWorkInputWrapper) {
                GenericWorkInputWrapper input = (GenericWorkInputWrapper) element;
                // The current job folder is pushed into the wrapper before every edit, as modify
                // does too.
                input.setJobPath(getJobPath());
                if ( PROP_SOURCE.equals( property ) ) {
                    
                    
                    value =  new SourceEditorValue(input);
                } else if ( PROP_SOURCE_VERSION.equals( property ) ) {
                       // The combo's items are replaced with this row's versions before the editor
                       // shows the returned index, so the index refers to the right list.
                       value = input.getVersionIndex();
                         i_comboEditor.setItems ( input.getVersionItems());
                      
                } else if ( PROP_TARGET.equals( property )) {
                   
                         value = new TargetEditorValue(input);
                 
                } else if ( PROP_NAME.equals( property )) {
                    
                    value = input.getFilename();
                }
            }
            
            return value;
        }
        
        /**
         * JFace passes the TableItem here, not the element, so the wrapper is read from the item's
         * data.
         */
        public void modify(Object element, String property, Object value) {
            if (element instanceof TableItem) {
                Object data = ((TableItem) element).getData();
                if (data instanceof GenericWorkInputWrapper) {
                    GenericWorkInputWrapper input = (GenericWorkInputWrapper) data;
                    input.setJobPath(getJobPath());
                    boolean updated = false;
                    
                    if ( PROP_NAME.equals( property )) {
                        if( !input.getFilename().equals( value ) ){
                            updated = input.setFilename((String) value);
                           
                        }
                    } else if ( PROP_TARGET.equals( property )) {
                        // The dialog has already changed the wrapper, so only the confirmation
                        // flag decides whether to refresh and save.
                        InputEditorValue outputValue = (InputEditorValue) value;
                        updated = outputValue.isUpdated();
                    } else if ( PROP_SOURCE.equals( property )) {
                        InputEditorValue outputValue = (InputEditorValue) value;
                        updated = outputValue.isUpdated();
                    } else if ( PROP_SOURCE_VERSION.equals( property )) {
                    	
                    	//at this point, it is an integer that was set
                      
                        if( !input.getVersionIndex().equals(value)){
                        
                        	input.setVersionIndex ((Integer)value);
                        	updated = true;
                        }
                     
                    }
                   
                    if (updated) {
                        // Only the edited column is refreshed before the template is saved.
                        i_tableViewer.update(input, new String[] { property });
                        updateTemplate();
                    }
                }
            }
        }
    }



    /**
     * Returning the value marks OK so modify saves; returning null on cancel leaves the cell
     * unchanged.
     */
    private class TargetDialogCellEditor extends DialogCellEditor
    {
        TargetDialogCellEditor(Composite parent)
        {
            super(parent);
        }

        protected Object openDialogBox(Control cellEditorWindow)
        {
            InputEditorValue value = (InputEditorValue) getValue();

            InputTargetDialog dialog = new InputTargetDialog (cellEditorWindow.getShell(), i_eventEditPart, value.getInput());

            if (dialog.open() == Window.OK)
            {
                value.setUpdated(true);
                return value;
            }

            return null;
        }
    }

    /**
     * Same contract as the target editor; the source dialog also gets the job and edit part.
     */
    private class SourceDialogCellEditor extends DialogCellEditor
    {
        SourceDialogCellEditor(Composite parent)
        {
            super(parent);
        }

        protected Object openDialogBox(Control cellEditorWindow)
        {
            InputEditorValue value = (InputEditorValue) getValue();

            InputSourceDialog dialog = new InputSourceDialog (cellEditorWindow.getShell(), value.getInput(), i_eventEditPart.getEditor().getJob(), i_eventEditPart);

            if (dialog.open() == Window.OK)
            {
                value.setUpdated(true);
                return value;
            }

            return null;
        }
    }

    /**
     * Turns the input node into rows, skipping node items without an input.
     */
    private class TableContentProvider implements IStructuredContentProvider
    {
        private TableViewer i_viewer;
        private Node i_results;

        public Object[] getElements(Object inputElement)
        {
            ArrayList<GenericWorkInputWrapper> outputs = new ArrayList<GenericWorkInputWrapper>();

            Node input = (Node) inputElement;
            NodeItem[] items = input.getNodeItem();

            for (int i = 0; i < items.length; i++)
            {
                if (items[i].getInput() != null)
                {
                    // New wrappers are created on every call, so a row's wrapper identity is not
                    // stable across refreshes.
                    outputs.add(new GenericWorkInputWrapper(items[i].getInput(), i_server, getShell()));
                }
            }
            
            return outputs.toArray(new Object[outputs.size()]);
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            i_viewer = (TableViewer) viewer;
            i_results = (Node) newInput;
        }
    }

    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex)
        {
          
            return null;
        }

        /**
         * Maps a column index to the wrapper's display text; an index outside the four columns
         * yields an empty string.
         */
        public String getColumnText(Object element, int columnIndex)
        {
            GenericWorkInputWrapper output = (GenericWorkInputWrapper) element;

            switch (columnIndex)
            {
            case COLUMN_INDEX_NAME:
      
                return output.getFilename();
            case COLUMN_INDEX_SOURCE:
            	//we want to show the the full location
                return output.getDisplayableLocation();
                
            case COLUMN_INDEX_SOURCE_VERSION:
                return output.getVersion();
            case COLUMN_INDEX_TARGET:
            	// we want to show the path in humanese
                return output.getTargetDisplayableLocation();
            }
            
            return ""; //$NON-NLS-1$
        }
    }


   


}
