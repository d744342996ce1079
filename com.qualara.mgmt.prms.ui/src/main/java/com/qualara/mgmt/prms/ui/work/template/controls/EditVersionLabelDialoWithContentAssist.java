/*
 * Version-label editing dialog whose new-label text box offers job-step content assist.
 * createNewLabelText builds a decorated text field, stores its Text control in the inherited
 * i_newLabelText and sets its width. initializeFieldAssist then attaches a proposal provider bound
 * to that control. The showJobstepLabelVariable flag is read only at that point.
 */
package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.properties.EditVersionLabelDialog;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.repository.schema.SecureLabel;

import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright
public class EditVersionLabelDialoWithContentAssist extends EditVersionLabelDialog {

	
	private DecoratedField i_newLabelField;
    private EventEditPart i_eventEditPart;
    private    IContentProposalProvider    i_provider;
	/**
	 * False unless the six-argument constructor sets it.
	 */
	private boolean i_showJobstepLabelVariable;

    public EditVersionLabelDialoWithContentAssist(Shell parentShell, SecureLabel[] availableLabels, String[] appliedLables,
			EventEditPart eventEditPart, IContentProposalProvider provider)
	{
		super(parentShell, availableLabels, appliedLables, true);
		i_eventEditPart = eventEditPart;
		i_provider = provider;
	}
	
	public EditVersionLabelDialoWithContentAssist(Shell parentShell,
			SecureLabel[] availableLabels, String[] appliedLables,
			EventEditPart eventEditPart,
			IContentProposalProvider jobStepContentProposalProvider,
			boolean showJobstepLabelVariable) {
		this(parentShell, availableLabels, appliedLables, eventEditPart, jobStepContentProposalProvider);
		// Set after the delegated constructor returns, so it only takes effect if
		// createNewLabelText runs later.
		i_showJobstepLabelVariable = showJobstepLabelVariable;
	}

	   public void createNewLabelText(Composite composite) {
	      i_newLabelField= ContentProposalAdapterFactory.createContentAssistDecoratedTextField(composite, SWT.BORDER);
	      i_newLabelText= (Text)i_newLabelField.getControl();
	      
	      // Assumes the factory gave the control FormData layout data; any other kind would throw
	      // ClassCastException here.
	      FormData formData = (FormData) i_newLabelText.getLayoutData();
	      formData.width = 10;
	      i_newLabelText.setLayoutData(formData);
	      initializeFieldAssist(i_newLabelField);
	   }
	
	
	   private void initializeFieldAssist(DecoratedField decoratedField)
	   {
			        // Replaces any provider passed to a constructor with one built from the edit
			        // part and this text control.
			        this.i_provider =  new JobStepContentProposalProvider(i_eventEditPart, (Text) decoratedField.getControl());
			        ((JobStepContentProposalProvider)i_provider).setJobstepLabelVariable( i_showJobstepLabelVariable );
			        ContentProposalAdapterFactory    contentProposalFactory = new ContentProposalAdapterFactory();
			        contentProposalFactory.getTextContentProposalAdapterWithReplace(decoratedField, i_provider );

	   }
	
}
