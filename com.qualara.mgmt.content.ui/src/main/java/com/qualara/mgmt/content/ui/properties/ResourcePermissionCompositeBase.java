/*
 * Edits an access control list through the viewer's content provider, which the subclass supplies
 * and which holds the list being edited. setAccessControlList makes the list the viewer input.
 * Add, Delete and check changes each change the provider first; the check boxes are then redrawn
 * from each row's isOwner, and button enablement is recomputed. getAccessControlList reads the
 * edited list back from the provider. createWidgets must run before these setters, since they use
 * the viewer.
 */
package com.qualara.mgmt.content.ui.properties;

import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.viewers.ContentViewerFactory;
import com.qualara.mgmt.content.ui.viewers.IPermissionsContentProvider;
import com.qualara.mgmt.content.ui.viewers.IPrincipalPermissions;
import com.qualara.repository.schema.AccessControlList;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.schema.types.PrincipalType;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows and edits the access control list of a resource: a table of principals whose check box
 * marks the owner, with Add and Delete buttons. Subclasses give the viewer, what a check does,
 * extra buttons and the section below the table; they call createWidgets from their constructor.
 * Style SWT.READ_ONLY makes the composite read-only.
 */
public abstract class ResourcePermissionCompositeBase extends Composite
{
	/**
	 * Null until setServer; Add is enabled only once a server is set, and the add dialog lists
	 * that server's security providers.
	 */
	protected ContentManagementServer i_server;

	/**
	 * Set from the constructor's style; when true, check clicks are undone and the buttons stay
	 * disabled.
	 */
	protected boolean i_readOnly;

	protected CheckboxTableViewer i_viewer;

	protected Button i_addButton;

	protected Button i_deleteButton;

	public ResourcePermissionCompositeBase(Composite parent, int style)
	{
		// READ_ONLY is kept as a flag rather than passed to Composite, e.g. SWT.BORDER |
		// SWT.READ_ONLY gives a bordered composite with i_readOnly true.
		super(parent, style & ~SWT.READ_ONLY);
		i_readOnly = (style & SWT.READ_ONLY) != 0;
	}

