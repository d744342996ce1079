package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.viewers.ContentViewerFactory;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.schema.types.PrincipalType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
 * Dialog to build a variable (iterative) principal from a security provider,
 * a user/group choice and a user or group name.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Vendor 2000, 2011\r\n\r\n")
public class VariablePrincipalDialog extends ExtendedDialog {

  private static final String HELP_ID_ADD_ITERATIVE_PRINCIPAL = ContentContextHelp.HELP_LOC + "idh_dlg_add_iterative_principal"; 
  private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC + "idh_f1_add_iterative_principal";

  private ContentManagementServer i_server;
  private PrincipalInfo[] i_selectedPrincipals;
  private EventEditPart i_part;
  private ComboViewer i_providerCombo;
  private DecoratedField i_userField;
  private Text i_userText;
  private Button i_userRadio;
  private Button i_groupRadio;
  private IContentProposalProvider i_provider;
  /** Used when creating the default ContentProposalProvider */
  private boolean i_showJobstepLabelVariable;

  /**
   * Dialog used to "build" an Iterative Principal as text.
   * @param parentShell The shell from which this Dialog is called
   * @param server The content server
   * @param part The EventEditPart editor
   * @param provider The IContentProposalProvider (see JobStepContentProposalProvider)
   * @param showJobstepLabelVariable If true, the job step label variable is offered
   * by the default provider (used only if no provider is passed in).
   */
  public VariablePrincipalDialog(Shell parentShell, ContentManagementServer server,
      EventEditPart part, IContentProposalProvider provider, final boolean showJobstepLabelVariable) {
    
    super(parentShell, true);
    
    i_server = server;
    i_part = part;
    i_provider = provider;
    i_showJobstepLabelVariable = showJobstepLabelVariable;
  }

