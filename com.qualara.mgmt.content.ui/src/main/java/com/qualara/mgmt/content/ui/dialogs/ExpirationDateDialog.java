/*
 * Shows an ExpirationDateComposite inside a JFace dialog, passing no ExpiresAfter, so it opens on
 * the given date or on never. okPressed copies the composite's result before the dialog closes and
 * its widgets are disposed.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.repository.schema.ExpirationDate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for an expiration date with an ExpirationDateComposite; after OK getExpirationDate
 * answers the date chosen (no value for never), else the date given.
 */
public class ExpirationDateDialog extends Dialog
{
	private ExpirationDate i_expirationDate;

	private ExpirationDateComposite i_composite;

	public ExpirationDateDialog(Shell parentShell, ExpirationDate expirationDate)
	{
		super(parentShell);
		i_expirationDate = expirationDate;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("ExpirationDateDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		// With a null ExpiresAfter the period option is never preselected; only the date or never
		// can be.
		i_composite = new ExpirationDateComposite(composite, SWT.NONE, i_expirationDate, null);
		return composite;
	}

	protected void okPressed()
	{
		// This must run before super.okPressed, which closes the dialog and disposes the
		// composite.
		i_expirationDate = i_composite.getExpirationDate();
		super.okPressed();
	}

	public ExpirationDate getExpirationDate()
	{
		return i_expirationDate;
	}
}
