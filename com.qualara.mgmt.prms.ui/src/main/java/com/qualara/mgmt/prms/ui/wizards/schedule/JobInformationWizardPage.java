package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.CredentialsDefinition;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.HasLatestLabelPermissionRunnable;
import com.qualara.mgmt.content.ui.dialogs.CredentialUIHelper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page which allows the user to specify the credential information and version label (if supported).
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobInformationWizardPage extends WizardPage {
    /** Logger */
    private static Logger c_logger = Logger.getLogger(JobInformationWizardPage.class);

    /** Page name for the Job Information wizard page */
    private static final String PAGE_NAME = "JobInformationWizardPage"; //$NON-NLS-1$

    /** Help context ID declaration */
    private static final String HELP_CONTEXT_ID = new StringBuilder(ContentContextHelp.HELP_LOC).append("idh_dlg_job_schedule_information").toString();

    /**
     * Constant defined that represents the LATEST label name for if the user has label
     * support.
     */
    protected static final String LATEST_LABEL = "LATEST"; //$NON-NLS-1$
    
    /** Job name widget */
    private Text i_jobNameText;

    /** Credential name widget */
    private Text i_credentialNameText;

    /** Job version label */
    private Combo i_labelCombo;

    /** Management server that this configuration is for */
    private BaseManagementServer i_server;

    /** Job path */
    private String i_jobPath;

    /** Credential identifier */
    private String i_credential;

    /** Label information */
    private List<String> i_labels;
    
    /** Selected label */
    private String i_currentVersionLabel;

    /** Modify listener for the label combo */
    private ModifyListener i_labelModifyListener;
    
    /** The job resource */
    private AdaptableResource i_resource;

    /**
     * Constructs a new instance of the Job Information wizard page.
     * 
     * @param server The management server that this configuration is for
     * @param path The job path
     * @param labels The list of possible labels for the job
     * @param defaultLabel The label selected initially
     * @param resource The current resource
     */
    public JobInformationWizardPage(BaseManagementServer server, String path, List<String> labels, String defaultLabel, AdaptableResource resource) {
        super(PAGE_NAME, Messages.getString("JobInformationWizardPage.title"), null);
        i_server = server;
        i_jobPath = path;
        // A null list becomes an empty one, so the combo loop in createControl needs no null
        // check. A non-null list is kept as the same reference.
        if (null == labels) {
            labels = new ArrayList<String>();
        }
        i_labels = labels;
        i_currentVersionLabel = defaultLabel;
        i_resource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Four columns are used: label, credential text, Browse and New. The job path and label
        // combo each span the last three.
        composite.setLayout(new GridLayout(4, false));

        // job name
        Label jobLabel = new Label(composite, SWT.NONE);
        jobLabel.setText(Messages.getString("JobInformationWizardPage.label.jobPath"));
        i_jobNameText = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
        i_jobNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        // SWT rejects null text, so the path given to the constructor must not be null.
        i_jobNameText.setText(i_jobPath);

        // credential
        Label credentialLabel = new Label(composite, SWT.NONE);
        credentialLabel.setText(Messages.getString("JobInformationWizardPage.label.credential"));
        i_credentialNameText = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
        i_credentialNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        i_credentialNameText.setText("");

        // get the current credential information
        i_credential = getCredential();
        if (i_credential != null && i_credential.length() > 0) {
            CredentialsDefinition cred = CredentialUIHelper.getCredentialByID(i_credential, getShell(), i_server);
            String label = null;
            if (cred != null) {
                // Drops the path's first character, e.g. "/Creds/db" shows as "Creds/db". If the
                // ID does not resolve, the field stays empty and the page is incomplete.
                label = cred.getResourcePath().getValue().substring(1);
                i_credentialNameText.setText(label);
            }
        }
        // browse button
        Button credButton = new Button(composite, SWT.PUSH);
        credButton.setText(Messages.getString("JobInformationWizardPage.button.browse"));
        credButton.setEnabled(true);
        credButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                browseCredentialDefinition();
                updatePageComplete();
            }
        });

        // new button
        Button newCredButton = new Button(composite, SWT.PUSH);
        newCredButton.setText(Messages.getString("JobInformationWizardPage.button.new"));
        newCredButton.setEnabled(CredentialUIHelper.hasCreateCredentialCapability(getShell(), i_server));

        newCredButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                createNewCredentialDefinition();
                updatePageComplete();
            }
        });

        // job version label
        Label jobVersionLabel = new Label(composite, SWT.NONE);
        jobVersionLabel.setText(Messages.getString("JobInformationWizardPage.label.label"));

        GridData jobLabelGridData = new GridData(GridData.FILL_HORIZONTAL);
        jobLabelGridData.horizontalSpan = 3;

        i_labelCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        i_labelCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

        // If we support latest labels, allow user to pick LATEST
        if (canSeeLatestLabel()) {
            i_labelCombo.add(LATEST_LABEL);
        }

        for (String label : i_labels) {
            i_labelCombo.add(label);
        }

        // On a READ_ONLY combo, setText only selects a matching item. If the label is not in the
        // list, or LATEST was not added, the combo stays empty and the page asks for a label.
        if (null != i_currentVersionLabel) {
            i_labelCombo.setText(i_currentVersionLabel);
        }
        else {
            // Set default value to LATEST
            i_labelCombo.setText(LATEST_LABEL);
        }

        // Only a user selection updates i_currentVersionLabel. Until then getVersionLabel returns
        // the constructor's label, which is null even while the combo shows LATEST.
        i_labelCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setSelectedLabel();
            }
        });

        // Attached only if setLabelModifyListener was called before createControl; a listener set
        // later is never added.
        if (i_labelModifyListener != null) {
            i_labelCombo.addModifyListener(i_labelModifyListener);
        }
        
        // Evaluated once here so that a prefilled credential and label can make the page complete
        // without user action.
        updatePageComplete();
        setControl(composite);
        
    }

    public boolean canSeeLatestLabel() {
        HasLatestLabelPermissionRunnable runnable = new HasLatestLabelPermissionRunnable(getShell(), i_server, i_resource);
        Boolean hasPermsission = runnable.runSafely();
        // A null result from runSafely is treated as no permission.
        return hasPermsission == null ? false : hasPermsission;
    }

    public void setSelectedLabel() {
        i_currentVersionLabel = i_labelCombo.getText();
        updatePageComplete();
    }

    /**
     * Obtain the ID of the credential to update associated with the scheduled task.
     * 
     * @return the credential to be set on the schedule
     */
    public String getCredential() {
        // Throws ClassCastException if the hosting wizard does not implement IScheduleWizard.
        return ((IScheduleWizard) getWizard()).getCredential();
    }

    /**
     * Obtain the credential ID selected by the user.
     * 
     * @return the credential specified by the user.
     */
    public String getCredentialId() {
        return i_credential;
    }
    
    /**
     * Obtain the label selected by the user.
     * 
     * @return the label specified by the user.
     */
    public String getVersionLabel() {
        return i_currentVersionLabel;
    }

    /**
     * Provide a dialog which can be used to browse through credential parameters.
     */
    private void browseCredentialDefinition() {
        CredentialsDefinition cred = CredentialUIHelper.browseCredentialDialog(getShell(), i_server);

        // set the credential information in the page
        if (null != cred) {
            // Failures here are only logged. The name shown and i_credential are set one after the
            // other, so a failure on the second line leaves the previous ID.
            try {
                i_credentialNameText.setText(cred.getResourcePath().getValue().substring(1));
                i_credential = cred.getResourceID().getValue();
            }
            catch (Exception e) {
                c_logger.error(new StringBuilder("Unable to set the credentials information: ").append(e).toString());
            }
        }
    }

    /**
     * Launch the dialog to create a new credential definition.
     */
    private void createNewCredentialDefinition() {
        CredentialsDefinition cred = CredentialUIHelper.createCredential(getShell(), i_server);

        // set the credential information in the page
        if (null != cred) {
            try {
                // Unlike the browse path, the display name here comes from extractDisplayablePath
                // rather than from stripping the first path character.
                i_credentialNameText.setText(CredentialUIHelper.extractDisplayablePath(cred));
                i_credential = cred.getResourceID().getValue();
            }
            catch (Exception e) {
                c_logger.error(new StringBuilder("Unable to set the credentials information: ").append(e).toString());
            }
        }
    }

    /**
     * Update the page validity
     */
    private void updatePageComplete() {
        setErrorMessage(null);
        setMessage(null);

        // Completeness depends on the displayed credential name, not on i_credential. Missing
        // input is reported with setMessage, not as an error, but it still blocks completion.
        if (0 == i_credentialNameText.getText().length()) {
            setMessage(Messages.getString("JobInformationWizardPage.error.msg.credential"));
        }
        else if (0 == i_labelCombo.getText().length()) {
            setMessage(Messages.getString("JobInformationWizardPage.message.select.job_label"));
        }
        
        // check to see if the values are null
        if (getErrorMessage() == null && getMessage() == null) {
            setPageComplete(true);
        }
        else {
            setPageComplete(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performHelp() {
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
    }

    /**
     * Must be called before createControl to have any effect.
     */
    public void setLabelModifyListener(ModifyListener ml) {
        this.i_labelModifyListener = ml;
    }
}
