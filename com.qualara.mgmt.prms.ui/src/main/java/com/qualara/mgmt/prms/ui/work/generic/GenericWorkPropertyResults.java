package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Item;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Output;
import com.qualara.mgmt.common.ui.viewers.CommonViewerFactory;
import com.qualara.mgmt.common.ui.viewers.TableViewerInfo;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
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
import com.qualara.mgmt.prms.ui.work.template.controls.OutputLocationDialog;
import com.qualara.mgmt.prms.ui.work.template.controls.OutputMetadataDialog;
import com.qualara.mgmt.prms.ui.work.template.controls.OutputPermissionsDialog;
import com.qualara.repository.OutputFileMetaData;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * GenericWorkPropertyResults is used to show and edit the generic work result Output section.
 * Table viewer is used to show user defined results. Here the user can perform following actions.
 * 1. Add mutiple output
 * 2. Remove selected output
 * 3. Edit Location and Permission and Metadata of the selected Output element.
 */
@PRMSuiCopyright(value = "\r\n" +
    "\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n" +
    "\r\n" +
    "Example Vendor Products: Collaboration and Deployment Services\r\n" +
    "\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n" +
    "\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n" +
    "\r\n")
public class GenericWorkPropertyResults extends ScrollableComposite {

  /*=================================================================
   * Static Fields
   *=================================================================*/
  // Property identifiers
  private static final String PROP_NAME = "name";
  /**
   * The value "filename" belongs to the intermediate-location column, not to the name column,
   * which uses "name". CellModifier dispatches on these strings, so each one must stay distinct
   * from the others.
   */
  private static final String PROP_INTERMEDIATE = "filename";
  private static final String PROP_LOCATION = "location";
  private static final String PROP_PERMISSIONS = "permissions";
  private static final String PROP_METADATA = "metadata";

  // Column indexes
  private static final int COLUMN_INDEX_NAME = 0;
  /**
   * These indexes must follow the order of PROPERTIES, the header texts, the default layouts and
   * the cell editor array. TableLabelProvider depends on all of them lining up.
   */
  private static final int COLUMN_INDEX_INTERMEDIATE = 1;
  private static final int COLUMN_INDEX_LOCATION = 2;
  private static final int COLUMN_INDEX_PERMISSIONS = 3;
  private static final int COLUMN_INDEX_METADATA = 4;

  // Property identifiers for the organization
  private static final String[] PROPERTIES = new String[] { PROP_NAME, PROP_INTERMEDIATE, PROP_LOCATION,
      PROP_PERMISSIONS, PROP_METADATA };

  /*=================================================================
   * Instance Fields
   *=================================================================*/
  private TableViewer i_tableViewer;

  /**
   * These fields are set by updated() and stay null until then. The exception is i_provider, which
   * createTableViewer sets.
   */
  private EventEditPart i_eventEditPart;

  private TemplateParameters i_parameters;

  private ContentManagementServer i_server;

  private AdaptableResource i_job;

  private JobStepContentProposalProvider i_provider;

  /*=================================================================
   * Constructors
   *=================================================================*/

  /**
   * Creates a GenericWorkPropertyResult instance to show and edit the given parent control and style.
   * 
   * @param parent the parent of this control
   * @param style the style of control to construct
   */
  public GenericWorkPropertyResults(Composite parent, int style) {
    super(parent, style);
    // Widgets are built once here. The data arrives later through updated().
    createWidgets();
  }

  /*=================================================================
   * Methods
   *=================================================================*/

