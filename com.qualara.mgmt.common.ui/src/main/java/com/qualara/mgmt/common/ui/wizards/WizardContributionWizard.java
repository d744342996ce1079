package com.qualara.mgmt.common.ui.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard whose pages are contributed for the type of object it creates or edits. An object the
 * user may only look at is shown read-only: the pages disable their fields and the wizard cannot
 * finish.
 */
public abstract class WizardContributionWizard extends Wizard
{
	private boolean i_readOnly;

	public boolean isReadOnly()
	{
		return i_readOnly;
	}

	public boolean canFinish()
	{
		return !i_readOnly && super.canFinish();
	}
}
