/*
 * Builds a message domain definition from one page: performFinish reads the name and the three
 * settings from the page's texts and the destination type from its radio buttons, rejects a name
 * already used in the parent folder, then stores the settings as XML properties in a new file
 * created through the parent folder's content service. Server calls run in
 * UIExceptionHandlingRunnable, and a null result is treated as failure. addPages must run before
 * performFinish, which reads i_page.
 */
package com.qualara.mgmt.content.ui.wizards;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a message domain (a JMS messaging system that message-based jobs listen to) in the
 * parent folder: its name, the provider URL, the connection factory and the destination, a topic
 * or a queue. The definition's content holds the settings as XML properties.
 */
public class MessageWizard extends ContentWizardContributionWizard
{
	private static final Logger c_logger = Logger.getLogger(MessageWizard.class);

	/**
	 * Property keys in the stored XML, in the order of texts 1 to 3 on the page (text 0 is the
	 * name); each also names a label key "MessageWizard.label.<key>".
	 */
	private static final String[] c_settings = { "providerURL", "connectionFactory", "destination" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Only the starting choice of the radios; any value other than 0 starts on queue.
	 */
	private int i_destinationType;

	private MessageDomainPage i_page;

	/**
	 * @param destinationType the destination chosen at first: 0 a topic, 1 a queue
	 */
	public MessageWizard(int destinationType)
	{
		i_destinationType = destinationType;
		setWindowTitle(Messages.getString("MessageWizard.title")); //$NON-NLS-1$
	}

	public void addPages()
	{
		i_page = new MessageDomainPage();
		addPage(i_page);
	}

	public boolean performFinish()
	{
		// Trimmed, so "  orders " is checked and created as "orders".
		final String name = i_page.i_texts[0].getText().trim();
		final Properties settings = new Properties();
		for (int i = 0; i < c_settings.length; i++)
		{
			settings.setProperty(c_settings[i], i_page.i_texts[i + 1].getText().trim());
		}
		// The radio chosen at Finish decides the type, not the constructor's argument.
		settings.setProperty("destinationType", i_page.i_queueButton.getSelection() ? "queue" : "topic"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// If reading the folder fails, getChildren answers an empty array, so this check passes
		// and creation is still attempted.
		for (AdaptableResource child : getChildren())
		{
			if (name.equals(child.getName()))
			{
				// Returning false keeps the wizard open; the message stays until the next edit
				// clears it.
				i_page.setErrorMessage(Messages.getString("MessageWizard.exists", new Object[] { name })); //$NON-NLS-1$
				return false;
			}
		}
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("MessageWizard.error.create")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// A null comment writes no comment element.
				settings.storeToXML(content, null, "UTF-8"); //$NON-NLS-1$
				return getParentFolder().getContentService().createFile(getParentFolder(), name, MessageDomainDefinition.MIME_TYPE,
						new ByteArrayInputStream(content.toByteArray()));
			}
		};
		setCreatedObject(runnable.runSafely());
		// A failed creation leaves the created object null, so Finish answers false.
		return getCreatedObject() != null;
	}

	private AdaptableResource[] getChildren()
	{
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("MessageWizard.error.read")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				return getParentFolder().getChildren();
			}
		};
		Object children = runnable.runSafely();
		// A null result, as after a failed read, becomes an empty array so callers can always
		// loop.
		return children != null ? (AdaptableResource[]) children : new AdaptableResource[0];
	}

	/**
	 * Asks for the name and settings of the message domain; complete once all are given.
	 */
	private class MessageDomainPage extends WizardPage
	{
		/**
		 * One text for the name plus one per setting: 4 with the three settings.
		 */
		private Text[] i_texts = new Text[c_settings.length + 1];

		private Button i_queueButton;

		MessageDomainPage()
		{
			super("messageDomain"); //$NON-NLS-1$
			setTitle(Messages.getString("MessageWizard.page.title")); //$NON-NLS-1$
			setDescription(Messages.getString("MessageWizard.page.description")); //$NON-NLS-1$
			// Finish stays disabled until every text has been filled.
			setPageComplete(false);
		}

		public void createControl(Composite parent)
		{
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			for (int i = 0; i < i_texts.length; i++)
			{
				new Label(composite, SWT.NONE).setText(Messages.getString("MessageWizard.label." + (i == 0 ? "name" : c_settings[i - 1]))); //$NON-NLS-1$ //$NON-NLS-2$
				i_texts[i] = new Text(composite, SWT.BORDER);
				i_texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				i_texts[i].addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						updatePageComplete();
					}
				});
			}
			new Label(composite, SWT.NONE).setText(Messages.getString("MessageWizard.label.destinationType")); //$NON-NLS-1$
			Composite types = new Composite(composite, SWT.NONE);
			types.setLayout(new GridLayout(2, false));
			Button topicButton = new Button(types, SWT.RADIO);
			topicButton.setText(Messages.getString("MessageWizard.topic")); //$NON-NLS-1$
			topicButton.setSelection(i_destinationType == 0);
			i_queueButton = new Button(types, SWT.RADIO);
			i_queueButton.setText(Messages.getString("MessageWizard.queue")); //$NON-NLS-1$
			i_queueButton.setSelection(i_destinationType != 0);
			setControl(composite);
		}

		private void updatePageComplete()
		{
			// Clears any duplicate-name error from performFinish as soon as a text changes.
			setErrorMessage(null);
			boolean complete = true;
			for (Text text : i_texts)
			{
				// Whitespace alone counts as empty, matching the trimming in performFinish.
				complete = complete && text.getText().trim().length() > 0;
			}
			setPageComplete(complete);
		}
	}
}
