package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.dialogs.RepositoryFolderBrowseDialog;
import com.qualara.mgmt.content.ui.viewers.ContentTreeSpecificFolderFilter;
import com.qualara.mgmt.prms.core.model.JobRelativeVariable;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.work.template.OutputWrapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that allows the location of a job's output to be set.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class OutputLocationDialog extends ExtendedDialog {

   // Local constants
   private static final String HELP_ID_RESULTS_PROPERTIES_LOCATION = ContentContextHelp.HELP_LOC
         + "idh_dlg_results_properties_location"; //$NON-NLS-1$
   private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC
         + "idh_f1_results_properties_location"; //$NON-NLS-1$
   /**
    * Stored form of the job-relative prefix. createDialogArea swaps it for "/${Job.Folder}" before
    * showing it, so the user never sees this spelling.
    */
   private static final String RELATIVE_PATH_PREFIX = "/${jobFolder}"; //$NON-NLS-1$
   
   // Member variables
   private OutputWrapper i_output;
   private EventEditPart i_part;
   
   // The listener that handles location type updates
   private SelectionListener i_locationTypeListener = new SelectionAdapter() {
      // SWT sends one event to the radio button that loses the selection and one to the button
      // that gains it. Skipping the deselect event means the update and validation run once per
      // change.
      public void widgetSelected(SelectionEvent event) {
         if (!((Button)event.widget).getSelection()) {
            // We only care about the option being set
            return;
         }
         locationTypeUpdated();
         validateLocation();
      }
   };

   // Controls
   private Button i_repositoryLocation;
   private Button i_fileLocation;
   private Button i_discardLocation;
   private DecoratedField i_folderField;
   private Text i_folder;
   private Button i_browse;
   private Object i_contentTreeRoot; // Since this may not be a server, but can still have a root folder.
   private Composite i_error;
   
   private boolean i_isInitialDiscard;
   /**
    * Keeps the first locationTypeUpdated call, made from initContent, from overwriting the loaded
    * location with the empty per-type name.
    */
   private boolean i_isInitial = true; // Only changed for the initial call to locationTypeUpdated.

   /**
    * Text last typed for each location type. Switching radio buttons restores it, so a repository
    * path and a file system path don't overwrite each other.
    */
   String i_repositoryLocName = ""; //$NON-NLS-1$
   String i_fileLocName = ""; //$NON-NLS-1$
   
   // Server info.
   String i_serverName;
   boolean i_disableDiscard;
   
   // Contents assist provider.
   private IContentProposalProvider i_provider;

   // Content proposal provider.
   private JobStepContentProposalProvider i_locationProvider;
   private boolean i_showJobstepLabelVariable;
   private boolean i_showJobstepFolderVariable;
   private boolean i_showJobExecutionIdVariable;

   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param contentTreeRoot The root folder to use for browsing for locations.
    * @param part The GEF editpart wrapping the job for which we are editing the Location property.
    * @param serverName The name of the server to which this editor will connect.
    * @param provider The <code>IContentProposalProvider</code> used in this control or null in
    *                 the case JobStepContentProposalProvider is used.
    * @param disableDiscard whether the discard option should be disabled or not
    */
   public OutputLocationDialog(final Shell parentShell,
                               final OutputWrapper output, final Object contentTreeRoot, 
                               final EventEditPart part, final String serverName, 
                               final IContentProposalProvider provider,
                               boolean disableDiscard) {
      super(parentShell, true);
      i_output = output;
      i_contentTreeRoot = contentTreeRoot;
      i_part = part;
      i_serverName = serverName;
      i_provider = provider;
      i_disableDiscard = disableDiscard;
      i_showJobstepLabelVariable = false; // Hide the %Job.Step.Label% variable by default.
      i_showJobstepFolderVariable = false; // Hide the ${Job.Step.Folder} variable by default.
      i_showJobExecutionIdVariable = false; // Hide the ${Job.ExecutionId} variable by default.
   }

   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param contentTreeRoot The root folder to use for browsing for locations.
    * @param part The GEF editpart wrapping the job for which we are editing the Location property.
    * @param serverName The name of the server to which this editor will connect.
    * @param provider The <code>ContentProposalProvider</code> used in this control or null in
    *            the case JobStepContentProposalProvider is used.
    */
   public OutputLocationDialog(final Shell parentShell, 
                               final OutputWrapper output, final Object contentTreeRoot,
                               final EventEditPart part, final String serverName,
                               final IContentProposalProvider provider) {
      this(parentShell, output, contentTreeRoot, part, serverName, provider, false);
   }
   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param contentTreeRoot The root folder to use for browsing for locations.
    * @param part The GEF editpart wrapping the job for which we are editing the Location property.
    * @param serverName The name of the server to which this editor will connect.
    */
   public OutputLocationDialog(final Shell parentShell, 
                               final OutputWrapper output, final Object contentTreeRoot, 
                               final EventEditPart part, final String serverName) {
      this(parentShell, output, contentTreeRoot, part, serverName, null, false);
   }
   
   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param contentTreeRoot The root folder to use for browsing for locations.
    * @param part The GEF editpart wrapping the job for which we are editing the Location property.
    */
   public OutputLocationDialog(final Shell parentShell, final OutputWrapper output, 
                               final Object contentTreeRoot, final EventEditPart part)
   {
      this(parentShell, output, contentTreeRoot, part, null, null, false);
   }
   
   /**
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(final Composite parent) {
      Composite area = (Composite) super.createDialogArea(parent);
      GridLayout layout = new GridLayout(3, false);
      layout.marginHeight = 10;
      layout.marginWidth = 10;
      layout.verticalSpacing = 10;
      area.setLayout(layout);
      
      // Error icon and message.  These are initially invisible.
      i_error = new Composite(area, SWT.NONE);
      GridData gridData = new GridData();
      gridData.horizontalSpan = 3;
      i_error.setLayoutData(gridData);
      // Shown by validateLocation for a misplaced ${Job.Folder}, and by okPressed when the output
      // rejects the location. Both cases show the same message text.
      i_error.setVisible(false);
      layout = new GridLayout(2, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      i_error.setLayout(layout);
      Label errorIcon = new Label(i_error, SWT.CENTER);
      errorIcon.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
      Text errorMessage = new Text(i_error, SWT.READ_ONLY);
      errorMessage.setText(Messages.getString("OutputLocationDialog.error.bad_folder")); //$NON-NLS-1$
      
      // The file options
      Group options = new Group(area, SWT.SHADOW_OUT);
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.horizontalSpan = 3;
      options.setLayoutData(gridData);
      options.setText(Messages.getString("OutputLocationDialog.label.file_options")); //$NON-NLS-1$
      options.setLayout(new GridLayout(1, false));
      i_repositoryLocation = new Button(options, SWT.RADIO);
      i_repositoryLocation.setText(Messages.getString("OutputLocationDialog.radio.file_options.repository")); //$NON-NLS-1$
      i_repositoryLocation.setSelection(false);
      i_repositoryLocation.addSelectionListener(i_locationTypeListener);
      
      i_fileLocation = new Button(options, SWT.RADIO);
      
      // With no server name, the three message arguments are empty, so the label carries no
      // parenthesised server part.
      if (i_serverName != null) {
         i_fileLocation.setText(Messages.getString("OutputLocationDialog.radio.file_options.filesystem", 
                                                   new String[]{"(", i_serverName, ")"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      } else {
         i_fileLocation.setText(Messages.getString("OutputLocationDialog.radio.file_options.filesystem", 
                                                   new String[]{"", "", ""})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      i_fileLocation.setSelection(false);
      i_fileLocation.addSelectionListener(i_locationTypeListener);
      
      i_discardLocation = new Button(options, SWT.RADIO);
      i_discardLocation.setText(Messages.getString("OutputLocationDialog.radio.file_options.discard")); //$NON-NLS-1$
      i_discardLocation.setSelection(false);
      i_discardLocation.addSelectionListener(i_locationTypeListener);
      i_discardLocation.setEnabled(!i_disableDiscard);
      
      // Creating the fields for inputting the location values.
      Label folderLabel = new Label(area, SWT.NONE);
      folderLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
      folderLabel.setText(Messages.getString("OutputLocationDialog.label.folder")); //$NON-NLS-1$
      i_folderField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(area, SWT.SINGLE | SWT.BORDER);
      i_folder = (Text)i_folderField.getControl();
      // The location could have the ${jobFolder} variable. Replace it with 
      // ${Job.Folder} variable in order to appropriately show it in UI for the user.
      String locationText = i_output.getDisplayableLocation();
      // String.replace converts every occurrence, not only the prefix, e.g. "/${jobFolder}/out"
      // becomes "/${Job.Folder}/out".
      if (locationText.startsWith(RELATIVE_PATH_PREFIX)) {
         locationText = locationText.replace(RELATIVE_PATH_PREFIX, 
                                             "/${Job.Folder}"); //$NON-NLS-1$
      }
      i_folder.setText(locationText);
      // Text set in code fires no key event. Callers that call setText must call setCurrentName
      // and validateLocation themselves, as openBrowseDialog does.
      i_folder.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent e) {
            setCurrentName();
            validateLocation();
         }
      });
      // Must run after i_folder exists, because the job step provider is bound to it. Must also
      // run before initContent, so that locationTypeUpdated can update i_locationProvider.
      initializeFieldAssist();
      i_browse = new Button(area, SWT.PUSH);
      i_browse.setText(Messages.getString("OutputLocationDialog.button.browse")); //$NON-NLS-1$
      i_browse.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent event) {
            // The group is used only to get the shell that parents the browse dialog.
            openBrowseDialog(options);
         }
      });
      
      // Receives the text already converted to the ${Job.Folder} form, so the per-type names hold
      // the displayed form.
      initContent(locationText);
      
      MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, F1_HELP_ID);
      return area;
   }
   
   /**
    * Checks the value of the location field.  If the field contains a bad value then the 
    * ok button is disabled and a message is displayed.
    */
   private void validateLocation() {
      String currentName = i_folder.getText();
      boolean disableOk = false;
      
      // If the location is not provided and the output option is neither "Discard" 
      // nor "Keep in the file system", OK button should be disabled.
      if ((currentName.trim().length() == 0) && 
          !i_discardLocation.getSelection() && !i_fileLocation.getSelection()) {
         // Only a repository location needs a folder. Discard and file system accept an empty
         // field. With no radio button selected, empty text also disables OK.
         disableOk = true;
      }

      // The location field does not accept any value with ${Job.Folder} variable at any place except the beginning  
      String jobRelativeVarWOPrefix = "/${Job.Folder}"; //$NON-NLS-1$
      // Drops the leading slash, giving "${Job.Folder}". The index test then accepts the variable
      // at index 0 ("${Job.Folder}/x") or index 1 ("/${Job.Folder}/x"). "/a/${Job.Folder}" gives
      // index 3 and is rejected. lastIndexOf also rejects a second occurrence:
      // "/${Job.Folder}/${Job.Folder}" gives 14.
      jobRelativeVarWOPrefix = jobRelativeVarWOPrefix.substring(1);
      if (i_repositoryLocation.getSelection() && 
          (currentName.lastIndexOf(jobRelativeVarWOPrefix) > 1)) 
      {
         // Disable the browse button because we want the user to provide the valid relative path.
         i_browse.setEnabled(false);
         
         // Properly show the error message related to ${Job.Folder} variable
         i_error.setVisible(true);
         disableOk = true;
      } else {
         // Browse is re-enabled only for the repository. Other types keep whatever state
         // locationTypeUpdated gave them.
         if (i_repositoryLocation.getSelection()) {
            // Enable the browse button 
            i_browse.setEnabled(true);
         }
         
         // Remove the error message related to ${Job.Folder} variable.
         i_error.setVisible(false);
      }
      
      // Disable the OK button, if needed.
      Button okButton = getButton(IDialogConstants.OK_ID);    
      // The OK button does not exist while createDialogArea runs. createContents validates again
      // once the buttons are created.
      if (okButton != null) {
         okButton.setEnabled(!disableOk);
      }
   }
   
   /**
    * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
    */
   protected void configureShell(final Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(Messages.getString("OutputLocationDialog.title")); //$NON-NLS-1$
   }

   /**
    * Initializes the content of the controls in this dialog.
    * 
    * @param location The location to show in the folder field
    */
   protected void initContent(final String location) {
      
      // If the output system is restricted , then do not allow changing the
      // system.
      if (i_output.getSystemRestriction() == OutputSystemTypeType.FILESYSTEM) {
         // A file system restriction also disables browse, since browsing covers only the
         // repository.
         i_repositoryLocation.setEnabled(false);
         i_browse.setEnabled(false);
      } else if (i_output.getSystemRestriction() == OutputSystemTypeType.REPOSITORY) {
         i_fileLocation.setEnabled(false);
      }
      
      i_isInitialDiscard = false;
      if (i_output.isDiscardOutput()) {
         // When discard is disabled but the output is set to discard, no radio button ends up
         // selected. applyChangesToOutput then returns false until the user picks a type.
         if (!i_disableDiscard) {
            i_discardLocation.setSelection(true);
         }
         i_browse.setEnabled(false);
         i_isInitialDiscard = true;
      }
      else {
         final String system = i_output.getSystem();
         // "spsscr" marks a repository location, matching applyChangesToOutput. Any other system,
         // null included, is treated as the file system.
         if ("spsscr".equals(system)) { //$NON-NLS-1$
            i_repositoryLocName = location;
            i_repositoryLocation.setSelection(true);
         }
         else {
            i_fileLocName = location;
            i_fileLocation.setSelection(true);
         }
         i_folder.setText(location);
      }
      // i_isInitial is still true here, so the field keeps the loaded location.
      locationTypeUpdated();
   }
   
   /**
    * Returns the output wrapper for this dialog.
    * 
    * @return The output wrapper
    */
   public OutputWrapper getOutput() {
      return i_output;
   }
   
   /**
    * Applies changes in this widget to the output wrapper for this dialog.
    * 
    * @return Whether the apply was successful
    */
   private boolean applyChangesToOutput() {
      // Discard ignores the folder text entirely.
      if (i_discardLocation.getSelection()) {
         i_output.setDiscardOutput();
         return true;
      }
      
      String filename;
      // Note that even if there were an initial value, it will
      // be set as the "default value" if the user selects "discard"
      // above.  In this case we want to use the default value instead.
      if (i_isInitialDiscard) {
         filename = i_output.getDefaultFilename();
      }
      else {
         filename = i_output.getFilename();
      }

      String folder = i_folder.getText().trim();      
      if (i_repositoryLocation.getSelection()) {
         // If the path starts with "." and has no ${Job.Folder} variable, replace the "." 
         // with the ${Job.Folder} variable.
           if (folder.startsWith(".") && (folder.indexOf("/${Job.Folder}") < 0)) //$NON-NLS-1$ //$NON-NLS-2$
               folder = "/${Job.Folder}" + folder.substring(1); //$NON-NLS-1$
         // A false return from setLocation keeps the dialog open; okPressed shows the error.
         return i_output.setLocation("spsscr", folder, filename); //$NON-NLS-1$
      } else if (i_fileLocation.getSelection()) {
         return i_output.setLocation("file", folder, filename); //$NON-NLS-1$
      } else {
         // No location type is selected
         return false;
      }
   }
   
   /**
    * This method is invoked when the location type changes.  In this case we need to enable
    * or disable the browse button depending on the type chosen.
    */
   protected void locationTypeUpdated() {
      if (i_repositoryLocation.getSelection()) {
         i_browse.setEnabled(true);
         i_folder.setEnabled(true);
         // Restores the text remembered for this type, except on the first call.
         if (!i_isInitial) {
            i_folder.setText(i_repositoryLocName);
         }
         
         // For a repository location, we always show the ${Job.Folder} relative variable 
         if (i_locationProvider != null) {
            // Repository locations always offer ${Job.Folder}, regardless of
            // setJobstepFolderVariable.
            i_locationProvider.setJobstepFolderVariable(true);
         }
      }
      else if (i_fileLocation.getSelection()) {
         i_browse.setEnabled(false);
         i_folder.setEnabled(true);
         if (!i_isInitial) {
            i_folder.setText(i_fileLocName);
         }
         
         if (i_locationProvider != null) {
            // File system locations follow the caller's preferences for these variables.
            i_locationProvider.setJobstepFolderVariable(i_showJobstepFolderVariable);
            i_locationProvider.setJobExecutionIdVariable(i_showJobExecutionIdVariable);
         }
      }
      else if (i_discardLocation.getSelection()) {
         i_browse.setEnabled(false);
         i_folder.setEnabled(false);
         if (!i_isInitial) {
            // Only the field is cleared. The remembered names survive, so switching back restores
            // them.
            i_folder.setText(""); //$NON-NLS-1$
         }
      }
      i_isInitial = false;
   }

   /**
    * This method gets invoked when the user requests to navigate the repository in order to 
    * set a location for job's output file.
    */
   protected void openBrowseDialog(final Composite group)
   {
      RepositoryFolderBrowseDialog dialog = null; 
      
      // This is the root folder to which the user is currently connected, e.g. /root or /users/<user name>
      Object contentTreeRoot = i_contentTreeRoot;
      
      // Create the location for the repository browser.
      Object parentFolder = ((AdaptableResource)contentTreeRoot).getParent();
      Object grandFolder = null;
      // Get the root folder path from backing model
      if (i_repositoryLocation.getSelection() && 
          i_folder.getText().startsWith("/${Job.Folder}") && //$NON-NLS-1$
          (parentFolder != null))
      {
         grandFolder = ((AdaptableFolder)parentFolder).getParent();
      }
      if (grandFolder != null) {
         dialog = new RepositoryFolderBrowseDialog(group.getShell(), 
                                                   grandFolder, 
                                                   i_folder.getText(), 
                                                   "/${Job.Folder}", //$NON-NLS-1$
                                                   parentFolder);
         dialog.create();
         
         // Trimming the tree such that it does not show anything outside the ${Job.Folder}
         dialog.getViewer().addFilter(new ContentTreeSpecificFolderFilter((AdaptableFolder)parentFolder));
      } else {
         // Lookup the content management server instance from our instance of the server
         ContentManagementServer conManServer = 
         ((AdaptableResource)contentTreeRoot).getContentService().getContentManagementServer();
         dialog = new RepositoryFolderBrowseDialog(group.getShell(), conManServer, i_folder.getText());
         dialog.create();
      }
      // Expand the job's root folder 
      Object expandToFolder = dialog.getExpandToFolderPath();
      dialog.getViewer().expandToLevel(expandToFolder, 0);
      if (dialog.open() == Window.OK) {
         String path = dialog.getPath();
         // A field that started in variable form is kept in variable form. A path returned already
         // in that form is reduced to the bare variable.
         if (i_folder.getText().startsWith("/${Job.Folder}") && parentFolder != null) { //$NON-NLS-1$
            if (path.startsWith("/${Job.Folder}")) { //$NON-NLS-1$
               i_folder.setText("/${Job.Folder}"); //$NON-NLS-1$
            } else {
               // Strips the job folder's repository path from the chosen path. Root "/jobs/j1" and
               // pick "/jobs/j1/out" give "/out", so the field shows "/${Job.Folder}/out". A
               // one-character path ("/") is not stripped, so "/out" stays "/out".
               String relPath = ((AdaptableFolder)parentFolder).getFolder().getResourcePath().getValue();
               String subfolderPath = null;
               if (relPath.length() == 1) {
                  subfolderPath = path;
               } else {
                  subfolderPath = path.substring(relPath.length());
               }
               i_folder.setText("/${Job.Folder}" + subfolderPath); //$NON-NLS-1$
            }
         } else {
            i_folder.setText(path);
         }
         // setText fires no key event, so the remembered name and validation are updated here.
         setCurrentName();
         validateLocation();
      }
   }
   
   /**
    * Validates the location once the contents, including the buttons, have been created.
    * 
    * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
    */
   protected Control createContents(final Composite parent) {
      // OK and Cancel exist only after super.createContents, so this is the first validation that
      // can disable OK.
      Control control = super.createContents(parent);
      validateLocation();
      return control;
   }
   
   /**
    * Sets the current name.
    */
   private void setCurrentName() {
      final String currentName = i_folder.getText();
      // Nothing is remembered while discard is selected.
      if (i_repositoryLocation.getSelection()) {
         i_repositoryLocName = currentName;
      }
      else if (i_fileLocation.getSelection()) {
         i_fileLocName = currentName;
      }
   }

   /**
    * @see org.eclipse.jface.dialogs.Dialog#okPressed()
    */
   protected void okPressed() {
      // On failure the dialog stays open with the error shown and OK disabled. The next
      // validateLocation call hides the error and may re-enable OK.
      if (!applyChangesToOutput()) {
         i_error.setVisible(true);
         Button okButton = getButton(IDialogConstants.OK_ID);    
         if (okButton != null) {
            okButton.setEnabled(false);
         }
         return;
      }
      getFileLocationSelection();
      super.okPressed();
   }
   
   /**
    * Returns the dialog settings of the plug-in.
    */
   protected IDialogSettings getDialogSettings() {
      return PrmsUIPlugin.getDefault().getDialogSettings();
   }

   /**
    * Returns the help context id of this dialog.
    */
   protected String getHelpContextId() {
      return HELP_ID_RESULTS_PROPERTIES_LOCATION;
   }

   /** 
    * Private class to act as proposal provider. It gets the proposals from i_provider, which may be null,
    * and adds the ${Job.Folder} proposal for repository locations.
    */
   private class ContentProposalProviderWrapper implements IContentProposalProvider
   {
        private IContentProposalProvider ii_provider;
        
        /**
         * Constructor.
         * @param provider The <code>IContentProposalProvider</code> used in this control or null in
         *            the case JobStepContentProposalProvider is used.
         */
        public ContentProposalProviderWrapper(IContentProposalProvider provider){
             ii_provider = provider;
        }
        
        /** 
         * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String, int)
         */
        public IContentProposal[] getProposals(final String contents, final int position) {
           List<IContentProposal> propArr = new ArrayList<IContentProposal>();
           IContentProposal[] origProposals = (IContentProposal[])null;
           if(ii_provider != null)
           {
                origProposals = ii_provider.getProposals(contents, position);
           }
           if(origProposals != null){
                for(int i = 0; i <origProposals.length ; i++)
                {
                    // The wrapped provider must return ContentProposal instances; any other
                    // implementation fails this cast.
                    ContentProposal prop = (ContentProposal)origProposals[i];
                    propArr.add(prop);
                }
           }
           
           // The "${Job.Folder}" variable makes sense only with the repository
           if (i_repositoryLocation.getSelection()) {
              JobRelativeVariable jobStepVar = new JobRelativeVariable();
              propArr.add(new ContentProposal(jobStepVar, Messages.getString("OutputLocationDialog.job.relative.description"), //$NON-NLS-1$
                              i_folder));
           }
           
           IContentProposal[] proposals = propArr.toArray(new IContentProposal[propArr.size()]);
           
           return proposals;
        }
        
     }
    /**
    * Creates the field assist for the field that allows for input of the result name.
    */
   private void initializeFieldAssist() {
        IContentProposalProvider provider = null;
        
        if (i_provider != null) {
           // With an explicit provider, i_locationProvider stays null. locationTypeUpdated then
           // skips its variable updates, and the show-variable preferences have no effect.
           provider = new ContentProposalProviderWrapper(i_provider);
           
        } else {
           // If the provider was not specified explicitly then use the job step provider. 
           i_locationProvider = new JobStepContentProposalProvider(i_part, i_folder);
           // No radio button is selected yet because initContent runs later, so this starts as
           // false. locationTypeUpdated sets it for a repository location.
           i_locationProvider.setJobstepFolderVariable(i_repositoryLocation.getSelection());
           i_locationProvider.setJobstepLabelVariable(i_showJobstepLabelVariable);
           i_locationProvider.setJobExecutionIdVariable(i_showJobExecutionIdVariable);
           
           provider = i_locationProvider; 
        }

        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        ContentProposalAdapter adapter = factory.getTextContentProposalAdapterWithReplace(i_folderField, provider);
        adapter.addContentProposalListener(new IContentProposalListener()
        {
           // An accepted proposal changes the text without a key event, so validation is run here.
           public void proposalAccepted(IContentProposal proposal)
           {
              validateLocation();
           }            
        });         
   }

   /**
    * Sets the users preference on whether to show the Job Step Label relative variable.  
    * The default is false, which results in always hiding the Job Step Label variable.
    * This can only be modified prior to the first usage of the dialog.
    * 
    * @param showJobstepLabelVariable whether to show the jobstep label variable
    */
   public void setJobstepLabelVariable(boolean showJobstepLabelVariable) {
      i_showJobstepLabelVariable = showJobstepLabelVariable;
   }
   
   /**
    * Sets the users preference on whether to show the Job Folder relative variable.  
    * The default is false, which results in always hiding the Job Folder variable.
    * This can only be modified prior to the first usage of the dialog.
    * 
    * @param showJobstepFolderVariable whether to show the jobstep folder variable
    */
   public void setJobstepFolderVariable(boolean showJobstepFolderVariable) {
      // Unlike the label preference, this one and the execution id preference are read again each
      // time the file system type is selected.
      i_showJobstepFolderVariable = showJobstepFolderVariable;
   }

   /**
    * Sets the users preference on whether to show the Job Execution Id relative variable.  
    * The default is false, which results in always hiding the Job Execution Id variable.
    * This can only be modified prior to the first usage of the dialog.
    * 
    * @param showJobExecutionIdVariable whether to show the jobstep execution id variable
    */
   public void setJobExecutionIdVariable(final boolean showJobExecutionIdVariable)
   {
      i_showJobExecutionIdVariable = showJobExecutionIdVariable;
   }

   /**
    * Returns the users selection on the file server or local file system option
    * @return boolean true - file system / false - repository
    */
   public boolean getFileLocationSelection() {

      // Reads the system stored in the output, not the radio buttons. It matches the user's choice
      // only after applyChangesToOutput has succeeded.
      final String system = i_output.getSystem();
      if ("file".equals(system)) { //$NON-NLS-1$
         return true;
      }
      return false;
   }
   
}
