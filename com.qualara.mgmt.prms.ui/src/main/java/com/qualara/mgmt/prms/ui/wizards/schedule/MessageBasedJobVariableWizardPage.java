/*
 * Extends the job variable page with a check box beneath the parameter table that records an
 * auto-map choice, with its initial state given to the constructor. createControl builds an outer
 * composite, lets the base page build its own content inside it, adds the check box below, and
 * then makes the outer composite the page control. isAutoMap reads the check box directly, so it
 * may only be called after createControl.
 */
package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.JobParameterValues;
import com.qualara.process.scheduling.JobParameters;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public class MessageBasedJobVariableWizardPage extends JobVariableWizardPage {

    private Button i_autoMapButton;

    /**
     * Used only as the initial selection of the check box; later changes are read from the button
     * itself.
     */
    boolean i_defaultAutoMap;

    public MessageBasedJobVariableWizardPage(JobParameterValues scheduleParameters, JobParameters defaultParameters,
            boolean jmsAutoMap) {
        super(scheduleParameters, defaultParameters);
        i_defaultAutoMap = jmsAutoMap;
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        composite.setLayoutData(gd);
        GridLayout layout = new GridLayout(1, false);
        composite.setLayout(layout);

        // The base page builds its composite inside this one and sets that composite as the
        // control; the setControl call below replaces it with the outer composite.
        super.createControl(composite);

        i_autoMapButton = new Button(composite, SWT.CHECK);
        i_autoMapButton.setSelection(i_defaultAutoMap);
        i_autoMapButton.setText(Messages.getString("JobVariableWizardPage.autoMapButton"));
        i_autoMapButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        
        // Runs after the base call so the outer composite, which holds both the table and the
        // check box, becomes the page control.
        setControl(composite);
    }

    public boolean isAutoMap() {
        // Throws a NullPointerException if createControl has not run, because the button is only
        // created there.
        return i_autoMapButton.getSelection();
    }
}
