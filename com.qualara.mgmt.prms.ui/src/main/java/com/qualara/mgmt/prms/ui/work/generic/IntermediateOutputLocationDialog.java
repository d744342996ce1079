package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for selecting the intermediate location of an output resource
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class IntermediateOutputLocationDialog extends ExtendedDialog
{
    /// Help id for this dialog
    private static final String HELP_ID_RESULTS_PROPERTIES_LOCATION = ContentContextHelp.HELP_LOC
            + "idh_dlg_output_file_intermediate_location"; //$NON-NLS-1$

    /// generic work output resource to modify with intermediate location
    private GenericWorkOutputWrapper i_output;
    /// event edit part where generic work resource is located
    private EventEditPart i_part;
    /// folder field content proposal provider
    private JobStepContentProposalProvider i_locationProvider;

    /// text field for the folder
    private Text i_folder;
    /// folder text field decorator
    private DecoratedField i_folderTextField;
    /// radio button for storing intermediate output in the directory given in the text field
    private Button i_userDirectory;
    /// radio button for storing intermediate output in working directory
    private Button i_workingDirectory;

    /**
     * Construct a new Dialog pointing at the current parent shell
     *
     * @param parentShell Parent shell.
     * @param eventEditPart event edit part where generic work resource is located
     * @param output GenericWorkOutputWrapper to modify with intermediate location
     */
    public IntermediateOutputLocationDialog(Shell parentShell, EventEditPart eventEditPart, GenericWorkOutputWrapper output)
    {
        super(parentShell, true);
        i_part = eventEditPart;
        i_output = output;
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
        Composite area = (Composite) super.createDialogArea(parent);

        // create group
        Group group = new Group(area, SWT.SHADOW_OUT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gridData);
        group.setText(Messages.getString("IntermediateOutputLocationDialog.label.source.location")); //$NON-NLS-1$
        group.setLayout(new GridLayout(3, false));

        // radio button for working directory
        i_workingDirectory = new Button(group, SWT.RADIO);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The working-directory radio spans all three columns. The other radio and the folder
        // field share the next row.
        gridData.horizontalSpan = 3;
        i_workingDirectory.setLayoutData(gridData);
        i_workingDirectory.setText(Messages.getString("IntermediateOutputLocationDialog.radio.workingdir")); //$NON-NLS-1$
        i_workingDirectory.setSelection(false);

        // radio button for text editor intermediate location
        i_userDirectory = new Button(group, SWT.RADIO);
        i_userDirectory.setLayoutData(new GridData());
        i_userDirectory.setText(Messages.getString("IntermediateOutputLocationDialog.radio.anotherdir")); //$NON-NLS-1$
        i_userDirectory.setSelection(false);

        // text editor
        i_folderTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(group, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 300;
        i_folderTextField.getLayoutControl().setLayoutData(gridData);
        i_folder = (Text) i_folderTextField.getControl();
        i_folder.setText(""); //$NON-NLS-1$
        // Any edit, whether typed or from a proposal, switches the radios to the user directory,
        // so entering a folder is enough to choose it. The initial empty text is set before this
        // listener exists, so it does not select the user directory.
        i_folder.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                i_workingDirectory.setSelection(false);
                i_userDirectory.setSelection(true);
            }
        });
        i_locationProvider = new JobStepContentProposalProvider(i_part, i_folder);
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        factory.getTextContentProposalAdapterWithReplace(i_folderTextField, i_locationProvider);

        // initContent runs with the listener in place. For a user directory, its setText fires the
        // listener, which matches the selection it sets anyway. The working-directory branch
        // leaves the text alone, so the radio is not flipped.
        initContent();

        // help context
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, HELP_ID_RESULTS_PROPERTIES_LOCATION);

        return area;
    }

    /**
     * Sets the title of the dialog.
     * @param newShell - shell to configure
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("IntermediateOutputLocationDialog.title")); //$NON-NLS-1$
    }

    // ---------- protected methods and functions ---------------------

    /**
     * Initialize the dialog to current value
     */
    protected void initContent()
    {
        // Both radios are set explicitly because setSelection does not clear the sibling radio.
        if (i_output.isIntermediateLocationWorkingDir())
        {
            i_workingDirectory.setSelection(true);
            i_userDirectory.setSelection(false);
        }
        else
        {
            i_folder.setText(i_output.getIntermediateDisplayableLocation());
            i_workingDirectory.setSelection(false);
            i_userDirectory.setSelection(true);
        }
    }

    /**
     * Returns the dialog help ID
     *
     * @return - dialog help ID
     */
    protected String getHelpContextId()
    {
        return HELP_ID_RESULTS_PROPERTIES_LOCATION;
    }

    /**
     * Saves the dialog values into the output resource
     */
    public boolean applyChangesToInput()
    {
        // Anything other than the working directory saves the trimmed folder text, which may be
        // empty. This includes the case where no radio is selected.
        if (i_workingDirectory.getSelection())
        {
            return i_output.setIntermediateLocationWorkingDir();
        }
        String folder = i_folder.getText().trim();
        return i_output.setIntermediateLocation(folder);
    }

    /**
     * OK button has been pressed 
     */
    @Override
    protected void okPressed()
    {
        // A false result keeps the dialog open with no message shown.
        if (!applyChangesToInput())
        {
            return;
        }
        super.okPressed();
    }

    /**
     * Returns the dialog settings
     *
     * @return - The dialog settings for this dialog.
     */
    protected IDialogSettings getDialogSettings()
    {
        return PrmsUIPlugin.getDefault().getDialogSettings();
    }
}