  /**
   * @return The dialog settings of the plug-in
   */
  protected IDialogSettings getDialogSettings() {
    return PrmsUIPlugin.getDefault().getDialogSettings();
  }
  
  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.getString("VariablePrincipalDialog.shell.title"));
  }
  
  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
	@Override
  protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// First row with provider combo, the first provider is selected by default
		Label providerLabel = new Label(composite, SWT.NONE);
		providerLabel.setText(Messages.getString("VariablePrincipalDialog.provider.label"));
		GridData gd = new GridData();
		providerLabel.setLayoutData(gd);
		
		i_providerCombo =  ContentViewerFactory.createSecurityProviderComboViewer(composite, SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		i_providerCombo.getCombo().setLayoutData(gd);
		
		// The input must be set before getElementAt(0), because the combo's elements come from the
		// server input.
		i_providerCombo.setInput(i_server);
		
		Object selection = i_providerCombo.getElementAt(0);
		// If the server offers no providers, getElementAt returns null and no selection is made.
		if (selection != null) {
		  StructuredSelection ss = new StructuredSelection(selection);
		  i_providerCombo.setSelection(ss, true);
		}
		
		// Second row with options group containing User/Group radio buttons
		Group fileOptionsGroup = new Group(composite, SWT.SHADOW_OUT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		fileOptionsGroup.setLayoutData(gd);
		fileOptionsGroup.setText(Messages.getString("VariablePrincipalDialog.options.group.label"));
		fileOptionsGroup.setLayout(new GridLayout(1, false));
		
		i_userRadio = new Button(fileOptionsGroup, SWT.RADIO);
		i_userRadio.setText(Messages.getString("VariablePrincipalDialog.user.radio"));
		// The user option starts selected, so okPressed builds a user principal unless group is
		// chosen.
		i_userRadio.setSelection(true);
		i_groupRadio = new Button(fileOptionsGroup, SWT.RADIO);
		i_groupRadio.setText(Messages.getString("VariablePrincipalDialog.group.radio"));
		
		// Third row with input field for User/Group credentials
		Label userLabel = new Label(composite, SWT.NONE);
		userLabel.setText(Messages.getString("VariablePrincipalDialog.user.text"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		userLabel.setLayoutData(gd);
		
		// Decorated field for the User/Group credentials
		ContentProposalAdapterFactory cpaf = new ContentProposalAdapterFactory();
		i_userField = cpaf.createContentAssistDecoratedTextField(composite, SWT.BORDER);
	  i_userText = (Text)i_userField.getControl();
	  // On every edit, OK is re-enabled only while the name text is non-empty.
	  i_userText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        updateOKButtonEnablement();
      }
    });
	  
		initializeFieldAssist(i_userField);

    MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(composite, F1_HELP_ID);

		return composite;
	}
	
	/**
	 * Override to create the PrincipalInfo array
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
  protected void okPressed() {
	  
	  // Create a basic PrincipalInfo object with user/group information
	  PrincipalInfo principalInfo = new PrincipalInfo();
	  // This is set to "u" or "g" below and becomes the first character after the leading "//" of
	  // the principal ID.
	  String typeIndicator = "";
	  
	  if (i_groupRadio.getSelection()) {
	    principalInfo.setIsGroup(true);
	    principalInfo.setPrincipalType(PrincipalType.GROUP);
	    principalInfo.setTypeName("security/principalTypeGroup");
	    typeIndicator = "g";
	  }
	  else {
	    principalInfo.setIsUser(true);
      principalInfo.setPrincipalType(PrincipalType.USER);
      principalInfo.setTypeName("security/principalTypeUser");
      typeIndicator = "u";
	  }
	  
	  // The display name is the raw text only. The provider and domain appear only in the ID.
	  principalInfo.setDisplayName(i_userText.getText());
	  
	  // Create a principal ID
    int idx = i_providerCombo.getCombo().getSelectionIndex();
    // This assumes every combo element is a ProviderInfo and that the combo's selection index
    // matches the viewer element at the same position.
    ProviderInfo pInfo = (ProviderInfo)i_providerCombo.getElementAt(idx);
    if (pInfo == null) {
      return;
    }
    // Three provider IDs ("Native", "devldapOpenLDAP", "iSeries") get an extra "/" after them,
    // which leaves an empty segment in the ID. For example, user "jdoe" on "Native" with no domain
    // gives "//uNative//jdoe". Other IDs are used unchanged.
    String providerID = !pInfo.getProviderID().equals("Native") && 
        !pInfo.getProviderID().equals("devldapOpenLDAP") &&
        !pInfo.getProviderID().equals("iSeries") ? pInfo.getProviderID() : pInfo.getProviderID() + "/"; 
    // The domain, if there is one, goes before the name. For example, provider "P" with domain "D"
    // and group "sales" gives "//gP/D/sales".
    String domainUser = (pInfo.getProviderDomain() != null) ? 
        pInfo.getProviderDomain()+ "/" + i_userText.getText() : i_userText.getText();
    
	  // The principal ID is built as "//" + type letter + provider ID + "/" + optional domain and
	  // name.
	  String principalID = "//" + typeIndicator + providerID + "/" + domainUser;
	  
	  principalInfo.setID(principalID);
	  i_selectedPrincipals = new PrincipalInfo[1];
	  i_selectedPrincipals[0] = principalInfo;
	  
		// The principals are stored before the dialog closes, so getSelectedPrincipals returns
		// them once open() reports OK.
		super.okPressed();
	}
  
  /**
   * @return The PrincipalInfo objects selected in this Dialog
   */
  public PrincipalInfo[] getSelectedPrincipals() {
    // This is null if the dialog was cancelled or closed without pressing OK. Otherwise it holds
    // exactly one principal.
    return i_selectedPrincipals;
  }
  
  /**
   * Helper method to enable the OK button if there is text
   */
  private void updateOKButtonEnablement() {
    Button okButton = getButton(IDialogConstants.OK_ID);
    // The button bar is created after the dialog area, so the modify listener can run before OK
    // exists. In that case getButton returns null.
    if (okButton != null) {
      okButton.setEnabled(i_userText.getText().length() > 0);
    }
  }
  
  /**
   * @see org.eclipse.jface.window.Window#create()
   */
  @Override
  public void create() {
    // The OK button exists only after create, so the enablement check is repeated here to disable
    // OK while the text is empty.
    super.create();
    
    // Update the OK button enablement after okButton creation
    updateOKButtonEnablement();
  }
  
  /**
   * @return The help context id of this dialog
   */
  protected String getHelpContextId() {
    return HELP_ID_ADD_ITERATIVE_PRINCIPAL;
  }
  
  
  private void initializeFieldAssist(DecoratedField decoratedField) {
    // The default provider is built only when none was passed in. A provider from the caller is
    // used as-is, and showJobstepLabelVariable has no effect then.
    if (i_provider == null) {
      // Create the content proposal provider
      i_provider = new JobStepContentProposalProvider(i_part, (Text) decoratedField.getControl());
      // Set the ability to return the Jobstep Label variable
      ((JobStepContentProposalProvider) i_provider). setJobstepLabelVariable(i_showJobstepLabelVariable);
    }

    // Create the content proposal adapter
    ContentProposalAdapterFactory contentProposalFactory = new ContentProposalAdapterFactory();
    contentProposalFactory.getTextContentProposalAdapterWithReplace(decoratedField, i_provider);
  }
  
  /**
   * This wraps another provider and returns a copy of its proposals. A null wrapped provider, or a
   * null result from it, gives an empty array.
   */
  private class ContentProposalProviderWrapper implements IContentProposalProvider {

  	private IContentProposalProvider ii_provider;
  	
  	public ContentProposalProviderWrapper(IContentProposalProvider provider) {
  		ii_provider = provider;
  	}
  	
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String,
     *      int)
     */
    public IContentProposal[] getProposals(String contents,
        int position) {
    	
      List<IContentProposal> propArr = new ArrayList<IContentProposal>();
      int numTags = 0;

      IContentProposal origProposals[] = null;
      
      if (ii_provider != null) {
      	origProposals = ii_provider.getProposals(contents, position);
      }
      
      if (origProposals != null) {
      	
      	numTags = origProposals.length;
      	
        for (int i = 0; i < numTags; i++) {
          // Every proposal from the wrapped provider must be a ContentProposal, or this cast
          // throws ClassCastException.
          ContentProposal prop = (ContentProposal) origProposals[i];
            propArr.add(prop);
        }
      }
      
      IContentProposal proposals[] = propArr.toArray(new IContentProposal[numTags]);

      return proposals;
    }
  }
}