	protected void createWidgets()
	{
		setLayout(new GridLayout(2, false));
		i_viewer = createViewer(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		i_viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		i_viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				updateEnablement();
			}
		});
		i_viewer.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				if (i_readOnly)
				{
					// A click in read-only mode is reverted by restoring the opposite of the new
					// state, which is the previous one.
					i_viewer.setChecked(event.getElement(), !event.getChecked());
					return;
				}
				// The runnable updates the model first; redrawing the checks from isOwner
				// afterwards makes any change the model did not take show its real state again.
				getCheckboxUpdateRunnable(i_viewer).run();
				updateCheckStates();
			}
		});

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		buttons.setLayout(new GridLayout(1, true));
		i_addButton = new Button(buttons, SWT.PUSH);
		i_addButton.setText(Messages.getString("ResourcePermissionCompositeBase.add")); //$NON-NLS-1$
		i_addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		i_addButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				AddPrincipalDialog dialog = new AddPrincipalDialog(getShell());
				if (dialog.open() == IDialogConstants.OK_ID)
				{
					// The dialog's principal is set only in its okPressed, so it is read only
					// after OK.
					addPrincipals(new PrincipalInfo[] { dialog.i_principal });
				}
			}
		});
		i_deleteButton = new Button(buttons, SWT.PUSH);
		i_deleteButton.setText(Messages.getString("ResourcePermissionCompositeBase.delete")); //$NON-NLS-1$
		i_deleteButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		i_deleteButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Every selected row is removed in one call before the viewer is refreshed.
				getPermissionsContentProvider().removePrincipals(((IStructuredSelection) i_viewer.getSelection()).toArray());
				refreshViewer();
			}
		});
		// Extra buttons go in the button column; lower controls go in this two-column composite.
		addXButtons(buttons);
		addLowerSectionControls(this);
		// Both buttons start disabled; updateEnablement changes them later, except in read-only
		// mode, where it does nothing and they stay disabled.
		i_addButton.setEnabled(false);
		i_deleteButton.setEnabled(false);
	}

	/**
	 * @return the table of principals, its content provider an IPermissionsContentProvider
	 */
	protected abstract CheckboxTableViewer createViewer(Composite parent, int styles);

	/**
	 * @return what a change of check boxes does; here the checked principals become the owners
	 */
	protected Runnable getCheckboxUpdateRunnable(final CheckboxTableViewer viewer)
	{
		return new Runnable()
		{
			public void run()
			{
				// Every row's owner flag follows its check box, so several checked rows all become
				// owners and unchecked rows lose ownership.
				for (IPrincipalPermissions permissions : getPrincipalPermissions())
				{
					permissions.setOwner(viewer.getChecked(permissions));
				}
			}
		};
	}

	/**
	 * Adds buttons below Add and Delete; none here.
	 */
	protected void addXButtons(Composite composite)
	{
	}

	/**
	 * Adds the controls below the table; here a line telling what the check box means.
	 */
	protected void addLowerSectionControls(Composite composite)
	{
		Label hint = new Label(composite, SWT.WRAP);
		hint.setText(Messages.getString("ResourcePermissionCompositeBase.ownerHint")); //$NON-NLS-1$
		// Spans both columns so the hint lies under the table and the buttons.
		hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	}

	protected void updateEnablement()
	{
		if (!i_readOnly)
		{
			// Delete needs at least one selected row.
			i_deleteButton.setEnabled(getSelectionCount() > 0);
			// Add needs a server so that the dialog has security providers to list.
			i_addButton.setEnabled(i_server != null);
		}
	}

	protected int getSelectionCount()
	{
		return ((IStructuredSelection) i_viewer.getSelection()).size();
	}

	protected void addPrincipals(PrincipalInfo[] principals)
	{
		getPermissionsContentProvider().addPrincipals(principals);
		refreshViewer();
	}

	public void setServer(ContentManagementServer server)
	{
		i_server = server;
		updateEnablement();
	}

	public void setAccessControlList(AccessControlList acl)
	{
		// Ownership is not taken from the viewer state: it is redrawn from the new input, and
		// enablement is recomputed for the new rows.
		i_viewer.setInput(acl);
		updateCheckStates();
		updateEnablement();
	}

	public AccessControlList getAccessControlList()
	{
		return getPermissionsContentProvider().getAccessControlList();
	}

	private IPermissionsContentProvider getPermissionsContentProvider()
	{
		return (IPermissionsContentProvider) i_viewer.getContentProvider();
	}

	private IPrincipalPermissions[] getPrincipalPermissions()
	{
		// The provider's getElements must return an IPrincipalPermissions array; a plain Object
		// array fails this cast.
		return (IPrincipalPermissions[]) getPermissionsContentProvider().getElements(i_viewer.getInput());
	}

	private void refreshViewer()
	{
		i_viewer.refresh();
		updateCheckStates();
		updateEnablement();
	}

	private void updateCheckStates()
	{
		for (IPrincipalPermissions permissions : getPrincipalPermissions())
		{
			// Check boxes mirror isOwner, which makes the model the only source of ownership.
			i_viewer.setChecked(permissions, permissions.isOwner());
		}
	}

	/**
	 * Names one user or group of a security provider of the server.
	 */
	private class AddPrincipalDialog extends Dialog
	{
		private ComboViewer i_providerCombo;

		private Button i_groupRadio;

		private Text i_nameText;

		/**
		 * Stays null when the dialog is cancelled.
		 */
		private PrincipalInfo i_principal;

		AddPrincipalDialog(Shell shell)
		{
			super(shell);
		}

		protected void configureShell(Shell newShell)
		{
			super.configureShell(newShell);
			newShell.setText(Messages.getString("ResourcePermissionCompositeBase.addTitle")); //$NON-NLS-1$
		}

		protected Control createDialogArea(Composite parent)
		{
			Composite composite = (Composite) super.createDialogArea(parent);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText(Messages.getString("ResourcePermissionCompositeBase.provider")); //$NON-NLS-1$
			i_providerCombo = ContentViewerFactory.createSecurityProviderComboViewer(composite, SWT.READ_ONLY);
			i_providerCombo.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			i_providerCombo.setInput(i_server);
			// The combo is filled from the server's providers; the first is preselected when there
			// is one.
			if (i_providerCombo.getElementAt(0) != null)
			{
				i_providerCombo.setSelection(new StructuredSelection(i_providerCombo.getElementAt(0)));
			}
			Button userRadio = new Button(composite, SWT.RADIO);
			userRadio.setText(Messages.getString("ResourcePermissionCompositeBase.user")); //$NON-NLS-1$
			// A new principal is a user unless the group button is chosen.
			userRadio.setSelection(true);
			i_groupRadio = new Button(composite, SWT.RADIO);
			i_groupRadio.setText(Messages.getString("ResourcePermissionCompositeBase.group")); //$NON-NLS-1$
			new Label(composite, SWT.NONE).setText(Messages.getString("ResourcePermissionCompositeBase.name")); //$NON-NLS-1$
			i_nameText = new Text(composite, SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = 250;
			i_nameText.setLayoutData(gd);
			i_nameText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// OK is enabled only when a name is typed and a provider is selected.
					getButton(IDialogConstants.OK_ID).setEnabled(isComplete());
				}
			});
			return composite;
		}

		protected void createButtonsForButtonBar(Composite parent)
		{
			super.createButtonsForButtonBar(parent);
			// Disabled after the buttons exist, since the name field starts empty.
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

		private boolean isComplete()
		{
			return i_nameText.getText().trim().length() > 0 && !i_providerCombo.getSelection().isEmpty();
		}

		/**
		 * Builds the principal: id //&lt;u|g&gt;&lt;provider&gt;/[&lt;domain&gt;/]&lt;name&gt;.
		 */
		protected void okPressed()
		{
			ProviderInfo provider = (ProviderInfo) ((IStructuredSelection) i_providerCombo.getSelection()).getFirstElement();
			boolean group = i_groupRadio.getSelection();
			String name = i_nameText.getText().trim();
			i_principal = new PrincipalInfo();
			i_principal.setIsGroup(group);
			i_principal.setIsUser(!group);
			i_principal.setPrincipalType(group ? PrincipalType.GROUP : PrincipalType.USER);
			i_principal.setTypeName(group ? "security/principalTypeGroup" : "security/principalTypeUser"); //$NON-NLS-1$ //$NON-NLS-2$
			i_principal.setDisplayName(name);
			// With provider id p1, domain corp and group name reports the id is
			// //gp1/corp/reports; a user with no domain gives //up1/reports. The display name
			// keeps the bare name.
			String domainName = provider.getProviderDomain() != null ? provider.getProviderDomain() + "/" + name : name; //$NON-NLS-1$
			i_principal.setID("//" + (group ? "g" : "u") + provider.getProviderID() + "/" + domainName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			super.okPressed();
		}
	}
}
