package com.qualara.mgmt.common.ui.wizards;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;

/**
 * The dialog in which the client runs its wizards: it keeps each wizard's size and position, per
 * wizard class, in the common user interface plug-in's dialog settings.
 */
public class SpssWizardDialog extends WizardDialog
{
	public SpssWizardDialog(Shell parentShell, IWizard wizard)
	{
		super(parentShell, wizard);
	}

	protected IDialogSettings getDialogBoundsSettings()
	{
		IDialogSettings settings = MgmtUIPlugin.getDefault().getDialogSettings();
		String name = getWizard().getClass().getName();
		IDialogSettings section = settings.getSection(name);
		return section != null ? section : settings.addNewSection(name);
	}
}
