/*
 * Builds a title-area dialog whose recipient table is a flat view derived from the notifications'
 * subscriber lists. Adding or removing a recipient writes straight into those lists and then
 * rebuilds the table input from them, so the table keeps no state of its own. The message fields
 * show one template, either the current one or the first notification's, and OK copies an edited
 * subject and body into the notifications' templates. Content assist on each text field calls
 * getProposals afresh on every request, so proposals set after the dialog is built are also
 * offered. The i_updated flag is set by add, remove and a changed message, and isUpdated combines
 * it with the return code.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.content.core.IFieldAssistVariable;
import com.qualara.mgmt.content.core.IFieldAssistVariableProvider;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.SubscriberWrapper;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.content.ui.subscribers.NotificationProviderContributorConfigElement;
import com.qualara.mgmt.prms.core.model.JobFieldAssistVariable;
import com.qualara.notification.schema.jaxb.DeliveryDevice;
import com.qualara.notification.schema.jaxb.MessageTemplate;
import com.qualara.notification.schema.jaxb.NotificationProvider;
import com.qualara.notification.schema.jaxb.ProtocolType;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;
import com.qualara.process.scheduling.JobParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the recipients and the message of notifications (the caller hands copies). Recipients are
 * e-mail addresses (SMTP subscriber specifiers) or provider subscriptions; they get a link to the
 * content or, when attachments are shown, the content attached. Addresses, subject and body take
 * variables through content assist (Ctrl+Space): the job's variables, general step variables and
 * the variables of an iterative list. The subject and body are editable only when the dialog is
 * made to edit the message. OK answers Window.OK (isUpdated tells whether anything changed);
 * Reset answers RESET_ID (200), asking the caller to remove the saved subscriptions.
 */
public class NotificationDialog extends TitleAreaDialog
{
	/**
	 * Button id and return code of Reset; buttonPressed intercepts it before the superclass
	 * handles the id.
	 */
	public static final int RESET_ID = 200;

	private static final Logger c_logger = Logger.getLogger(NotificationDialog.class);

	/**
	 * The notifications being edited, changed in place: recipients on add and remove, templates on
	 * OK. Every row of the table is derived from them; an empty list keeps Add disabled and makes
	 * isUpdated false.
	 */
	private List<Notification> i_notifications;

	/**
	 * When true, the Link/Attachment choice, the Delivery column and the attachments subscribers
	 * appear; when false, only the links subscribers are listed and added to.
	 */
	private boolean i_displayAttachments;

	private String i_title;

	/**
	 * Suffix of the message key that getDescription reads for the line under the title.
	 */
	private String i_eventType;

	/**
	 * Enables content assist on subject and body; making them editable also needs a template.
	 */
	private boolean i_editMessage;

	private IFieldAssistVariableProvider i_variableProvider;

	/**
	 * When non-null, it is shown in the message fields and compared against on OK in place of the
	 * first notification's template.
	 */
	private MessageTemplate i_currentTemplate;

	/**
	 * Listed first in content assist; it is built from the job parameters in the constructor and
	 * replaced as a whole by the setter.
	 */
	private IContentProposal[] i_jobVariableProposals;

	/**
	 * Starts empty so that getProposals can append it before any setter call.
	 */
	private IContentProposal[] i_jobGeneralVariableProposals = new IContentProposal[0];

	/**
	 * Set by adding a recipient, removing one, or pressing OK after a message change, and never
	 * cleared; after Cancel, only the return-code check in isUpdated hides it.
	 */
	private boolean i_updated;

	private TableViewer i_recipientViewer;

	private Text i_addressText;

	/**
	 * Null unless attachments are displayed; addRecipient reads null as delivery by link.
	 */
	private Button i_attachmentButton;

	private Text i_subjectText;

	private Text i_bodyText;

	/**
	 * One recipient of one notification: a subscriber specifier or a notification provider, in the
	 * links or the attachments subscribers of the notification.
	 */
	private static class Recipient
	{
		/**
		 * The subscriber list that holds this recipient, so removal deletes it from the right list
		 * of the right notification.
		 */
		SubscriberWrapper i_subscribers;

		/**
		 * Either a SubscriberSpecifier or a NotificationProvider; the label provider branches on
		 * which one it is.
		 */
		Object i_subscriber;

