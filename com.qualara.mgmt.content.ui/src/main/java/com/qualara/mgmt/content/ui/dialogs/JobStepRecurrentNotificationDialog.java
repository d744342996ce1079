/*
 * A NotificationDialog that replaces the description and adds to the content-assist proposals.
 * getDescription formats its message with the upper-case and lower-case words for an item.
 * getProposals adds every proposal of an optional iterative provider to the superclass's list;
 * that provider is asked with empty contents at position 0, so what the user typed does not filter
 * it. setIterativeContentProposalProvider takes effect on the next getProposals call, and until
 * then only the superclass proposals are offered.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.content.core.IFieldAssistVariableProvider;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.notification.schema.jaxb.MessageTemplate;
import com.qualara.process.scheduling.JobParameters;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * The notification dialog of a step that runs once per item of a list (recurrent or iterative):
 * the notification goes out for each item, which the description names with the given words (for
 * example "Iteration" / "iteration"), and content assist also offers the item's variables.
 */
public class JobStepRecurrentNotificationDialog extends NotificationDialog
{
	private String i_recurrentTextUpperCase;

	private String i_recurrentTextLowerCase;

	private IContentProposalProvider i_iterativeProvider;

	public JobStepRecurrentNotificationDialog(Shell parentShell, List<Notification> notifications, boolean displayAttachments, String title,
			String eventType, String recurrentTextUpperCase, String recurrentTextLowerCase, JobParameters jobParameters)
	{
		// The short form turns off message editing and passes no variable provider and no current
		// template.
		this(parentShell, notifications, displayAttachments, title, eventType, false, null, null, recurrentTextUpperCase, recurrentTextLowerCase,
				jobParameters);
	}

	public JobStepRecurrentNotificationDialog(Shell parentShell, List<Notification> notifications, boolean displayAttachments, String title,
			String eventType, boolean editMessage, IFieldAssistVariableProvider variableProvider, MessageTemplate currentTemplate,
			String recurrentTextUpperCase, String recurrentTextLowerCase, JobParameters jobParameters)
	{
		// The superclass gets every argument except the two item words, which only getDescription
		// uses.
		super(parentShell, notifications, displayAttachments, title, eventType, editMessage, variableProvider, currentTemplate, jobParameters);
		i_recurrentTextUpperCase = recurrentTextUpperCase;
		i_recurrentTextLowerCase = recurrentTextLowerCase;
	}

	public void setIterativeContentProposalProvider(IContentProposalProvider provider)
	{
		i_iterativeProvider = provider;
	}

	protected List<IContentProposal> getProposals()
	{
		List<IContentProposal> proposals = super.getProposals();
		if (i_iterativeProvider != null)
		{
			// Appends directly to the list that super.getProposals returns.
			proposals.addAll(Arrays.asList(i_iterativeProvider.getProposals("", 0))); //$NON-NLS-1$
		}
		return proposals;
	}

	protected String getDescription()
	{
		// The upper-case word is passed as the first message argument and the lower-case word as
		// the second.
		return Messages.getString("JobStepRecurrentNotificationDialog.description", new Object[] { i_recurrentTextUpperCase, i_recurrentTextLowerCase }); //$NON-NLS-1$
	}
}