  /**
   * Creates table viewer and two buttons for adding and removing output element.
   */
  private void createWidgets() {

    Composite buttonParent = getScrollingComposite(this);

    // Table viewer for showing results
    createTableViewer(buttonParent);

    GridData gd = new GridData(GridData.FILL_BOTH);
    // The table spans two rows of the parent's grid.
    gd.verticalSpan = 2;
    i_tableViewer.getTable().setLayoutData(gd);

    // Buttons to do modification on outputs.
    Composite comp = new Composite(buttonParent, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_VERTICAL);
    comp.setLayoutData(gridData);
    comp.setLayout(new GridLayout());

    // "Add" button , append row on clicking
    Button button = new Button(comp, SWT.PUSH);
    button.setText(Messages.getString("GenericWorkPropertyResults.button.add"));
    button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
    button.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        addRow();
      }

    });

    // "Remove" button, removes the selected rows
    button = new Button(comp, SWT.PUSH);
    button.setText(Messages.getString("GenericWorkPropertyResults.button.remove"));
    button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
    button.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        removeRow();
      }

    });
  }

  /**
   * Called to remove the rows maintained by the viewer
   */
  protected void removeRow() {

    boolean updated = false;
    ISelection selection = i_tableViewer.getSelection();
    if (selection instanceof StructuredSelection) {

      // Flag indicate if we remove items from the schedule parameters,
      // if so then we will reload the template
      StructuredSelection structured = (StructuredSelection) selection;
      Iterator<?> selections = structured.iterator();

      Node results = getResultsNode();
      while (selections.hasNext()) {
        Object selected = selections.next();
        if (selected instanceof GenericWorkOutputWrapper) {
          GenericWorkOutputWrapper wrapper = (GenericWorkOutputWrapper) selected;
          Output selectedOutput = wrapper.getOutput();

          // Wrappers are rebuilt on every getElements call, so a row is matched to its node item
          // by Output equality rather than by wrapper identity.
          NodeItem[] items = results.getNodeItem();
          for (int i = 0; i < items.length; i++) {
            if ((items[i].getOutput() != null) && items[i].getOutput().equals(selectedOutput)) {
              results.removeNodeItemAt(i);
              i_tableViewer.remove(selected);
              updated = true;
            }
          }

        }
      }
    }
    // The template is rewritten once, after every selected row has been handled, and only if
    // something was removed.
    if (updated) {
      updateTemplate();
    }

  }

  /**
   * Adds a row to the results table and the underlying template
   */
  protected void addRow() {

    // The same Output instance goes into both the node item and the table row. This method reads
    // i_parameters and i_eventEditPart, so updated() must have run first.
    Output output = GenericWorkFactory.createNewOutput();
    NodeItem item = new NodeItem();
    item.setOutput(output);
    getResultsNode().addNodeItem(item);
    i_tableViewer.add(new GenericWorkOutputWrapper(output));
    updateTemplate();

  }

  /**
   * Used to set the data to the table viewer from the template parameter for the given work item edit part.
   * 
   * @param part EventEditPart of the current work item
   * @param parameters TemplateParameters for the current work item
   */
  protected void updated(EventEditPart part, TemplateParameters parameters) {

    // Order matters here. i_parameters must be set before getResultsNode runs, and setInput comes
    // last so the content provider reads the results node of the new parameters.
    i_eventEditPart = part;
    // Remember the template parameters
    i_parameters = parameters;
    i_job = i_eventEditPart.getEditor().getJob();
    i_server = i_job.getContentService().getContentManagementServer();
    i_provider.setPart(i_eventEditPart);
    i_tableViewer.setInput(getResultsNode());
  }

  /**
   * Retrieves the Results output node from the schedule parameters
   * 
   * @return UI node representing the results output
   */
  private Node getResultsNode() {

    // Every read of the results goes through the "Generic.Output" node of the current parameters.
    // validate treats a null node as having no rows.
    Node resultsNode = i_parameters.getScheduleParameterNode("Generic.Output");
    return resultsNode;
  }

  /**
   * 
   * createTableViewer - Creates a table viewer in parent control with the preset defaults
   * 
   * @param parent Composite to use as parent of the table viewer
   */
  private void createTableViewer(Composite parent) {

    // Define the column headers for the viewer
    String[] columnText = new String[] { Messages.getString("GenericWorkPropertyResults.col_title.name"),
        Messages.getString("GenericWorkPropertyResults.col_title.intermediate"),
        Messages.getString("GenericWorkPropertyResults.col_title.location"),
        Messages.getString("GenericWorkPropertyResults.col_title.permissions"),
        Messages.getString("GenericWorkPropertyResults.col_title.properties") };
    // Set the default column widths. Note, the information
    // will be replaced by the dialog setting information
    ColumnLayoutData[] defaultColumnLayout = new ColumnLayoutData[] { new ColumnWeightData(30),
            new ColumnWeightData(30), new ColumnWeightData(30), new ColumnWeightData(10),
            new ColumnWeightData(30) };

    // SWT.MULTI allows several rows to be selected, and removeRow handles this by walking the
    // whole selection.
    int styles = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI;
    Table table = new Table(parent, styles);

    // Set up the table viewer info
    TableViewerInfo info = new TableViewerInfo(columnText);
    info.setSettings(PrmsUIPlugin.getDefault().getDialogSettings());
    // Stored column widths are keyed by this class name. Renaming the class drops the stored
    // widths, and the defaults are used instead.
    info.setSettingsPrefix(getClass().getName());
    info.setDefaultColumnLayout(defaultColumnLayout);
    i_tableViewer = CommonViewerFactory.createTableViewer(table, info);

    // Create the content and label providers
    i_tableViewer.setContentProvider(new TableContentProvider());
    i_tableViewer.setLabelProvider(new TableLabelProvider());
    i_tableViewer.setCellModifier(new CellModifier());
    i_tableViewer.setColumnProperties(PROPERTIES);

    // Create the table cell editors
    TextCellEditor tce = new TextCellEditor(table);
    // The order of the editors must match PROPERTIES: name, intermediate, location, permissions,
    // metadata.
    i_tableViewer.setCellEditors(new CellEditor[] { tce, // Name
            new IntermediateLocationDialogCellEditor(table), // Intermediate Location
            new LocationDialogCellEditor(table), // Location dialog
            new PermissionsDialogCellEditor(table), // Permissions dialog
            new MetadataDialogCellEditor(table) });

    // Create the content proposer to give a list of values.
    Text cellText = (Text) tce.getControl();
    // The provider starts without an edit part, and updated() supplies one through setPart.
    // Proposals shown before the first updated() call have no part to draw from.
    i_provider = new JobStepContentProposalProvider(null, cellText);
    ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
    ContentProposalAdapter adapter = factory.getTextCellEditorContentProposalAdapterWithReplace(tce, i_provider);
    adapter.addContentProposalListener(new ContentProposalListener(cellText));

  }

  /**
   * <code>ContentProposalListener</code> - Handles content proposals acception when auto completion, allowing to
   * capture text entering and manually setting the value to the underlying model
   */
  private class ContentProposalListener implements IContentProposalListener {

    // Control that contains the typed text
    private Control i_control;

    /**
     * Default constructor needing the control that contains the text
     * 
     * @param control <code>Control</code>
     */
    public ContentProposalListener(Control control) {

      i_control = control;
    }

    /**
     * - Handles updating the selected cell, which allows for typed text to maintain focus wile autocomplete options appear. - see
     * IContentProposalListener#proposalAccepted(IContentProposal)
     */
    public void proposalAccepted(IContentProposal proposal) {

      // Used to set the name on the selected object
      GenericWorkOutputWrapper wrapper = null;
      // Whether the filename of the object was changed
      boolean updated = false;

      // Get the selection using the current model
      StructuredSelection selectionObject = (StructuredSelection) i_tableViewer.getSelection();
      // Make sure there is a selection
      if (selectionObject != null) {

        // Only the first selected row takes the accepted text, even when several rows are
        // selected.
        wrapper = (GenericWorkOutputWrapper) selectionObject.getFirstElement();
      }

      // Get the control value
      String value = ((Text) i_control).getText();

      // Set the filename if it has changed
      if (!wrapper.getFilename()
          .equals(value)) {

        // setFilename reports whether the value changed. Only a change leads to a viewer refresh
        // and a template update.
        updated = wrapper.setFilename(value);
      }

      // Only the name column is refreshed before the schedule parameters are rewritten.
      if (updated) {

        // Update the table
        i_tableViewer.update(wrapper, new String[] { PROP_NAME });
        // Update the schedule parameters
        updateTemplate();
      }
    }

  }

  /**
   * Update the template parameters after making changes to the job
   */
  protected void updateTemplate() {

    // Create a command to generate the new template
    String newTemplate = i_parameters.getTemplateText();
    // Create the command to update the job using the given template
    UpdateTemplateParametersCommand updateCommand = new UpdateTemplateParametersCommand(i_eventEditPart,
        newTemplate);
    // Update the job
    i_eventEditPart.getEditor().executeCommand(updateCommand);
  }

  /**
   * Validates each output row of the results table.
   * 
   * @throws ValidationException if values entered by the user are incorrect
   * 
   */
  public void validate() throws ValidationException {

    // Every row is checked and all problems are gathered into one exception. It is thrown only if
    // at least one message was added, so an empty table passes.
    ValidationException ex = new ValidationException(
        Messages.getString("GenericWorkPropertyResults.error.validation.title"));

    TableContentProvider contentProvider = (TableContentProvider) i_tableViewer.getContentProvider();
    if (contentProvider != null) {

      Node input = getResultsNode();
      if (input != null) {

        // Row positions match the table order because the viewer shows this same filtered list.
        Object[] rows = contentProvider.getElements(input);
        for (int i = 0; i < rows.length; i++) {

          if (rows[i] instanceof GenericWorkOutputWrapper) {

            validateOutput((GenericWorkOutputWrapper) rows[i], ex, i);
          }
        }
      }
    }

    if (ex.hasValidationMessages()) {

      throw ex;
    }
  }

  /**
   * Validates an individual GenericWorkOutputWrapper
   * 
   * @param wrapper <code>GenericWorkOutputWrapper</code> to validate
   * @param ex <code>ValidationException</code> to add messagest to
   * @param index Table index of the row to use in validation messages
   */
  private void validateOutput(GenericWorkOutputWrapper wrapper, ValidationException ex, int index) {

    // Messages number rows from 1, so the row at index 2 is reported as row 3.
    Object id = new Integer(index + 1);

    // Check the filename
    String filename = wrapper.getFilename()
        .trim();
    // Discarded outputs skip the missing-value checks. Because of the else, an empty filename on
    // an output that is not discarded gets only the missing message. On a discarded output, an
    // empty filename still goes through isValidFilename.
    if (!wrapper.isDiscardOutput() && (filename.length() == 0)) {

      String message = Messages.getString("GenericWorkPropertyResults.error.validation.filename.missing",
          new Object[] { id });
      ex.addValidationMessage(message);
    }
    else if (!TemplatePath.isValidFilename(filename)) {

      String message = Messages.getString("GenericWorkPropertyResults.error.validation.badfilename",
          new Object[] { id });
      ex.addValidationMessage(message);
    }

    // Check the location
    if (!wrapper.isDiscardOutput() && (wrapper.getLocation()
        .trim()
        .length() == 0)) {

      String message = Messages.getString("GenericWorkPropertyResults.error.validation.target.missing",
          new Object[] { id });
      ex.addValidationMessage(message);
    }

    // Check the intermediate location
    if (!wrapper.isDiscardOutput() && (wrapper.getIntermediateLocation()
        .trim()
        .length() == 0)) {

      String message = Messages.getString("GenericWorkPropertyResults.error.validation.intermediate.missing",
          new Object[] { id });
      ex.addValidationMessage(message);
    }

  }

  /**
   * <code>OutputEditorValue</code> Holds an instance of <code>GenericWorkOutputWrap</code> and indication of update
   * made to it
   */
  private class OutputEditorValue {

    // Wrapped instance
    private GenericWorkOutputWrapper i_output;
    // Indication of update through the dialog
    private boolean i_updated = false;

    /**
     * OutputEditorValue constructor needing a GenericWorkOutputWrapper to edit
     * 
     * @param output <code>GenericWorkOutputWrapper</code>
     */
    public OutputEditorValue(GenericWorkOutputWrapper output) {

      i_output = output;
    }

    /**
     * Get the GenericWorkOuputWrapper instance
     * 
     * @return <code>GenericWorkOutputWrapper</code>
     */
    public GenericWorkOutputWrapper getOutput() {

      return i_output;
    }

    /**
     * Indicate whether the dialog made changes to the output
     * 
     * @return boolean True if the <code>GenericWorkOutputWrapper</code> was updated
     */
    public boolean isUpdated() {

      return i_updated;
    }

    /**
     * Set the updated state
     * 
     * @param updated boolean True if the <code>GenericWorkOutputWrapper</code> has been modified
     */
    public void setUpdated(boolean updated) {

      i_updated = updated;
    }
  }

  /**
   * <code>LocationEditorValue</code> Used to wrap table cell changes for modification to the Location column
   */
  private class LocationEditorValue extends OutputEditorValue {

    /**
     * LocationEditorValue constructor needing the GenericWorkOutputWrapper to modify
     * 
     * @param output <code>GenericWorkOutputWrapper</code>
     */
    public LocationEditorValue(GenericWorkOutputWrapper output) {

      super(output);
    }

    // Override to return the GenericWorkOutputWrapper displaybale location
    @Override
    public String toString() {

      // DialogCellEditor shows the value's toString as the cell text, so each subclass returns its
      // own column's display text.
      return getOutput().getDisplayableLocation();
    }
  }

  /**
   * <code>MetadataEditorValue</code> Used to wrap table cell changes for modification to the Metadata column
   */
  private class MetadataEditorValue extends OutputEditorValue {

    /**
     * MetadataEditorValue constructor needing the GenericWorkOutputWrapper to modify
     * 
     * @param output <code>GenericWorkOutputWrapper</code>
     */
    public MetadataEditorValue(GenericWorkOutputWrapper output) {

      super(output);
    }

    // Override to return the GenericWorkOutputWrapper metadata
    @Override
    public String toString() {

      return getOutput().getMetadata();
    }
  }

  /**
   * <code>PermissionsEditorValue</code> Used to wrap table cell changes for modification to the Permissions column
   */
  private class PermissionsEditorValue extends OutputEditorValue {

    /**
     * PermissionsEditorValue constructor needing the GenericWorkOutputWrapper to modify
     * 
     * @param output <code>GenericWorkOutputWrapper</code>
     */
    public PermissionsEditorValue(GenericWorkOutputWrapper output) {

      super(output);
    }

    // Override to return the GenericWorkOutputWrapper permissions
    @Override
    public String toString() {

      return getOutput().getPermissions();
    }
  }

  /**
   * <code>IntermediateLocationEditorValue</code> Used to wrap table cell changes for modification to the Intermediate
   * column
   */
  private class IntermediateLocationEditorValue extends OutputEditorValue {

    /**
     * IntermediateLocationEditorValue constructor needing the GenericWorkOutputWrapper to modify
     * 
     * @param output <code>GenericWorkOutputWrapper</code>
     */
    public IntermediateLocationEditorValue(GenericWorkOutputWrapper output) {

      super(output);
    }

    @Override
    public String toString() {

      return getOutput().getIntermediateDisplayableLocation();
    }
  }

  /**
   * 
   * <code>CellModifier</code> - Handles updating on the underlying data model when table cell editing changes and
   * mapping to data model.
   * 
   */
  private class CellModifier implements ICellModifier {

    /**
     * - Determines if this cell can be modified based on the cell modified property name. - see
     * ICellModifier#canModify(Object, String)
     */
    public boolean canModify(Object element, String property) {

      // The location dialog is always editable
      if (PROP_LOCATION.equals(property)) {

        // Location stays editable even for discarded outputs and for elements that are not
        // wrappers.
        return true;
      }
      if (element instanceof GenericWorkOutputWrapper) {

        GenericWorkOutputWrapper output = (GenericWorkOutputWrapper) element;

        // Intermediate and name
        if (PROP_INTERMEDIATE.equals(property) || PROP_NAME.equals(property)) {

          // Name and intermediate location are locked while the output is discarded.
          return !output.isDiscardOutput();
        }

        // Permissions, if not SPSS server then no as well as discarding output
        else if (PROP_PERMISSIONS.equals(property) || PROP_METADATA.equals(property)) {

          // Can edit if not discarded and SPSS server
          if (!output.isDiscardOutput() && "spsscr".equals(output.getSystem())) {
            // Permissions and metadata need an output that is not discarded and whose system is
            // "spsscr". Any other system makes them read-only.
            return true;

          }
          // Otherwise not editable
          else {

            return false;
          }
        }

      }

      // Unknown properties and non-wrapper elements are read-only.
      return false;
    }

    /**
     * - Gets the value of the underlying data model property for editing in cell editor. - see
     * ICellModifier#getValue(Object, String)
     */
    public Object getValue(Object element, String property) {

      // The name cell gets a plain String for the TextCellEditor. The dialog columns get an editor
      // value around the row's wrapper, so the dialog works on that wrapper and modify only has to
      // read the flag.
      Object value = null;
      if (element instanceof GenericWorkOutputWrapper) {

        GenericWorkOutputWrapper output = (GenericWorkOutputWrapper) element;
        if (PROP_INTERMEDIATE.equals(property)) {

          value = new IntermediateLocationEditorValue(output);
        }
        else if (PROP_LOCATION.equals(property)) {

          value = new LocationEditorValue(output);
        }
        else if (PROP_NAME.equals(property)) {

          value = output.getFilename();
        }
        else if (PROP_PERMISSIONS.equals(property)) {

          value = new PermissionsEditorValue(output);
        }
        else if (PROP_METADATA.equals(property)) {

          value = new MetadataEditorValue(output);
        }
      }

      // The result is null for unknown properties or for elements that are not wrappers.
      return value;
    }

    /**
     * - Updates the underlying data model property for the given TableItem. Object element is of type TableItem. -
     * see ICellModifier#modify(Object, String, Object)
     */
    public void modify(Object element, String property, Object value) {

      // JFace passes the TableItem here, not the element given to canModify and getValue, so the
      // wrapper is taken from the item's data.
      if (element instanceof TableItem) {

        // Could check the TableItem.isDisposed
        Object data = ((TableItem) element).getData();
        if (data instanceof GenericWorkOutputWrapper) {

          GenericWorkOutputWrapper output = (GenericWorkOutputWrapper) data;

          boolean updated = false;
          if (PROP_NAME.equals(property)) {

            // Only change the name if have a new name
            if (!output.getFilename()
                .equals(value)) {

              // The name value is the String from the TextCellEditor. An unchanged name skips the
              // update.
              updated = output.setFilename((String) value);
            }
          }
          else if (PROP_LOCATION.equals(property) || PROP_INTERMEDIATE.equals(property)
              || PROP_PERMISSIONS.equals(property) || PROP_METADATA.equals(property)) {

            // For the dialog columns the dialog has already changed the wrapper. The updated flag,
            // which stays false unless a dialog was confirmed with OK, decides whether the
            // template is rewritten.
            OutputEditorValue outputValue = (OutputEditorValue) value;
            updated = outputValue.isUpdated();
          }

          // If updated, update the table viewer and the job
          if (updated) {

            // Only the edited column is refreshed before the template is rewritten.
            i_tableViewer.update(output, new String[] { property });
            updateTemplate();
          }
        }

      }
    }
  }

  /**
   * <code>LocationDialogCellEditor</code> Opens an <code>OutputLocationDialog</code> to edit the output's location
   * properties
   */
  private class LocationDialogCellEditor extends DialogCellEditor {

    /**
     * LocationDialogCellEditor constructor
     * 
     * @param parent Composite to use as the parent of the cell editor
     */
    LocationDialogCellEditor(Composite parent) {

      super(parent);
    }

    /**
     * 
     * OpenDialogBox - Opens dialog and returns Object.
     * 
     * @param cellEditorWindow
     * @return Object <code>OutputEditorValue</code>, or null if the dialog was cancelled.
     */
    protected Object openDialogBox(Control cellEditorWindow) {

      // Get the value being edited
      OutputEditorValue value = (OutputEditorValue) getValue();

      // Get the remote server name for the node/s parameter if needed
      String remoteServer = getRemoteServerName(i_parameters);
      String server = getServerName();
      // A remote server chosen in the schedule parameters takes precedence. The job's management
      // server name is used when no remote server is selected or matched.
      server = remoteServer != null ? remoteServer : server;

      // Open the dialog on the output and execution source
      OutputLocationDialog dialog = new OutputLocationDialog(cellEditorWindow.getShell(), value.getOutput(), i_job,
          i_eventEditPart, server);
      // Only OK marks the value as updated. A null return tells DialogCellEditor that no new value
      // was chosen.
      if (dialog.open() == Window.OK) {

        value.setUpdated(true);
        return value;
      }

      return null;
    }

    /**
     * Retrieves the management server name to locate the repository.
     * 
     * @return <code>String</code> server name
     */
    protected String getServerName() {

      return i_job.getManagementServer()
          .getName();
    }

    /**
     * Used to retrieve the remote server name from the schedule parameters
     * 
     * @param parameters <code>TemplateParameters</code> that manages the schedule parameters
     * @return <code>String</code> remote server name
     */
    private String getRemoteServerName(TemplateParameters parameters) {

      // Used to retrieve the selected item id
      String serverId;
      // The name used to display the selection
      String serverName = null;
      // The prompt associated with the choice
      String generalObjectType = "Remote.Process.Server";
      // The item id identifying the correct choice with the prompt
      String choiceObjectType = "Remote.Process.Server";

      // Get the node for the prompt
      Node remoteServerlNode = parameters.getScheduleParameterNode(generalObjectType);
      if (remoteServerlNode != null) {

        // Get the selection associated with the choice
        Choice choice = TemplateParameters.getChoice(remoteServerlNode, choiceObjectType);
        // Value 0 holds the id of the selected item. An empty id means nothing was chosen, and
        // serverName stays null.
        if ((choice != null) && !choice.getValue(0)
            .equals("")) {

          // Get the selected value id
          serverId = choice.getValue(0);
          serverName = getSelectedItem(serverId, choice);
        }
      }

      return serverName;
    }

    /**
     * Get the i_item display given the item id default value
     * 
     * @param id <String> id corresponding to the item i_item id
     * @param choice <Choice> the choice that contains the items
     * @return <String> item i_item display
     */
    private String getSelectedItem(String id, Choice choice) {

      Item[] items = choice.getItem();
      for (int i = 0; i < items.length; i++) {

        // Items are matched on their value, and the display text is what gets returned. The result
        // is null when no item has that id.
        if (items[i].getValue()
            .equals(id)) {

          return items[i].getDisplay();
        }
      }

      return null;
    }
  }

  /**
   * <code>IntermediateLocationDialogCellEditor</code> Opens an <code>IntermediateOutputLocationDialog</code> to edit the
   * output's intermediate location
   */
  private class IntermediateLocationDialogCellEditor extends DialogCellEditor {

    /**
     * IntermediateLocationDialogCellEditor constructor
     * 
     * @param parent Composite to use as the parent of the cell editor
     */
    IntermediateLocationDialogCellEditor(Composite parent) {

      super(parent);
    }

    /**
     * 
     * OpenDialogBox - Opens dialog and returns Object.
     * 
     * @param cellEditorWindow
     * @return Object <code>OutputEditorValue</code>, or null if the dialog was cancelled.
     */
    protected Object openDialogBox(Control cellEditorWindow) {

      // Get the value being edited
      OutputEditorValue value = (OutputEditorValue) getValue();

      // Open the dialog
      IntermediateOutputLocationDialog dialog = new IntermediateOutputLocationDialog(cellEditorWindow.getShell(),
          i_eventEditPart, value.getOutput());
      if (dialog.open() == Window.OK) {

        value.setUpdated(true);
        return value;
      }

      return null;
    }
  }

  /**
   * <code>PermissionsDialogCellEditor</code> Opens an <code>OutputPermissionsDialog</code> to edit the output's
   * permission properties
   */
  private class PermissionsDialogCellEditor extends DialogCellEditor {

    /**
     * PermissionsDialogCellEditor constructor
     * 
     * @param parent Composite to use as the parent of the cell editor
     */
    PermissionsDialogCellEditor(Composite parent) {

      super(parent);
    }

    /**
     * 
     * OpenDialogBox - Opens dialog and returns Object.
     * 
     * @param cellEditorWindow
     * @return Object <code>OutputEditorValue</code>.
     */
    protected Object openDialogBox(Control cellEditorWindow) {

      // Get the value being edited
      OutputEditorValue value = (OutputEditorValue) getValue();

      // Open the dialog
      OutputPermissionsDialog dialog = new OutputPermissionsDialog(cellEditorWindow.getShell(), value.getOutput(),
          i_server, i_eventEditPart);
      if (dialog.open() == Window.OK) {

        value.setUpdated(true);
        return value;
      }

      return null;
    }
  }

  /**
   * <code>MetadataDialogCellEditor</code> Opens an <code>OutputMetadataDialog</code> to edit the output's metadata
   * properties
   */
  private class MetadataDialogCellEditor extends DialogCellEditor {

    /**
     * MetadataDialogCellEditor constructor
     * 
     * @param parent Composite to use as the parent of the cell editor
     */
    public MetadataDialogCellEditor(Composite parent) {

      super(parent);
    }

    /**
     * 
     * OpenDialogBox - Opens dialog and returns Object.
     * 
     * @param cellEditorWindow
     * @return Object <code>OutputEditorValue</code>.
     */
    protected Object openDialogBox(Control cellEditorWindow) {

      // Get the value being edited
      OutputEditorValue value = (OutputEditorValue) getValue();

      // A repository metadata node is attached before the dialog opens, so the dialog always has
      // one to edit. The node stays on the output even if the dialog is cancelled, but no template
      // update follows in that case.
      if (value.getOutput()
          .getOutput()
          .getRepositoryMetaData() == null) {

        value.getOutput()
            .getOutput()
            .setRepositoryMetaData(OutputFileMetaData.getRepositoryMetaDataNode());
      }
      
      // Open the dialog
      OutputMetadataDialog dialog = new OutputMetadataDialog(cellEditorWindow.getShell(), value.getOutput(),
          i_eventEditPart);
      if (dialog.open() == Window.OK) {

        value.setUpdated(true);
        return value;
      }

      return null;
    }
  }

  /**
   * 
   * 
   * <code>TableContentProvider</code> - Used to provide the data to the table viewer that represents the user defined
   * result model
   * 
   */
  private class TableContentProvider implements IStructuredContentProvider {

    /**
     * - Returns a wrapper for each output item of the given results node.
     * 
     * @param inputElement an <code>Node</code>
     * @return Object[] the array of elements.
     * @see IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements(Object inputElement) {

      // Add each element in the node to the list of items for editing
      ArrayList<GenericWorkOutputWrapper> outputs = new ArrayList<GenericWorkOutputWrapper>();
      // The input must be the results Node passed to setInput in updated().
      Node input = (Node) inputElement;
      NodeItem[] items = input.getNodeItem();
      for (int i = 0; i < items.length; i++) {

        // Node items without an output are not shown, so the table can have fewer rows than the
        // node has items.
        if (items[i].getOutput() != null) {

          // Each call makes a new wrapper for every item. Wrappers from different calls are
          // therefore different objects for the same Output.
          outputs.add(new GenericWorkOutputWrapper(items[i].getOutput()));
        }
      }

      return outputs.toArray(new Object[outputs.size()]);
    }

    /**
     * @see IContentProvider#dispose()
     */
    public void dispose() {

    }

    private TableViewer i_viewer;

    private Node i_results;

    /**
     * 
     * InputChanged - Remembers the viewer and the new results node.
     * 
     * @param viewer
     * @param oldInput
     * @param newInput
     * @see IContentProvider#inputChanged(Viewer, Object, Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

      i_viewer = (TableViewer) viewer;
      i_results = (Node) newInput;
    }
  }

  /**
   * 
   * 
   * <code> TableLabelProvider</code> - Defines the images and text of the table viewer.
   * 
   */
  private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * Returns no image for any column.
     * 
     * @param element
     * @param columnIndex
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {

      return null;
    }

    /**
     * @see ITableLabelProvider#getColumnText(Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {

      // Every element is a GenericWorkOutputWrapper, because the content provider returns nothing
      // else.
      GenericWorkOutputWrapper output = (GenericWorkOutputWrapper) element;
      switch (columnIndex) {
        case GenericWorkPropertyResults.COLUMN_INDEX_NAME:
          return output.getFilename();
        case GenericWorkPropertyResults.COLUMN_INDEX_INTERMEDIATE:
          return output.getIntermediateDisplayableLocation();
        case GenericWorkPropertyResults.COLUMN_INDEX_LOCATION:
          return output.getDisplayableLocation();
        case GenericWorkPropertyResults.COLUMN_INDEX_PERMISSIONS:
          return output.getPermissions();
        case GenericWorkPropertyResults.COLUMN_INDEX_METADATA:
          return output.getMetadata();
        default:
          // Any column beyond the five known indexes shows empty text.
          return "";
      }
    }
  }
}
