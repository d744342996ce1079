package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.properties.JobStepOutputPermissionsComposite;
import com.qualara.mgmt.prms.ui.work.template.OutputWrapper;
import com.qualara.repository.schema.AccessControlList;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that allows the security attributes of the job output to be set.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class OutputPermissionsDialog extends ExtendedDialog {

   // Local constants
   private static final String HELP_ID_FIND = ContentContextHelp.HELP_LOC
         + "idh_dlg_output_permissions"; //$NON-NLS-1$
   private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC
         + "idh_f1_output_permissions"; //$NON-NLS-1$

   // Member variables
   private OutputWrapper i_output;

   // Controls
   private JobStepOutputPermissionsComposite i_permissionsControl;
   /**
    * Passed on to the permissions composite when the dialog area is created.
    */
   private EventEditPart i_eventEditPart;
   private IContentProposalProvider i_provider;

   // The content server for which the permissions are being managed
   private ContentManagementServer i_server;
   /**
    * Read only in createDialogArea, so setJobstepLabelVariable must be called before the dialog
    * opens.
    */
   private boolean i_showJobstepLabelVariable;
   
   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param server The content server for which the permissions are being managed
    * @param eventEditPart The edit part of the job, passed to the permissions control
    */
   public OutputPermissionsDialog(final Shell parentShell, final OutputWrapper output,
                                  final ContentManagementServer server, 
                                  final EventEditPart eventEditPart) {
      // A null provider is passed on to the permissions composite unchanged.
      this(parentShell, output, server, eventEditPart, null);
   }
   
   /**
    * Constructor.
    * 
    * @param parentShell The parent shell
    * @param output The output wrapper for the location we are editing
    * @param server The content server for which the permissions are being managed
    * @param eventEditPart The edit part of the job, passed to the permissions control
    * @param provider The content assist variable provider.
    */
   public OutputPermissionsDialog(final Shell parentShell, final OutputWrapper output,
                                  final ContentManagementServer server, 
                                  final EventEditPart eventEditPart, 
                                  final IContentProposalProvider provider) {
      super(parentShell, true);
      i_output = output;
      i_server = server;
      i_eventEditPart = eventEditPart; 
      i_provider = provider;
      i_showJobstepLabelVariable = false; // Hide the %Job.Step.Label% variable by default.
   }
   
   /**
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(final Composite parent) {
      Composite area = (Composite) super.createDialogArea(parent);
      area.setLayout(new GridLayout(1, false));
      GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
                                        | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
      // Initial size hint of 450 by 300 pixels. The grab and fill flags let the area grow with the
      // shell.
      gridData.widthHint = 450;
      gridData.heightHint = 300;
      area.setLayoutData(gridData);
      
      boolean readOnly = false;
      int styles = readOnly ? SWT.READ_ONLY : SWT.NONE;
      
      // Passes the label-variable flag as it stands now; later changes do not reach this
      // composite.
      i_permissionsControl = 
         new JobStepOutputPermissionsComposite(area, styles, i_eventEditPart, i_provider, i_showJobstepLabelVariable);
      i_permissionsControl.setLayoutData
         (new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
                       | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
      
      i_permissionsControl.setServer(i_server);
      AccessControlList acl = i_output.getPermissionsACL();
      // An output with no ACL gets an empty list, so the composite always receives a non-null ACL.
      if (acl == null) {
         acl = new AccessControlList();
      }
      i_permissionsControl.setAccessControlList(acl);
      
      MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, F1_HELP_ID);
      return area;
   }
      
   /**
    * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
    */
   protected void configureShell(final Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(Messages.getString("OutputPermissionsDialog.title")); //$NON-NLS-1$
   }

   /**
    * @see org.eclipse.jface.dialogs.Dialog#okPressed()
    */
   protected void okPressed() {
      AccessControlList acl = i_permissionsControl.getAccessControlList();
      // When the output rejects the ACL, the dialog stays open and this method shows no message.
      if (!i_output.setPermissions(acl)) {
         return;
      }
      super.okPressed();
   }
   
   /**
    * Returns the dialog settings of the plug-in.
    */
   protected IDialogSettings getDialogSettings() {
      // Shares the plug-in's dialog settings with OutputLocationDialog.
      return PrmsUIPlugin.getDefault().getDialogSettings();
   }

   /**
    * Returns the help context id of this dialog.
    */
   protected String getHelpContextId() {
      return HELP_ID_FIND;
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
}