		/**
		 * True when the holding list is the attachments subscribers; the Delivery column shows
		 * this.
		 */
		boolean i_attachment;

		Recipient(SubscriberWrapper subscribers, Object subscriber, boolean attachment)
		{
			i_subscribers = subscribers;
			i_subscriber = subscriber;
			i_attachment = attachment;
		}
	}

	public NotificationDialog(Shell parentShell, List<Notification> notifications, boolean displayAttachments, String title, String eventType,
			boolean editMessage, JobParameters jobParameters)
	{
		// Offers no iterative-list variables and starts from each notification's own template.
		this(parentShell, notifications, displayAttachments, title, eventType, editMessage, null, null, jobParameters);
	}

	/**
	 * @param variableProvider the iterative list whose variables are offered, or null
	 * @param currentTemplate the message shown at first, or null for each notification's own
	 * @param jobParameters the job's variables, offered until setJobVariableContentProposalProviders
	 *            gives others
	 */
	public NotificationDialog(Shell parentShell, List<Notification> notifications, boolean displayAttachments, String title, String eventType,
			boolean editMessage, IFieldAssistVariableProvider variableProvider, MessageTemplate currentTemplate, JobParameters jobParameters)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		i_notifications = notifications;
		i_displayAttachments = displayAttachments;
		i_title = title;
		i_eventType = eventType;
		i_editMessage = editMessage;
		i_variableProvider = variableProvider;
		i_currentTemplate = currentTemplate;
		List<IContentProposal> proposals = new ArrayList<IContentProposal>();
		// The null check sits in the loop condition, so null job parameters give an empty proposal
		// array instead of failing; each parameter becomes one proposal that uses its formatted
		// description.
		for (int i = 0; jobParameters != null && i < jobParameters.getParameterCount(); i++)
		{
			JobFieldAssistVariable variable = new JobFieldAssistVariable(jobParameters.getParameter(i));
			proposals.add(new ContentProposal(variable, variable.getFormattedDescription()));
		}
		i_jobVariableProposals = proposals.toArray(new IContentProposal[proposals.size()]);
	}

	/**
	 * Replaces the job variable proposals by reference; content assist reads the array at each
	 * request, and it must not be null because getProposals wraps it with Arrays.asList.
	 */
	public void setJobVariableContentProposalProviders(IContentProposal[] proposals)
	{
		i_jobVariableProposals = proposals;
	}

	/**
	 * Same contract as the job variables: stored by reference, read at each request, and it must
	 * not be null.
	 */
	public void setJobGeneralVariableContentProposals(IContentProposal[] proposals)
	{
		i_jobGeneralVariableProposals = proposals;
	}

	/**
	 * @return the proposals of content assist: job variables, general variables, then the
	 *         variables of the iterative list
	 */
	protected List<IContentProposal> getProposals()
	{
		// A new list on each call, so every request sees the current arrays and provider
		// variables; for example, two job proposals, one general proposal and three list variables
		// give six proposals in that order.
		List<IContentProposal> proposals = new ArrayList<IContentProposal>(Arrays.asList(i_jobVariableProposals));
		proposals.addAll(Arrays.asList(i_jobGeneralVariableProposals));
		if (i_variableProvider != null)
		{
			for (IFieldAssistVariable variable : i_variableProvider.getVariables())
			{
				// Iterative-list variables carry no description.
				proposals.add(new ContentProposal(variable, null));
			}
		}
		return proposals;
	}

	/**
	 * @return the line under the title: when the notification is sent
	 */
	protected String getDescription()
	{
		// The key is built from the event type; for an event type X it reads
		// NotificationDialog.description.X.
		return Messages.getString("NotificationDialog.description." + i_eventType); //$NON-NLS-1$
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(i_title);
	}

	protected Control createDialogArea(Composite parent)
	{
		setTitle(i_title);
		setMessage(getDescription());
		Composite area = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout(1, false));
		createRecipientsGroup(composite);
		createMessageGroup(composite);
		return area;
	}

	private void createRecipientsGroup(Composite parent)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("NotificationDialog.recipients")); //$NON-NLS-1$
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Three columns: label, field and button; the rows below share the same grid.
		group.setLayout(new GridLayout(3, false));

		new Label(group, SWT.NONE).setText(Messages.getString("NotificationDialog.address")); //$NON-NLS-1$
		i_addressText = new Text(group, SWT.BORDER);
		i_addressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addContentAssist(i_addressText);
		final Button addButton = new Button(group, SWT.PUSH);
		addButton.setText(Messages.getString("NotificationDialog.add")); //$NON-NLS-1$
		// Starts disabled; the modify listener enables it only when there is at least one
		// notification and the trimmed address is not blank.
		addButton.setEnabled(false);
		i_addressText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				addButton.setEnabled(!i_notifications.isEmpty() && i_addressText.getText().trim().length() > 0);
			}
		});
		addButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addRecipient();
			}
		});
		if (i_displayAttachments)
		{
			// The empty label fills the first column, so the radio pair lines up under the address
			// field across the other two.
			new Label(group, SWT.NONE);
			Composite delivery = new Composite(group, SWT.NONE);
			delivery.setLayout(new GridLayout(2, false));
			delivery.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			Button linkButton = new Button(delivery, SWT.RADIO);
			linkButton.setText(Messages.getString("NotificationDialog.link")); //$NON-NLS-1$
			// Link is the default delivery; addRecipient reads only the Attachment button.
			linkButton.setSelection(true);
			i_attachmentButton = new Button(delivery, SWT.RADIO);
			i_attachmentButton.setText(Messages.getString("NotificationDialog.attachment")); //$NON-NLS-1$
		}

		i_recipientViewer = new TableViewer(group, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		// The table spans two columns, and the Remove button takes the third column beside it.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 120;
		gd.widthHint = 450;
		i_recipientViewer.getTable().setLayoutData(gd);
		i_recipientViewer.getTable().setHeaderVisible(true);
		new TableColumn(i_recipientViewer.getTable(), SWT.LEFT).setText(Messages.getString("NotificationDialog.recipient")); //$NON-NLS-1$
		i_recipientViewer.getTable().getColumn(0).setWidth(300);
		// The second column exists only in attachment mode, matching the label provider's answer
		// for column index 1.
		if (i_displayAttachments)
		{
			new TableColumn(i_recipientViewer.getTable(), SWT.LEFT).setText(Messages.getString("NotificationDialog.delivery")); //$NON-NLS-1$
			i_recipientViewer.getTable().getColumn(1).setWidth(120);
		}
		i_recipientViewer.setContentProvider(ArrayContentProvider.getInstance());
		i_recipientViewer.setLabelProvider(new RecipientLabelProvider());
		// The input is a fresh list of Recipient wrappers; after each change it is rebuilt, not
		// updated in place.
		i_recipientViewer.setInput(getRecipients());
		final Button removeButton = new Button(group, SWT.PUSH);
		removeButton.setText(Messages.getString("NotificationDialog.remove")); //$NON-NLS-1$
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Each selected row wraps one subscriber; removing it from both lists of its
				// wrapper covers either element type without a type check.
				for (Object selected : ((IStructuredSelection) i_recipientViewer.getSelection()).toList())
				{
					Recipient recipient = (Recipient) selected;
					recipient.i_subscribers.getSubscriberSpecifiers().remove(recipient.i_subscriber);
					recipient.i_subscribers.getNotificationProviders().remove(recipient.i_subscriber);
				}
				// Any removal counts as a change for isUpdated.
				i_updated = true;
				i_recipientViewer.setInput(getRecipients());
			}
		});
		i_recipientViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				removeButton.setEnabled(!event.getSelection().isEmpty());
			}
		});
	}

	private void createMessageGroup(Composite parent)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("NotificationDialog.message")); //$NON-NLS-1$
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		group.setLayout(new GridLayout(2, false));
		// The current template, else the first notification's; with no template, the fields stay
		// empty and read-only.
		MessageTemplate template = getTemplate();
		new Label(group, SWT.NONE).setText(Messages.getString("NotificationDialog.subject")); //$NON-NLS-1$
		i_subjectText = new Text(group, SWT.BORDER);
		i_subjectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(group, SWT.NONE).setText(Messages.getString("NotificationDialog.body")); //$NON-NLS-1$
		i_bodyText = new Text(group, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 120;
		i_bodyText.setLayoutData(gd);
		if (template != null)
		{
			// A null subject or body shows as empty text, which matches the null-as-empty
			// comparison in okPressed.
			i_subjectText.setText(template.getSubject() != null ? template.getSubject() : ""); //$NON-NLS-1$
			i_bodyText.setText(template.getBody() != null ? template.getBody() : ""); //$NON-NLS-1$
		}
		i_subjectText.setEditable(i_editMessage && template != null);
		i_bodyText.setEditable(i_editMessage && template != null);
		// Assist is added whenever editing is requested, even when there is no template and the
		// fields are read-only.
		if (i_editMessage)
		{
			addContentAssist(i_subjectText);
			addContentAssist(i_bodyText);
		}
	}

	private MessageTemplate getTemplate()
	{
		if (i_currentTemplate != null)
		{
			return i_currentTemplate;
		}
		// With no current template and no notifications, there is nothing to show.
		return i_notifications.isEmpty() ? null : i_notifications.get(0).getNotificationTemplate();
	}

	private void addContentAssist(Text text)
	{
		IContentProposalProvider provider = new IContentProposalProvider()
		{
			public IContentProposal[] getProposals(String contents, int position)
			{
				// Ignores the contents and the caret position, so the same full list is returned
				// wherever assist is invoked.
				return NotificationDialog.this.getProposals().toArray(new IContentProposal[0]);
			}
		};
		// Ctrl+Space opens the proposals; no auto-activation characters are given.
		ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(), provider, KeyStroke.getInstance(SWT.CTRL, ' '), null);
		// An accepted proposal is inserted at the caret instead of replacing the field, so
		// variables can be mixed into typed text.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// Created before the superclass adds its buttons, so Reset comes ahead of them in the bar.
		createButton(parent, RESET_ID, Messages.getString("NotificationDialog.reset"), false); //$NON-NLS-1$
		super.createButtonsForButtonBar(parent);
	}

	protected void buttonPressed(int buttonId)
	{
		if (buttonId == RESET_ID)
		{
			// Only a confirmed reset closes the dialog with RESET_ID; declining leaves it open
			// with nothing changed.
			if (MessageDialog.openConfirm(getShell(), i_title, Messages.getString("NotificationDialog.resetConfirm"))) //$NON-NLS-1$
			{
				setReturnCode(RESET_ID);
				close();
			}
			// Returning here keeps the superclass from handling the Reset id.
			return;
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Adds the typed address as an e-mail recipient of every notification, to the attachments
	 * subscribers when Attachment is chosen, else to the links subscribers.
	 */
	private void addRecipient()
	{
		// Without attachment display the radio button is never created, so delivery is always by
		// link.
		boolean attachment = i_attachmentButton != null && i_attachmentButton.getSelection();
		for (Notification notification : i_notifications)
		{
			// A new device and specifier are made for each notification, so no two notifications
			// share these objects.
			DeliveryDevice device = new DeliveryDevice();
			device.setProtocolType(ProtocolType.SMTP);
			// The address is trimmed, matching the trimmed check that enabled Add.
			device.setAddress(i_addressText.getText().trim());
			SubscriberSpecifier specifier = new SubscriberSpecifier();
			specifier.getDeliveryDevice().add(device);
			(attachment ? notification.getSubscribersAttachments() : notification.getSubscribersLinks()).getSubscriberSpecifiers().add(specifier);
		}
		i_updated = true;
		// Clearing the field fires the modify listener, which disables Add again.
		i_addressText.setText(""); //$NON-NLS-1$
		i_recipientViewer.setInput(getRecipients());
	}

	private List<Recipient> getRecipients()
	{
		List<Recipient> recipients = new ArrayList<Recipient>();
		for (Notification notification : i_notifications)
		{
			// Rows come notification by notification, links before attachments; for example, two
			// notifications with one link each and attachments hidden give two rows, even when
			// both hold the same address.
			addRecipients(recipients, notification.getSubscribersLinks(), false);
			if (i_displayAttachments)
			{
				addRecipients(recipients, notification.getSubscribersAttachments(), true);
			}
		}
		return recipients;
	}

	private static void addRecipients(List<Recipient> recipients, SubscriberWrapper subscribers, boolean attachment)
	{
		// Within one subscriber list, specifiers are listed before providers.
		for (SubscriberSpecifier specifier : subscribers.getSubscriberSpecifiers())
		{
			recipients.add(new Recipient(subscribers, specifier, attachment));
		}
		for (NotificationProvider provider : subscribers.getNotificationProviders())
		{
			recipients.add(new Recipient(subscribers, provider, attachment));
		}
	}

	protected void okPressed()
	{
		MessageTemplate template = getTemplate();
		// The message is written back only when editing is on, a template exists and the subject
		// or body differs from it, with null read as empty; an OK with no change leaves the
		// templates and i_updated as they were.
		if (i_editMessage && template != null
				&& (!i_subjectText.getText().equals(template.getSubject() == null ? "" : template.getSubject()) //$NON-NLS-1$
						|| !i_bodyText.getText().equals(template.getBody() == null ? "" : template.getBody()))) //$NON-NLS-1$
		{
			for (Notification notification : i_notifications)
			{
				// Each notification's own template is edited; for a notification without one, the
				// displayed template object is edited instead.
				MessageTemplate notificationTemplate = notification.getNotificationTemplate() != null ? notification.getNotificationTemplate() : template;
				notificationTemplate.setSubject(i_subjectText.getText());
				notificationTemplate.setBody(i_bodyText.getText());
			}
			i_updated = true;
		}
		super.okPressed();
	}

	/**
	 * @return whether OK was pressed after recipients or the message changed
	 */
	public boolean isUpdated()
	{
		// All three conditions must hold; for example, adding a recipient and then pressing Cancel
		// gives false, and so does OK with an empty notification list.
		return i_updated && !i_notifications.isEmpty() && getReturnCode() == OK;
	}

	public Notification[] getNotifications()
	{
		// A new array holding the same notification objects, which carry the edits made in the
		// dialog.
		return i_notifications.toArray(new Notification[i_notifications.size()]);
	}

	/**
	 * @return the message content of each notification, in the order of getNotifications
	 */
	public NotificationContentWrapper[] getNotificationContentWrapper()
	{
		// One wrapper per notification, index for index.
		NotificationContentWrapper[] wrappers = new NotificationContentWrapper[i_notifications.size()];
		for (int i = 0; i < wrappers.length; i++)
		{
			wrappers[i] = new NotificationContentWrapper(i_notifications.get(i));
		}
		return wrappers;
	}

	/**
	 * Shows e-mail addresses, and provider subscriptions as their contributor shows them.
	 */
	private static class RecipientLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			Recipient recipient = (Recipient) element;
			// Column 1 exists only in attachment mode; any other index is the recipient column.
			if (columnIndex == 1)
			{
				return Messages.getString(recipient.i_attachment ? "NotificationDialog.attachment" : "NotificationDialog.link"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (recipient.i_subscriber instanceof NotificationProvider)
			{
				return getProviderText((NotificationProvider) recipient.i_subscriber);
			}
			StringBuilder addresses = new StringBuilder();
			// A specifier shows all its device addresses, with "; " placed only between them; for
			// example, devices a and b give "a; b".
			for (DeliveryDevice device : ((SubscriberSpecifier) recipient.i_subscriber).getDeliveryDevice())
			{
				addresses.append(addresses.length() > 0 ? "; " : "").append(device.getAddress()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return addresses.toString();
		}

		private static String getProviderText(NotificationProvider provider)
		{
			// Uses the contributor whose applies-to id equals the provider type. A contributor
			// that throws is logged and the search goes on; if nothing answers, the raw type is
			// shown.
			NotificationProviderContributorConfigElement[] contributors = ContentUIPlugin.getNotificationProviderContributors();
			// A null contributor array counts as no contributors.
			for (int i = 0; contributors != null && i < contributors.length; i++)
			{
				if (contributors[i].getAppliesToId().equals(provider.getType()))
				{
					try
					{
						return contributors[i].getNotificationProviderContributor().getDisplayValue(provider);
					}
					catch (Exception e)
					{
						c_logger.error("Error retrieving notification provider contributor", e); //$NON-NLS-1$
					}
				}
			}
			return provider.getType();
		}
	}
}
