/*
 * Builds the content-assist proposals for a job step text field, and binds each proposal to the
 * given Text widget. getProposals always offers the job date, time, timestamp and job step
 * execution id. It adds further built-in variables according to boolean flags set through the
 * setters, then the variables of the iteration list the step consumes, then one proposal per job
 * parameter of the edited job. The flags and the part are read on every getProposals call, so a
 * setter change applies to the next request. The assembled array is sorted before it is returned.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.StaticVariable;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.model.IterativeVariable;
import com.qualara.mgmt.prms.core.model.JobFieldAssistVariable;
import com.qualara.mgmt.prms.core.model.JobRelativeVariable;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.JobParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobStepContentProposalProvider implements
		IContentProposalProvider {

	/**
	 * Edited step, and the source of the iteration list and the job parameters. While it is null,
	 * only the built-in variables are proposed.
	 */
	private EventEditPart i_part;

	private Text i_text;

	/**
	 * When true, getProposals adds the job step label variable.
	 */
	private boolean i_jobstepLabel;

	private boolean i_jobstepFolder;

	private boolean i_jobExecutionId;

	/**
	 * When true, getProposals adds the job user name variable.
	 */
	private boolean i_jobUserName;

	private boolean i_jobUserDomain;
	

	/**
	 * @param part
	 * @param text
	 */
	public JobStepContentProposalProvider(EventEditPart part, Text text) {
		// Execution id, label and folder start off, while user name and user domain start on. By
		// default six built-in proposals are therefore offered: the four unconditional ones plus
		// JOB_USERNAME and JOB_USERDOMAIN.
		i_part = part;
		i_text = text;
		i_jobstepLabel = false;
		i_jobstepFolder = false;
		i_jobExecutionId = false;
		i_jobUserName = true; 
		i_jobUserDomain = true; 
}
	
	public void setJobstepLabelVariable(boolean jobstepLabel) {
		i_jobstepLabel = jobstepLabel;
	}
	
	public void setJobstepFolderVariable(boolean jobstepFolder) {
		i_jobstepFolder = jobstepFolder;
	}
	
	public void setJobExecutionIdVariable(boolean jobExecutionId) {
		i_jobExecutionId = jobExecutionId;
	}

	public void setJobUserName(boolean jobUserName) {
		i_jobUserName = jobUserName; 
	}
	
	public void setJobUserDomain(boolean jobUserDomain) {
		i_jobUserDomain = jobUserDomain;
	}
	
	/**
	 * Replacing the part changes which iteration list and job parameters the next getProposals
	 * call draws from.
	 */
	public void setPart(EventEditPart part) {
		i_part = part;
	}
	/**
	 * @see org.eclipse.jface.fieldassist.IContentProposalProvider#getProposals(java.lang.String,
	 *      int)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public IContentProposal[] getProposals(String contents,
			int position) {

		ArrayList<IContentProposal> propArr = new ArrayList<IContentProposal>();

		
		propArr.add(new ContentProposal(
				StaticVariable.JOB_DATE,
				Messages
						.getString("JobStepContentProposalProvider.date.variable.description"), //$NON-NLS-1$ 
				i_text));
		propArr
				.add(new ContentProposal(
						StaticVariable.JOB_TIME,
						Messages
								.getString("JobStepContentProposalProvider.time.variable.description"), //$NON-NLS-1$
						i_text));

		propArr
				.add(new ContentProposal(
						StaticVariable.JOB_TIMESTAMP,
						Messages
								.getString("JobStepContentProposalProvider.timestamp.variable.description"), //$NON-NLS-1$
						i_text));

		propArr
				.add(new ContentProposal(
						StaticVariable.JOBSTEP_EXECUTION_ID,
						Messages
								.getString("JobStepContentProposalProvider.executionid.variable.description"), //$NON-NLS-1$
						i_text));		

		// This is the job-level execution id, separate from the job step execution id that is
		// always added above.
		if (i_jobExecutionId) {
			propArr
					.add(new ContentProposal(
							StaticVariable.JOB_EXECUTION_ID,
							Messages
									.getString("JobStepContentProposalProvider.job.executionid.variable.description"), //$NON-NLS-1$
							i_text));
		}

		// A new JobRelativeVariable is created on each call.
		if (i_jobstepFolder) {
			JobRelativeVariable jobStepVar = new JobRelativeVariable();
			
			propArr.add(new ContentProposal(jobStepVar, Messages
					.getString("JobStepContentProposalProvider.variable.desc.relativeToJob"), i_text)); //$NON-NLS-1$
		}
		if (i_jobstepLabel) {
			propArr
					.add(new ContentProposal(
							StaticVariable.JOBSTEP_LABEL,
							Messages
									.getString("JobStepContentProposalProvider.label.variable.description"), //$NON-NLS-1$
							i_text));
		}
		if (i_jobUserName) {
			propArr
					.add(new ContentProposal(
							StaticVariable.JOB_USERNAME,
							Messages
									.getString("JobStepContentProposalProvider.job.username.variable.description"), //$NON-NLS-1$
							i_text));
		}
		if (i_jobUserDomain) {
			propArr
					.add(new ContentProposal(
							StaticVariable.JOB_USERDOMAIN,
							Messages
									.getString("JobStepContentProposalProvider.job.userdomain.variable.description"), //$NON-NLS-1$
							i_text));
		}
		
		if (isIterConsumerJobStep()) {

			// The cast holds because isIterConsumerJobStep returned true only for a
			// WorkEventWrapper with a non-null participant.
			WorkEventWrapper uiwe = (WorkEventWrapper) i_part.getUIEvent();

			IterationStepsManager ism = i_part.getEditor().getJobDiagram()
					.getIterationStepsManager();

			String selectedList = uiwe.getIterativeParticipant()
					.getListNameConsumed();

			IterativeSourceList isl = null;

			// A consumer that has not chosen a list yields a null name. In that case no lookup
			// happens and no iterative proposals are added.
			if (selectedList != null) {
				isl = ism.getList(uiwe, selectedList);
			}

			if (isl != null) {
				List<IFieldAssistVariable> variables = isl.getVariables();
				Iterator iter = variables.iterator();
				while (iter.hasNext()) {
					IterativeVariable iv = (IterativeVariable) iter.next();
					// add variables from defined lists
					if (!iv.getName().startsWith("Iterative")) {
						// setName changes the variable held by the list itself, so the prefix test
						// keeps the name from growing on each request. For example, "Row" becomes
						// "Iterative.Row" on the first call and stays that way afterwards.
						iv.setName("Iterative." + iv.getName());
					}
					// A null description becomes an empty string.
					String desc = iv.getDescription() == null ? "" : iv
							.getDescription();
					propArr.add(new ContentProposal(iv, desc, i_text));
				}
			}

		}

		// Adding variables from the job parameters into the propArr
		if(i_part != null) {
			final JobParameters jobParamters = i_part.getEditor().getJob().getJobParameters();
			if(jobParamters != null) {														
				// Parameters are visited by index from 0 to getParameterCount()-1. Each one
				// becomes a proposal whose description is the variable's formatted description.
				for(int i=0; i< jobParamters.getParameterCount(); i++) {
					final JobParameter jobParameter = jobParamters.getParameter(i);
					final JobFieldAssistVariable jobVariable = new JobFieldAssistVariable(jobParameter);  
					final ContentProposal contentProposal = new ContentProposal(jobVariable, jobVariable.getFormattedDescription(), i_text); 				
					propArr.add(contentProposal);				 	
				}
			}
		}
		
		IContentProposal[] proposals = propArr
				.toArray(new IContentProposal[propArr.size()]);
		// Sorting uses ContentProposal's natural ordering, so the order of the additions above
		// does not decide the displayed order.
		Arrays.sort(proposals);
		return proposals;
	}

	/**
	 * @return true if the edited step consumes an iteration list
	 */
	private boolean isIterConsumerJobStep() {
		// Stays false when there is no part, when the event is not a WorkEventWrapper, or when it
		// has no iterative participant. Otherwise it takes the participant's own
		// isIterativeConsumer answer.
		boolean isIterativeConsumer = false;

			if (i_part != null) {
				EventWrapper eventWrapper = i_part.getUIEvent();
				if (eventWrapper != null
						&& eventWrapper instanceof WorkEventWrapper) {
					WorkEventWrapper workEventWrapper = (WorkEventWrapper) eventWrapper;

					IIterativeParticipant ip = workEventWrapper
							.getIterativeParticipant();

					if (ip != null) {
						isIterativeConsumer = ip.isIterativeConsumer();
					}
				}
			}
		
		return isIterativeConsumer;
	}

}
