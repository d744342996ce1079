package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.dialogs.RepositoryFolderBrowseDialog;
import com.qualara.mgmt.content.ui.viewers.ContentTreeSpecificFolderFilter;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog for saving source location and folder for a GenericWork input resource.
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class InputSourceDialog extends ExtendedDialog
{
    /// Help id for this dialog
    private static final String HELP_ID_SOURCE_LOCATION = ContentContextHelp.HELP_LOC + "idh_dlg_input_file_source_location"; //$NON-NLS-1$

    /// generic work input resource to modify
    private GenericWorkInputWrapper i_input;
    /// combo box selection for source location (i.e. Repository, FileSystem)
    private Combo i_location;
    /// text field for folder
    private Text i_folder;
    /// push button to open a directory
    private Button i_browse;
    /// folder text field decorator
    private DecoratedField i_folderField;
    /// content tree root
    private Object i_contentTreeRoot;

    /// Event edit part of this dialog
    private EventEditPart i_eventEditPart;
    /// provider for the input source folder field
    private JobStepContentProposalProvider i_locationProvider;
    /// composite that contains Errors
    private Composite i_error;

    /**
     * Construct a new Dialog pointing at the current parent shell
     *
     * @param parentShell Parent shell, or null to create a top level shell
     * @param input GenericWorkInputWrapper to modify
     * @param contentTreeRoot content management tree
     * @param eventEditPart EventEditPart
     */
    public InputSourceDialog(Shell parentShell, GenericWorkInputWrapper input, Object contentTreeRoot, EventEditPart eventEditPart)
    {
        super(parentShell, true);
        i_input = input;
        i_contentTreeRoot = contentTreeRoot;
        i_eventEditPart = eventEditPart;
    }

    /**
     * Override the base class createDialogArea to add the widgets specific to
     * this dialog.
     *
     * @param parent The parent of the composite.
     * @return The parent Composite of the widgets.
     */
    @Override
    @SuppressWarnings("unqualified-field-access")
    protected Control createDialogArea(Composite parent)
    {
        // Create the dialog area.
        Composite area = (Composite)super.createDialogArea(parent);

        // Error Composite
        i_error = new Composite(area, SWT.NONE);
        // The error row is built once and starts hidden. Only validateLocation and okPressed make
        // it visible. Its message is fixed, so every failure shows the same "folder not valid"
        // text.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 3;
        i_error.setLayoutData(gridData);
        i_error.setVisible(false);

        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        i_error.setLayout(layout);

        Label errorIcon = new Label(i_error, SWT.CENTER);
        errorIcon.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
        Text errorMessage = new Text(i_error, SWT.READ_ONLY);
        errorMessage.setText(Messages.getString("InputSourceDialog.error.text.folderNotValid")); //$NON-NLS-1$

        // folder group
        Group group = new Group(area, SWT.SHADOW_OUT);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gridData);
        group.setText(Messages.getString("InputSourceDialog.group.sourcelocation")); //$NON-NLS-1$
        group.setLayout(new GridLayout(3, false));

        Label locationLabel = new Label(group, SWT.NONE);
        locationLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        locationLabel.setText(Messages.getString("InputSourceDialog.label.location")); //$NON-NLS-1$

        i_location = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_location.setLayoutData(gridData);
        // Item order is a contract. Index 0 is the content repository ("spsscr") and index 1 is
        // the file system ("file") in initContent, in the selection listener below and in
        // applyChangesToInput. Reordering these items would swap the stored system.
        i_location.setItems(new String[] {
            Messages.getString("InputSourceDialog.combo.item.contentrepository"),
            Messages.getString("InputSourceDialog.combo.item.filesystem"),
        });

        Label pathLabel = new Label(group, SWT.NONE);
        pathLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        pathLabel.setText(Messages.getString("InputSourceDialog.label.path")); //$NON-NLS-1$

        i_folderField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(group, SWT.SINGLE | SWT.BORDER);
        i_folder = (Text) i_folderField.getControl();
        ((GridData) i_folderField.getLayoutControl().getLayoutData()).widthHint = 300;
        i_folder.setText(""); //$NON-NLS-1$
        // Typed text is checked on key release so that the OK button follows the current path.
        i_folder.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                validateLocation();
            }
        });

        i_browse = new Button(group, SWT.PUSH);
        i_browse.setLayoutData(new GridData());
        i_browse.setText(Messages.getString("InputSourceDialog.button.browse")); //$NON-NLS-1$
        // Browse is enabled only for the repository location, because it walks the repository tree
        // and not the file system.
        i_browse.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                browseRepositoryDirectory(area);
            }
        });

        i_location.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Only a user selection reaches this listener. Combo.select in initContent sends
                // no selection event, so i_locationProvider already exists by the time this runs.
                // Switching location clears the path, because a path for one location does not
                // apply to the other. Validation then disables OK until a new path is entered.
                i_locationProvider.setJobstepFolderVariable(i_location.getSelectionIndex() == 0);
                i_browse.setEnabled(i_location.getSelectionIndex() == 0);
                i_folder.setText(""); //$NON-NLS-1$
                validateLocation();
            }
        });

        // Must run after the combo, folder field and browse button exist, since it fills and
        // enables them.
        initContent();

        // help context
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, HELP_ID_SOURCE_LOCATION);

        return area;
    }

    /**
     * Set the title of the dialog.
     * @param newShell - shell to configure
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("InputSourceDialog.title")); //$NON-NLS-1$
    }

    // ---------- protected methods and functions ---------------------

    /**
     * Initialize fields in the dialog to current value
     */
    protected void initContent()
    {
        i_folder.setText(i_input.getDisplayableLocation());
        String system = i_input.getSystem();
        boolean showJobRelative = false;
        // The literal-first equals also covers a null system. Any value other than "spsscr" falls
        // back to the file system with Browse disabled.
        if ("spsscr".equals(system)) //$NON-NLS-1$
        {
            i_location.select(0);
            showJobRelative = true;
        }
        else
        {
            i_location.select(1);
            i_browse.setEnabled(false);
        }

        // The provider's job folder flag follows the location: it is true only for the repository.
        i_locationProvider = new JobStepContentProposalProvider(i_eventEditPart, i_folder);
        i_locationProvider.setJobstepFolderVariable(showJobRelative);
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        ContentProposalAdapter adapter = factory.getTextContentProposalAdapterWithReplace(i_folderField, i_locationProvider);
        // Accepting a proposal replaces the text without a key release, so the text is validated
        // here as well.
        adapter.addContentProposalListener(new IContentProposalListener()
        {
            public void proposalAccepted(IContentProposal proposal)
            {
                validateLocation();
            }
        });
    }

    /**
     * Select a directory from the repository
     *
     * @param parent Parent composite
     */
    private void browseRepositoryDirectory(Composite parent)
    {
        // Create the dialog
        RepositoryFolderBrowseDialog dialog = null;
        // i_contentTreeRoot must be an AdaptableResource. Suppose the path is job-relative and the
        // root has a parent folder. Then the browser is rooted at the grandparent and shows
        // parentFolder as "/${Job.Folder}". It is also filtered to that folder's subtree.
        // Otherwise the browser covers the whole server, starting from the current text.
        Object parentFolder = ((AdaptableResource) i_contentTreeRoot).getParent();
        Object grandFolder = null;
        if (i_folder.getText().startsWith("/${Job.Folder}") && parentFolder != null) //$NON-NLS-1$
        {
            grandFolder = ((AdaptableFolder) parentFolder).getParent();
        }
        if (grandFolder != null)
        {
            dialog = new RepositoryFolderBrowseDialog(parent.getShell(), grandFolder, i_folder.getText(), "/${Job.Folder}", parentFolder); //$NON-NLS-1$
            // create() is called before open() so that the viewer can be filtered and expanded
            // before the dialog shows.
            dialog.create();
            // limit browsing to the folders under parentFolder
            dialog.getViewer().addFilter(new ContentTreeSpecificFolderFilter((AdaptableFolder)parentFolder));
        }
        else
        {
            ContentManagementServer conManServer = ((AdaptableResource) i_contentTreeRoot).getContentService().getContentManagementServer();
            dialog = new RepositoryFolderBrowseDialog(parent.getShell(), conManServer, i_folder.getText());
            dialog.create();
        }
        Object expandToFolder = dialog.getExpandToFolderPath();
        // Level 0 reveals the folder for the current path without expanding its children.
        dialog.getViewer().expandToLevel(expandToFolder, 0);

        // Open the dialog and set the folder from the results
        if (dialog.open() == Window.OK)
        {
            // Set the text to selection.
            String path = dialog.getPath();
            // A job-relative path stays job-relative. Picking the job folder itself yields just
            // the variable, and any other pick is rewritten relative to parentFolder.
            if (i_folder.getText().startsWith("/${Job.Folder}") && parentFolder != null) //$NON-NLS-1$
            {
                if (path.startsWith("/${Job.Folder}")) //$NON-NLS-1$
                {
                    i_folder.setText("/${Job.Folder}"); //$NON-NLS-1$
                }
                else
                {
                    String relPath = ((AdaptableFolder)parentFolder).getFolder().getResourcePath().getValue();
                    String subfolderPath = null;
                    // A relPath of "/" is not stripped, because path already starts at the root.
                    // For example, relPath "/Jobs" and path "/Jobs/Sub" give "/Sub", so the text
                    // becomes "/${Job.Folder}/Sub". relPath "/" and path "/Sub" give the same
                    // result. path is expected to begin with relPath.
                    if (relPath.length() == 1)
                    {
                        subfolderPath = path;
                    }
                    else
                    {
                        subfolderPath = path.substring(relPath.length());
                    }
                    i_folder.setText("/${Job.Folder}" + subfolderPath); //$NON-NLS-1$
                }
            }
            else
            {
                i_folder.setText(path);
            }
            validateLocation();
        }
    }

    /**
     * Saves editor values into the resource
     */
    public boolean applyChangesToInput()
    {
        // Only the folder is edited here; the file name is kept from the input. A selection index
        // of -1 falls through and returns false.
        String folder = i_folder.getText().trim();
        if (i_location.getSelectionIndex()==0)
        {
            return i_input.setLocation("spsscr", folder, i_input.getFilename()); //$NON-NLS-1$
        }
        else if (i_location.getSelectionIndex()==1)
        {
            return i_input.setLocation("file", folder, i_input.getFilename()); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * OK button has been pressed
     */
    @Override
    protected void okPressed()
    {
        // On failure the dialog stays open, shows the error row and disables OK. Only
        // validateLocation re-enables OK, on the next edit.
        if (!applyChangesToInput())
        {
            i_error.setVisible(true);
            Button okButton = getButton(IDialogConstants.OK_ID);
            if (okButton != null)
            {
                okButton.setEnabled(false);
            }

            return;
        }
        super.okPressed();
    }

  /**
     * Get the dialog settings
     *
     * @return - The dialog settings for this dialog.
     */
    protected IDialogSettings getDialogSettings()
    {
        return PrmsUIPlugin.getDefault().getDialogSettings();
    }

    /**
     * Returns the dialogs help ID
     *
     * @return - dialogs help ID
     */
    protected String getHelpContextId()
    {
        return HELP_ID_SOURCE_LOCATION;
    }

    // ------------------- private methods and functions -----------------

    /**
     * Validate when the value of location changes in the dialog.
     */
    private void validateLocation()
    {
        String currentName = i_folder.getText();
        boolean disableOk = false;

        // A not defined error occurs when they have zero characters.
        if (currentName.trim().length() == 0)
        {
            disableOk = true;
            i_error.setVisible(true);
        }
        // the job folder variable may only appear at the start of the path.
        else if (currentName.lastIndexOf("/${Job.Folder}".substring(1)) > 1) //$NON-NLS-1$
        {
            i_error.setVisible(true);
            disableOk = true;
        }
        else
        {
            i_error.setVisible(false);
        }

        // getButton returns null when no OK button exists, hence the check.
        Button okButton = getButton(IDialogConstants.OK_ID);
        if (okButton != null)
        {
            okButton.setEnabled(!disableOk);
        }
    }
}
