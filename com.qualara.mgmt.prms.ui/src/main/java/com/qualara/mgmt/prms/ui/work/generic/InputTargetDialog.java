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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog for saving target location and folder for a GenericWork input resource.
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class InputTargetDialog extends ExtendedDialog
{
    /// Help id for this dialog
    private static final String HELP_ID_TARGET_LOCATION = ContentContextHelp.HELP_LOC + "idh_dlg_input_file_target_location"; //$NON-NLS-1$

    /// generic work input resource to modify
    private GenericWorkInputWrapper i_input;
    /// event edit part of the wrapper
    private EventEditPart i_part;
    /// provider for the input target folder field
    private JobStepContentProposalProvider i_provider;

    /// text field for the folder text
    private Text i_folder;
    /// folder text field decorator
    private DecoratedField i_folderTextField;
    /// radio button for saving content to working directory
    private Button i_workingDirectory;
    /// radio button for saving content to the directory specified in the editor
    private Button i_userDirectory;

    /**
     * Construct a new Dialog pointing at the current parent shell
     *
     * @param parentShell Parent shell, or null to create a top level shell
     * @param eventEditPart current event edit part
     * @param input GenericWorkInputWrapper to modify
     */
    public InputTargetDialog(Shell parentShell, EventEditPart eventEditPart, GenericWorkInputWrapper input)
    {
        super(parentShell, true);
        i_part = eventEditPart;
        i_input = input;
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

        // folder group
        Group group = new Group(area, SWT.SHADOW_OUT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gridData);
        group.setText(Messages.getString("InputTargetDialog.group.copyquestion")); //$NON-NLS-1$
        // The group has three columns. The working-directory radio spans a full row, and the
        // other-directory radio and the folder field share the next row.
        group.setLayout(new GridLayout(3, false));

        // radio button to save to the working directory
        i_workingDirectory = new Button(group, SWT.RADIO);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        i_workingDirectory.setLayoutData(gridData);
        i_workingDirectory.setText(Messages.getString("InputTargetDialog.radio.workingdir")); //$NON-NLS-1$
        i_workingDirectory.setSelection(false);

        // radio button to save to the directory specified in the dialog
        i_userDirectory = new Button(group, SWT.RADIO);
        i_userDirectory.setLayoutData(new GridData());
        i_userDirectory.setText(Messages.getString("InputTargetDialog.radio.otherdir")); //$NON-NLS-1$
        i_userDirectory.setSelection(false);

        // text field
        i_folderTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(group, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 300;
        i_folderTextField.getLayoutControl().setLayoutData(gridData);
        i_folder = (Text) i_folderTextField.getControl();
        i_folder.setText(""); //$NON-NLS-1$

        // The returned adapter is not kept and no listener is attached. As a result, accepted
        // proposals and typing trigger no validation in this dialog.
        i_provider = new JobStepContentProposalProvider(i_part, i_folder);
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        factory.getTextContentProposalAdapterWithReplace(i_folderTextField, i_provider);

        // Runs after the radios and folder field exist, since it sets both.
        initContent();

        // help context
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, HELP_ID_TARGET_LOCATION);

        return area;
    }

    /**
     * Sets the title of the dialog.
     *
     * @param newShell - shell to configure
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("InputTargetDialog.title")); //$NON-NLS-1$
    }

    // ---------- protected methods and functions ---------------------

    /**
     * Initialize the dialog to current users selections.
     */
    protected void initContent()
    {
        // SWT clears a sibling radio only on a user click, not on setSelection, so both radios are
        // set each time. The folder text is filled only for a user directory and stays empty
        // otherwise.
        if (i_input.isTargetLocationWorkingDir())
        {
            i_workingDirectory.setSelection(true);
            i_userDirectory.setSelection(false);
        }
        else
        {
            i_workingDirectory.setSelection(false);
            i_userDirectory.setSelection(true);
            i_folder.setText(i_input.getTargetDisplayableLocation());
        }
    }

    /**
     * Save the dialog values into the Wrapper
     */
    public boolean applyChangesToInput()
    {
        // The folder text is ignored while the working directory is selected. If neither radio is
        // selected, the result is false.
        if (i_workingDirectory.getSelection())
        {
            return i_input.setTargetLocationWorkingDir();
        }
        else if (i_userDirectory.getSelection())
        {
            // The folder is trimmed and may be empty; setTargetLocation alone decides whether that
            // is accepted.
            String folder = i_folder.getText().trim();
            return i_input.setTargetLocation(folder);
        }
        return false;
    }

    /**
     * Process the OK button.  The dialog stays open if the changes could not be applied.
     *
     */
    @Override
    protected void okPressed()
    {
        // No error is shown; a false result simply leaves the dialog open for another attempt.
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

    /**
     * Returns the dialogs help ID
     *
     * @return - The dialogs help ID
     */
    protected String getHelpContextId()
    {
        return HELP_ID_TARGET_LOCATION;
    }
}
