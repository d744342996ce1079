package com.qualara.mgmt.common.ui.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard whose pages are contributed for the type of object it creates or edits. The client
 * opens it on no object that the user may only look at, so it is never read-only.
 */
public abstract class WizardContributionWizard extends Wizard
{
	public boolean isReadOnly()
	{
		return false;
	}
}
