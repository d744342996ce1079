/*
 * Static helpers over a server's content service for credentials definitions. getCredentials lists
 * the children of the credentials configuration folder and keeps only the CredentialsDefinition
 * ones; getCredentialByID and browseCredentialDialog both build on it. createCredential first runs
 * NewCredentialDialog and writes the new file only after OK. Each service call runs inside a
 * UIExceptionHandlingRunnable, so a failure is shown with the given message and the caller gets
 * null.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.CredentialsDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Finds, chooses and creates the credentials definitions of a server (kept in its credentials
 * configuration folder), reporting failures to the user.
 */
public final class CredentialUIHelper
{
	private static final Logger c_logger = Logger.getLogger(CredentialUIHelper.class);

	/**
	 * This service id is looked up on the server, and the result is cast to ContentService.
	 */
	private static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService"; //$NON-NLS-1$

	/**
	 * This is the single capability hasCreateCredentialCapability asks the wrapper about.
	 */
	private static final String CREATE_CAPABILITY = "contentRepository/credentials"; //$NON-NLS-1$

	private CredentialUIHelper()
	{
	}

	/**
	 * @return the credentials definitions of the server, or null when they cannot be read
	 */
	private static CredentialsDefinition[] getCredentials(Shell shell, final BaseManagementServer server)
	{
		// The value that run returns comes back from runSafely at the end of this method.
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(shell, c_logger, Messages.getString("CredentialUIHelper.error.read")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				ContentService service = (ContentService) server.getService(CONTENT_SERVICE);
				List<CredentialsDefinition> credentials = new ArrayList<CredentialsDefinition>();
				// Children that are not credentials definitions, such as subfolders, are skipped.
				for (AdaptableResource resource : service.getFolderChildren(service.getCredentialsConfigurationFolder()))
				{
					if (resource instanceof CredentialsDefinition)
					{
						credentials.add((CredentialsDefinition) resource);
					}
				}
				return credentials.toArray(new CredentialsDefinition[credentials.size()]);
			}
		};
		// The result is null when the run failed, and callers check for that before using the
		// array.
		return (CredentialsDefinition[]) runnable.runSafely();
	}

	/**
	 * @return the credentials definition whose resource id is the given one, or null
	 */
	public static CredentialsDefinition getCredentialByID(String id, Shell shell, BaseManagementServer server)
	{
		CredentialsDefinition[] credentials = getCredentials(shell, server);
		// A null array counts as no match, so null means either that reading failed or that
		// nothing matched; id must not be null, because id.equals is called on it.
		for (int i = 0; credentials != null && i < credentials.length; i++)
		{
			if (id.equals(credentials[i].getResourceID().getValue()))
			{
				return credentials[i];
			}
		}
		return null;
	}

	public static boolean hasCreateCredentialCapability(Shell shell, BaseManagementServer server)
	{
		return new CapabilitiesServiceWrapper(shell, server).userHasCapabilities(new String[] { CREATE_CAPABILITY });
	}

	/**
	 * Lets the user choose one of the server's credentials definitions.
	 *
	 * @return the one chosen, or null
	 */
	public static CredentialsDefinition browseCredentialDialog(Shell shell, BaseManagementServer server)
	{
		CredentialsDefinition[] credentials = getCredentials(shell, server);
		// If reading failed, no dialog opens; an empty array still opens it, with nothing to pick.
		if (credentials == null)
		{
			return null;
		}
		// Elements are shown by their path without the leading slash, using
		// extractDisplayablePath.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider()
		{
			public String getText(Object element)
			{
				return extractDisplayablePath((CredentialsDefinition) element);
			}
		});
		dialog.setTitle(Messages.getString("CredentialUIHelper.browse.title")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("CredentialUIHelper.browse.message")); //$NON-NLS-1$
		dialog.setElements(credentials);
		dialog.setMultipleSelection(false);
		// Multiple selection is off, so the first result is the only one.
		return dialog.open() == Window.OK ? (CredentialsDefinition) dialog.getFirstResult() : null;
	}

	/**
	 * Asks for the name, user and password of a new credentials definition and creates it in the
	 * server's credentials configuration folder, its content the user and password as XML
	 * properties.
	 *
	 * @return the new definition, or null when cancelled or not created
	 */
	public static CredentialsDefinition createCredential(Shell shell, final BaseManagementServer server)
	{
		final NewCredentialDialog dialog = new NewCredentialDialog(shell);
		// On cancel, nothing is written to the server.
		if (dialog.open() != Window.OK)
		{
			return null;
		}
		// run reads the dialog's fields after the dialog has closed; this works because okPressed
		// copied the values out of the Text widgets first.
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(shell, c_logger, Messages.getString("CredentialUIHelper.error.create")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				ContentService service = (ContentService) server.getService(CONTENT_SERVICE);
				Properties credential = new Properties();
				credential.setProperty("user", dialog.i_user); //$NON-NLS-1$
				credential.setProperty("password", dialog.i_password); //$NON-NLS-1$
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// Writes a UTF-8 properties XML document with the two entries user and password,
				// and no comment.
				credential.storeToXML(content, null, "UTF-8"); //$NON-NLS-1$
				// The dialog's name becomes the file name in the credentials folder; the returned
				// resource is cast to CredentialsDefinition below, so the service must answer one.
				return service.createFile(service.getCredentialsConfigurationFolder(), dialog.i_name, CredentialsDefinition.MIME_TYPE,
						new ByteArrayInputStream(content.toByteArray()));
			}
		};
		return (CredentialsDefinition) runnable.runSafely();
	}

	/**
	 * @return the path of the definition without its leading "/"
	 */
	public static String extractDisplayablePath(CredentialsDefinition credential)
	{
		String path = credential.getResourcePath().getValue();
		// For example, "/ftp/main" becomes "ftp/main"; only the first character is removed, and
		// only when it is a slash.
		return path.startsWith("/") ? path.substring(1) : path; //$NON-NLS-1$
	}

	/**
	 * Asks for the name, user and password of a credentials definition.
	 */
	private static class NewCredentialDialog extends Dialog
	{
		/**
		 * Index 0 holds the name, 1 the user and 2 the password, in the order of the labels array
		 * below.
		 */
		private Text[] i_texts = new Text[3];

		private String i_name;

		private String i_user;

		private String i_password;

		NewCredentialDialog(Shell shell)
		{
			super(shell);
		}

		protected void configureShell(Shell newShell)
		{
			super.configureShell(newShell);
			newShell.setText(Messages.getString("CredentialUIHelper.new.title")); //$NON-NLS-1$
		}

		protected Control createDialogArea(Composite parent)
		{
			Composite composite = (Composite) super.createDialogArea(parent);
			composite.setLayout(new GridLayout(2, false));
			String[] labels = { "CredentialUIHelper.new.name", "CredentialUIHelper.new.user", "CredentialUIHelper.new.password" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i = 0; i < labels.length; i++)
			{
				new Label(composite, SWT.NONE).setText(Messages.getString(labels[i]));
				// Only the third field, the password, is masked.
				i_texts[i] = new Text(composite, SWT.BORDER | (i == 2 ? SWT.PASSWORD : SWT.NONE));
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				gd.widthHint = 250;
				i_texts[i].setLayoutData(gd);
				i_texts[i].addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						// OK needs a name and a user that are not blank, while the password may be
						// empty. The button bar is created after the dialog area, so the button
						// exists by the time the user types.
						getButton(IDialogConstants.OK_ID)
								.setEnabled(i_texts[0].getText().trim().length() > 0 && i_texts[1].getText().trim().length() > 0);
					}
				});
			}
			return composite;
		}

		protected void createButtonsForButtonBar(Composite parent)
		{
			super.createButtonsForButtonBar(parent);
			// OK starts disabled because all three fields start empty.
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

		protected void okPressed()
		{
			// The name and user are trimmed, but the password is kept exactly as typed, including
			// any surrounding spaces.
			i_name = i_texts[0].getText().trim();
			i_user = i_texts[1].getText().trim();
			i_password = i_texts[2].getText();
			super.okPressed();
		}
	}
}
