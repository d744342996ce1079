/*
 * A dialog that collects a name, a default value and a description for a new job variable, and
 * builds a JobParameter from them when OK is pressed. Each edit of the name field re-runs
 * updateOKButtonEnablement. That method enables OK only for a name that matches the pattern and is
 * not already in the list of existing names, and it shows a message for the first rule that fails.
 * create runs the same check once the buttons exist, so OK starts disabled for the empty name.
 * Callers read getJobParameter after the dialog closes; it stays null unless OK was pressed.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.JobParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright
public class AddJobVariableDialog extends ExtendedDialog
{
    private static final String DLG_HELP_ID = ContentContextHelp.HELP_LOC + "idh_dlg_job_variables_adding"; //$NON-NLS-1$
    private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC + "idh_f1_job_variables_adding"; //$NON-NLS-1$
    /**
     * Used with matches(), so the whole name must fit: one ASCII letter, then letters or digits
     * only. For example "a1" and "Env2" pass, while "1a", "a_b" and "a b" fail.
     */
    private static final Pattern VALID_VARIABLE_PATTERN = Pattern.compile("^([A-Z]|[a-z])[a-zA-Z0-9]*"); //$NON-NLS-1$ 
    /**
     * The same limit applies to the name, default value and description fields.
     */
    private final int TEXT_LIMIT = 64;
    
    private Text i_variableName;
    private Text i_defaultValue;
    private Text i_description;
    private Text i_errorMessage;
    
    /**
     * Duplicate detection uses contains, so it is an exact, case-sensitive comparison: with "Env"
     * already defined, "env" is accepted.
     */
    private ArrayList<String> i_existingVariableNames;
    
    private JobParameter i_jobParameter;

    /**
     * Constructor
     * @param parentShell the parent shell
     * @param resizable   flag specifying if the dialog is resizable
     */
    public AddJobVariableDialog(Shell parentShell, boolean resizable, List<String> variableNames)
    {
        super(parentShell, resizable);
        // The cast means the list passed in must be an ArrayList; any other List implementation
        // throws ClassCastException here. A null list fails later, in the first enablement check.
        i_existingVariableNames = (ArrayList<String>) variableNames;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL,
                                             GridData.FILL,
                                             true,
                                             true,
                                             1,
                                             1));

        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        
        Label variableNameLabel = new Label(composite, SWT.NONE);
        variableNameLabel.setText(Messages.getString("AddJobVariableDialog.label.variableName")); //$NON-NLS-1$
        
        i_variableName = new Text(composite, SWT.BORDER);
        i_variableName.setTextLimit(TEXT_LIMIT);
        i_variableName.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                updateOKButtonEnablement();
            }
        });
        
        GridData gridData = new GridData(GridData.FILL,
                                         GridData.FILL,
                                         true,
                                         false,
                                         1,
                                         1);
        // Only the name field gets a width hint; the fields below it fill the same column width.
        gridData.widthHint = 200;
        gridData.grabExcessHorizontalSpace = true;
        i_variableName.setLayoutData(gridData);

        Label defaultValueLabel = new Label(composite, SWT.NONE);
        defaultValueLabel.setText(Messages.getString("AddJobVariableDialog.label.defaultValue")); //$NON-NLS-1$
        i_defaultValue = new Text(composite, SWT.BORDER);
        i_defaultValue.setTextLimit(TEXT_LIMIT);
        i_defaultValue.setLayoutData(new GridData(GridData.FILL,
                                                  GridData.FILL,
                                                  true,
                                                  false,
                                                  1,
                                                  1));
        
        Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText(Messages.getString("AddJobVariableDialog.label.description")); //$NON-NLS-1$
        i_description = new Text(composite, SWT.BORDER);
        i_description.setTextLimit(TEXT_LIMIT);
        i_description.setLayoutData(new GridData(GridData.FILL,
                                                 GridData.FILL,
                                                 true,
                                                 false,
                                                 1,
                                                 1));
        // A read-only field that spans both columns and shows the current validation message. It
        // is set to an empty string when the name is acceptable.
        i_errorMessage = new Text(composite, SWT.READ_ONLY);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        i_errorMessage.setLayoutData(gd);

        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(parent, F1_HELP_ID);
        
        return composite;
    }
    
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("AddJobVariableDialog.title")); //$NON-NLS-1$
    }
    
    protected IDialogSettings getDialogSettings()
    {
        return ContentUIPlugin.getDefault().getDialogSettings();
    }
    
    @Override
    public void create()
    {
        super.create();
        // The button bar exists only after super.create, so this call is the one that disables OK
        // for the initial empty name.
        updateOKButtonEnablement();
    }
    
    private void updateOKButtonEnablement()
    {
        Button okButton = this.getButton(IDialogConstants.OK_ID);
        // Modify events can arrive before the button bar has been created, and getButton returns
        // null until then.
        if (okButton != null)
        {
            boolean duplicate = i_existingVariableNames.contains(i_variableName.getText());
            okButton.setEnabled(isValidName(i_variableName.getText())
                                && i_variableName.getText().length() > 0
                                && !duplicate);
            // An invalid name takes priority over a duplicate one. An empty name reports the
            // invalid-name message, because isValidName rejects empty input. For example, "9x"
            // gives the invalid-name message, while "Env" with "Env" already defined gives the
            // duplicate message.
            if (!isValidName(i_variableName.getText()))
            {
                i_errorMessage.setText(Messages.getString("AddJobVariableDialog.error.invalidName")); //$NON-NLS-1$
            }
            else if (duplicate)
            {
                i_errorMessage.setText(Messages.getString("AddJobVariableDialog.error.duplicateName")); //$NON-NLS-1$   
            }
            else
            {
                i_errorMessage.setText(""); //$NON-NLS-1$
            }
        }
    }
    
    private boolean isValidName(String name)
    {
        boolean valid = false;
        // Null and empty names are rejected without running the matcher.
        if (name != null  && name.length() > 0)
        {
            Matcher matcher = VALID_VARIABLE_PATTERN.matcher(name);
            if (matcher.matches())
            {
                valid = true;
            }
        }
        return valid;
    }
    
    @Override
    protected void okPressed()
    {
        // A new JobParameter is built on each OK, with all three values trimmed. An empty default
        // or description is stored as an empty string. Trimming never changes the name, because a
        // name that enables OK cannot contain whitespace.
        i_jobParameter = new JobParameter();
        i_jobParameter.setName(i_variableName.getText().trim());
        i_jobParameter.setDefault(i_defaultValue.getText().trim());
        i_jobParameter.setDescription(i_description.getText().trim());
        super.okPressed();
    }
    
    /**
     * Returns null if the dialog was cancelled or closed without OK.
     */
    public JobParameter getJobParameter()
    {
        return i_jobParameter;
    }

    protected String getHelpContextId()
    {
        return DLG_HELP_ID;
    }
}
