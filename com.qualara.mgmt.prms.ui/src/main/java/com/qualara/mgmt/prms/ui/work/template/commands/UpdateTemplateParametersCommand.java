/*
 * Undoable editor command that replaces the value of the "parameters" attribute on the work behind
 * an event edit part. execute saves the old value and writes the new one. It then records one
 * attribute update for the work, returned by getUpdates, and marks the cluster editor dirty. undo
 * writes the saved value back, marks the editor dirty and empties the updates, so it must follow
 * an execute.
 */
package com.qualara.mgmt.prms.ui.work.template.commands;

import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateWorkAttributesUpdateCmd;
import com.qualara.mgmt.prms.ui.work.template.TemplateDumper;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright
public class UpdateTemplateParametersCommand extends Command implements PrmsUpdates {
	private EventEditPart i_workEventPart;
	private String i_newTemplate;
	private String i_oldTemplate;
	/**
	 * Empty except between execute and undo, when it holds exactly one update.
	 */
	private PrmsUpdateCommand[] i_prmsUpdates = new PrmsUpdateCommand[0];

	public UpdateTemplateParametersCommand(EventEditPart workEventPart,
	        String newTemplate) {
		super(Messages.getString("UpdateTemplateParametersCommand.undo_label")); //$NON-NLS-1$
		i_workEventPart = workEventPart;
		i_newTemplate = newTemplate;
	}

	public PrmsUpdateCommand[] getUpdates() {
		return i_prmsUpdates;
	}

	public void execute() {
		// Requires a GenericWork with a "parameters" pair; otherwise template is null and getValue
		// throws NullPointerException.
		AttributeValuePair template = getTemplatePair();
		i_oldTemplate = template.getValue();
		template.setValue(i_newTemplate);
		if (TemplateDumper.isOpenDebug())
		{
		  TemplateDumper.dump("UpdateTemplateParametersCommand_old_template.xml", i_oldTemplate);
		  TemplateDumper.dump("UpdateTemplateParametersCommand_new_template.xml", i_newTemplate);
		}
		WorkEventWrapper uiWorkEvent = (WorkEventWrapper) i_workEventPart.getModel();
		Work work = uiWorkEvent.getPrmsWorkEvent().getWork();
	  UpdateWorkAttributesUpdateCmd updateCmd =    new UpdateWorkAttributesUpdateCmd(work);
	  // Replaced rather than appended to, so repeated execute calls still leave one entry.
	  i_prmsUpdates = new PrmsUpdateCommand[] { updateCmd };
		setDirtyState();
	}

	public void undo() {
		AttributeValuePair template = getTemplatePair();
		template.setValue(i_oldTemplate);
		setDirtyState();
		i_prmsUpdates = new PrmsUpdateCommand[0];		
	}

	private void setDirtyState() {
		getEditor().setDirty(true);
	}

	private PrmsClusterEditor getEditor() {
		return i_workEventPart.getEditor();
	}

	private AttributeValuePair getTemplatePair() {
		AttributeValuePair template = null;
		WorkEventWrapper workEvent = (WorkEventWrapper) i_workEventPart.getModel();
		Work work = workEvent.getWork();
		if (work instanceof GenericWork) {
			GenericWork generic = (GenericWork) work;
			template = getTemplatePair(generic);
		}
		return template;
	}

	private AttributeValuePair getTemplatePair(GenericWork generic) {
		int count = generic.getAttributeValuePairCount();
		AttributeValuePair[] pair = generic.getAttributeValuePair();
		// Scans only the first count entries and returns the first "parameters" match, so a later
		// duplicate is never changed; returns null when none matches.
		for (int i = 0; i < count; i++) {
			if ("parameters".equals(pair[i].getAttributeName())) { //$NON-NLS-1$
				return pair[i];
			}
		}
		return null;
	}
}
