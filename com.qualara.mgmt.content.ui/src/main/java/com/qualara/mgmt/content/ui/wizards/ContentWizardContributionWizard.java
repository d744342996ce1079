package com.qualara.mgmt.content.ui.wizards;

import com.qualara.mgmt.common.ui.wizards.WizardContributionWizard;
import com.qualara.mgmt.content.core.model.AdaptableFolder;

/**
 * A wizard that creates a repository object (a definition) in a parent folder; after Finish
 * getCreatedObject answers the object created.
 */
public abstract class ContentWizardContributionWizard extends WizardContributionWizard
{
	private AdaptableFolder i_parentFolder;

	private Object i_createdObject;

	public AdaptableFolder getParentFolder()
	{
		return i_parentFolder;
	}

	public void setParentFolder(AdaptableFolder parentFolder)
	{
		i_parentFolder = parentFolder;
	}

	/**
	 * @return the object created by Finish, or null
	 */
	public Object getCreatedObject()
	{
		return i_createdObject;
	}

	protected void setCreatedObject(Object createdObject)
	{
		i_createdObject = createdObject;
	}
}
