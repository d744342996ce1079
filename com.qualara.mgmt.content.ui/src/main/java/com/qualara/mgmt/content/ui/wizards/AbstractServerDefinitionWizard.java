package com.qualara.mgmt.content.ui.wizards;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;

/**
 * A contribution to the ServerDefinitionWizard for one type of server definition: it gives the
 * pages that edit the definition's parameters and creates (or, given an edit object, updates) the
 * definition on Finish.
 */
public abstract class AbstractServerDefinitionWizard
{
	public abstract IWizardPage[] getWizardPages();

	/**
	 * @return the definition created or updated, or null when it failed
	 */
	public abstract Object performFinish();

	/**
	 * @param object the definition to edit, or null to create one
	 */
	public abstract void setEditObject(Object object);

	/**
	 * @param identifier the id of the contribution the wizard made this object for
	 */
	public abstract void setObjectType(String identifier);

	/**
	 * Creates the new definition with the name in its folder, unless the folder already holds a
	 * resource of that name, which is reported.
	 *
	 * @return whether it was created
	 */
	protected boolean createNew(Shell shell, RemoteProcessServerDefinition definition, String name) throws Exception
	{
		for (AdaptableResource child : ((AdaptableFolder) definition.getParent()).getChildren())
		{
			if (name.equals(child.getName()))
			{
				MessageDialog.openError(shell, Messages.getString("AbstractServerDefinitionWizard.exists.title"), //$NON-NLS-1$
						Messages.getString("AbstractServerDefinitionWizard.exists.message", new Object[] { name })); //$NON-NLS-1$
				return false;
			}
		}
		definition.createNew(name);
		return true;
	}
}
