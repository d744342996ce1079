/*
 * Fills its parent with a composite that shows only one bordered, fixed-text label. It takes no
 * input, keeps no state and offers nothing beyond its constructor.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Does nothing.
 * This class is just a stub that shows a placeholder label.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobPropertySecurity extends Composite {

    public JobPropertySecurity(Composite parent, int style) {
        super(parent, style);

        // The default GridLayout has one column, so the label sits alone at the top left.
        setLayout(new GridLayout());
        // FILL_BOTH makes the composite grow in both directions when the parent uses a GridLayout.
        setLayoutData(new GridData(GridData.FILL_BOTH));

        Label securityLabel = new Label(this, SWT.BORDER);
        securityLabel.setText("Insert Security Stuff Here");

    }
}
