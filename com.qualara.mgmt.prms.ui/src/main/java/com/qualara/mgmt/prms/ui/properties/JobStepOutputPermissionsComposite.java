/*
 * Provides the job step output permissions panel on top of the base resource permission composite:
 * it supplies an output-permissions checkbox viewer, adds a Variable button next to the base
 * buttons, and leaves the lower section empty. The constructor stores the edit part, proposal
 * provider and label flag before calling createWidgets. Pressing Variable opens a
 * VariablePrincipalDialog built from the server, part, provider and flag, and adds the chosen
 * principals when the dialog returns OK. The checkbox update turns any owner entry into a
 * non-owner with MODIFY_ACL as its maximum permission, and updateEnablement ties the Add and
 * Variable buttons to a server being set.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.content.ui.properties.ResourcePermissionCompositeBase;
import com.qualara.mgmt.content.ui.viewers.ContentViewerFactory;
import com.qualara.mgmt.content.ui.viewers.IPermissionsContentProvider;
import com.qualara.mgmt.content.ui.viewers.IPrincipalPermissions;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.work.template.controls.VariablePrincipalDialog;
import com.qualara.repository.schema.types.PermissionType;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This composite supports the mechanics of viewing and modifying job step
 * output permissions.
 * This composite extends the base class by adding a variable button.
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Sample Services\r\n\r\n\u00a9 Copyright Example Corp.\r\n\r\n")
public class JobStepOutputPermissionsComposite extends ResourcePermissionCompositeBase
{
    private EventEditPart i_part;
    
    protected Button i_addVarButton;
    
    private IContentProposalProvider i_provider;
    
    private boolean i_showJobstepLabelVariable;
    
    /**
     * Constructor.
     * @param parent parent composite
     * @param style additional styles
     */
    public JobStepOutputPermissionsComposite(Composite parent, int style,EventEditPart part, IContentProposalProvider provider, boolean showJobstepLabelVariable)
    {
        super(parent, style);
        
        // The provider, flag and part are stored before createWidgets so that everything built
        // there and the dialog opened later can read them.
        i_provider = provider;
        
        i_showJobstepLabelVariable = showJobstepLabelVariable;
        
        i_part = part;

        createWidgets();
    }

    /**
     * Override.
     * @see com.qualara.mgmt.content.ui.properties.ResourcePermissionCompositeBase#createViewer(org.eclipse.swt.widgets.Composite, int)
     */
    @Override
    protected CheckboxTableViewer createViewer(Composite parent, int styles)
    {
        return (CheckboxTableViewer)ContentViewerFactory.createOutputPermissionsViewer(parent, styles);
    }

    /**
     * Override.
     * @see com.qualara.mgmt.content.ui.properties.ResourcePermissionCompositeBase#getCheckboxUpdateRunnable(org.eclipse.jface.viewers.CheckboxTableViewer)
     */
    @Override
    protected Runnable getCheckboxUpdateRunnable(final CheckboxTableViewer viewer)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // Every principal row currently shown is visited, taken from the viewer's own
                // content provider and input.
                final IPermissionsContentProvider contentProvider = (IPermissionsContentProvider)viewer.getContentProvider();
                IPrincipalPermissions[] pp = (IPrincipalPermissions[])contentProvider.getElements(viewer.getInput());
                for (int i = 0; i < pp.length; i++)
                {
                    // Only owner rows change: the owner flag is cleared and the maximum permission
                    // is capped at MODIFY_ACL. With three rows of which one is the owner, only
                    // that row is altered.
                    if (pp[i].isOwner())
                    {
                        pp[i].setOwner(false);
                        pp[i].setMaximumPermission(PermissionType.MODIFY_ACL);
                    }
                }
            }
        };
    }

    /**
     * Add a Variable Button to the X buttons for the viewer
     * @param composite the parent
     */
    @Override
    protected void addXButtons(Composite composite)
    {
        i_addVarButton = new Button(composite, SWT.NONE);
        i_addVarButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
        i_addVarButton.setText(Messages.getString("JobStepOutputPermissionsComposite.add.var.button")); //$NON-NLS-1$
        // The button starts disabled; updateEnablement enables it once a server is set.
        i_addVarButton.setEnabled(false);
        
        i_addVarButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                handleAddVariableButtonPressed();
            }
        });
    }
    
    /**
     * Override to provide no controls for this area.
     * @param composite parent composite
     */
    @Override
    protected void addLowerSectionControls(Composite composite)
    {   
    }

    /**
     * Invoked upon pressing the add variable button.
     */
    private void handleAddVariableButtonPressed()
    {   
        // The dialog is built from the base class's server together with the part, provider and
        // flag stored by the constructor.
        VariablePrincipalDialog dialog = new VariablePrincipalDialog(getShell(), 
                                                                i_server,
                                                                i_part,
                                                                i_provider,
                                                                i_showJobstepLabelVariable);
        if (dialog.open() == IDialogConstants.OK_ID)
        {
            // Principals are added only when the dialog closes with OK.
            addPrincipals( dialog.getSelectedPrincipals());
        }
    }
    
    /**
     * Update the enablement state of the buttons based on the selection and
     * read/write state of the composite.
     */
    @Override
    protected void updateEnablement()
    {
        // In read-only mode the buttons are left in whatever state they already have.
        if (!i_readOnly)
        {
            int selectionCount = getSelectionCount();
            int totalVersionsCount = i_viewer.getTable().getItemCount();
            
            // Delete needs between one and all of the table's rows selected; for example, 0
            // selected out of 5 disables it.
            i_deleteButton.setEnabled(selectionCount > 0 && selectionCount <= totalVersionsCount);
            i_addButton.setEnabled(i_server != null);

            // This null check covers calls made before addXButtons has created the Variable
            // button.
            if (i_addVarButton != null)
            {
                i_addVarButton.setEnabled(i_server != null);
            }
        }
    }
}
