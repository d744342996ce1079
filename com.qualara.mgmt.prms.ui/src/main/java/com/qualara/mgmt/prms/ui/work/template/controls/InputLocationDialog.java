package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.work.template.InputWrapper;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The InputLocationDialog provides a means for a user to input
 * the folder of an input location.
 */
@Deprecated
@PRMSuiCopyright
public class InputLocationDialog extends ExtendedDialog
{
	/**
	 * F1 help for the dialog area. The dialog itself uses the separate ID returned by
	 * getHelpContextId.
	 */
	private static final String F1_HELP_CONTEXT_ID = 
		ContentContextHelp.HELP_LOC + "idh_f1_job_step_clementine_tab_data_files_input";        //$NON-NLS-1$
	// Separate help ID for the dialog itself
	private static final String DLG_HELP_CONTEXT_ID = 
		ContentContextHelp.HELP_LOC + "idh_dlg_job_step_clementine_tab_data_files_input";        //$NON-NLS-1$

	/** The part holding the data the user enters */
	private EventEditPart i_part;
    /** Current input objects */
	private InputWrapper i_input;
	/** Content proposal provider. */
	JobStepContentProposalProvider i_provider;

	/** Whether to show/hide the ${JOBSTEP_LABEL} variable */
	private boolean i_showJobstepLabelVariable;
    /** Whether to show/hide the ${JOB_EXECUTION_ID} variable */
    private boolean i_showJobExecutionIdVariable;
    
    /** The input field of the folder */
	private Text i_folder;
	private DecoratedField i_folderTextField;

    /**
     * Constructor
     * @param parentShell the parent shell
     * @param input is the input being edited
     * @param part is the EventEditPart used for content assist
     */
    public InputLocationDialog(Shell parentShell, InputWrapper input, EventEditPart part)
    {
    	super(parentShell, true);
        i_part = part;
    	i_input = input;    	
    	// Variables offered by content assist are hidden by default
    	i_showJobstepLabelVariable = false;   	
    	i_showJobExecutionIdVariable = false;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
    	Composite area = (Composite)super.createDialogArea(parent);
      
    	// Three columns, though only the label and the field are added here.
    	GridLayout layout = new GridLayout(3, false);
    	layout.marginHeight = 10;
    	layout.marginWidth = 10;
    	layout.verticalSpacing = 10;
    	area.setLayout(layout);
      
    	// Folder Location Row
    	Label folderLabel = new Label(area, SWT.NONE);
    	folderLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    	// Reuses the output dialog's folder label key.
    	folderLabel.setText(Messages.getString("OutputLocationDialog.label.folder")); //$NON-NLS-1$  

        // Must exist before initContent, which binds content assist to this field and its text
        // control.
        i_folderTextField= ContentProposalAdapterFactory.createContentAssistDecoratedTextField(area, 
				SWT.SINGLE | SWT.BORDER| SWT.FILL);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 300;
        i_folderTextField.getLayoutControl().setLayoutData(gridData);
        i_folder= (Text)i_folderTextField.getControl();

    	i_folder.setText(""); 		// blank until initContent fills it //$NON-NLS-1$
  
        // Runs after the field exists. The displayed location replaces the blank text set above.
        initContent();

    	MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, F1_HELP_CONTEXT_ID);
    	return area;
    }

    /**
     *  Overridden base class operation to configure the shell
     */
    @Override
    protected void configureShell(Shell newShell)
    {
    	super.configureShell(newShell);
    	newShell.setText(
    			Messages.getString("InputLocationDialog.title") //$NON-NLS-1$
    			);
    }

    /**
     *  Initialize content assist and fill the folder field with the
     *  displayable location of the input.
     */
    protected void initContent()
    {

        i_provider =new JobStepContentProposalProvider(i_part, i_folder);
        // The job-step label variable is always offered here. Only the execution-id variable
        // follows its flag.
        i_provider.setJobstepLabelVariable( true );
        // The flag is read only while the dialog area is built, so setJobExecutionIdVariable must
        // be called before the dialog opens.
        i_provider.setJobExecutionIdVariable( i_showJobExecutionIdVariable );
        ContentProposalAdapterFactory    contentProposalFactory = new ContentProposalAdapterFactory();
        contentProposalFactory.getTextContentProposalAdapterWithReplace(i_folderTextField, i_provider );
   	
    	// Filled after the proposal adapter is installed on the field.
    	i_folder.setText(i_input.getDisplayableLocation());
    }

    /**
     *  Apply the folder entered in the dialog to the input
     *  @return true if there were successful changes, false otherwise
     */
    public boolean applyChangesToInput()
    {
        // Only the folder comes from the user. The "file" scheme and the input's existing filename
        // are kept.
        String folder = i_folder.getText().trim();

      String filename = i_input.getFilename();
      return i_input.setLocation("file", folder, filename);        //$NON-NLS-1$
    }
    
    /**
     * On OK , persist data entered
     */
    @Override
    protected void okPressed()
    {
    	// If setLocation reports no successful change, the dialog stays open.
    	if (!applyChangesToInput())
    	{
    		return;
    	}
    	super.okPressed();
    }
    
    protected String getHelpContextId()
    {
    	return DLG_HELP_CONTEXT_ID;
    }
    
    protected IDialogSettings getDialogSettings()
    {
      // Dialog settings are stored with the PRMS UI plugin.
      return PrmsUIPlugin.getDefault().getDialogSettings();
    }
    
    /**
     * Sets whether to show/hide the ${JOBSTEP_LABEL} variable.
     */
   
    public void setJobstepLabelVariable(boolean value)
    {
    	i_showJobstepLabelVariable = value;
    }
    
    /**
     * Sets whether to show/hide the ${JOB_EXECUTION_ID} variable.
     */
    public void setJobExecutionIdVariable(boolean value)
    {
        i_showJobExecutionIdVariable = value;
    }
    
}
