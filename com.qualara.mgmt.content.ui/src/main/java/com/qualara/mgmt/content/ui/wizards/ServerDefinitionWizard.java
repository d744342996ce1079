package com.qualara.mgmt.content.ui.wizards;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.WizardContributionTypeSelectionPage;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Creates a server definition in the server configuration folder of a server. The definition
 * types of one kind (type) come from contributions to the extension point
 * com.qualara.mgmt.content.ui.serverDefinitionWizards (element wizard: id, name, type, class, an
 * AbstractServerDefinitionWizard). The first page, named server.type_selection, picks the type
 * (the given contribution first) and names the definition; the chosen contribution's pages follow
 * and its performFinish creates the definition.
 */
public class ServerDefinitionWizard extends ContentWizardContributionWizard
{
	public static final String TYPE_SELECTION_PAGE = "server.type_selection"; //$NON-NLS-1$

	private static final String EXTENSION_POINT = "com.qualara.mgmt.content.ui.serverDefinitionWizards"; //$NON-NLS-1$

	private static final Logger c_logger = Logger.getLogger(ServerDefinitionWizard.class);

	private int i_type;

	private String i_contributionId;

	private ContentManagementServer i_server;

	private WizardContributionTypeSelectionPage i_typePage;

	private List<AbstractServerDefinitionWizard> i_contributions = new ArrayList<AbstractServerDefinitionWizard>();

	private List<IWizardPage[]> i_contributedPages = new ArrayList<IWizardPage[]>();

	/**
	 * @param type the kind of server definitions offered
	 * @param contributionId the contribution chosen at first, or null
	 */
	public ServerDefinitionWizard(int type, String contributionId)
	{
		i_type = type;
		i_contributionId = contributionId;
		setWindowTitle(Messages.getString("ServerDefinitionWizard.title")); //$NON-NLS-1$
		setForcePreviousAndNextButtons(true);
	}

	public void setManagementServer(ContentManagementServer server)
	{
		i_server = server;
	}

	public void addPages()
	{
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("ServerDefinitionWizard.error.folder")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				return i_server.getContentService().getServerConfigurationFolder();
			}
		};
		setParentFolder((AdaptableFolder) runnable.runSafely());

		List<String> names = new ArrayList<String>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT))
		{
			if (String.valueOf(i_type).equals(element.getAttribute("type"))) //$NON-NLS-1$
			{
				try
				{
					AbstractServerDefinitionWizard contribution = (AbstractServerDefinitionWizard) element.createExecutableExtension("class"); //$NON-NLS-1$
					contribution.setObjectType(element.getAttribute("id")); //$NON-NLS-1$
					int index = element.getAttribute("id").equals(i_contributionId) ? 0 : i_contributions.size(); //$NON-NLS-1$
					i_contributions.add(index, contribution);
					names.add(index, element.getAttribute("name")); //$NON-NLS-1$
				}
				catch (CoreException e)
				{
					c_logger.error("Unable to create the server definition wizard " + element.getAttribute("id"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		i_typePage = new WizardContributionTypeSelectionPage(TYPE_SELECTION_PAGE, names.toArray(new String[names.size()]));
		i_typePage.setTitle(Messages.getString("ServerDefinitionWizard.typePage.title")); //$NON-NLS-1$
		i_typePage.setDescription(Messages.getString("ServerDefinitionWizard.typePage.description")); //$NON-NLS-1$
		addPage(i_typePage);
		for (AbstractServerDefinitionWizard contribution : i_contributions)
		{
			IWizardPage[] pages = contribution.getWizardPages();
			for (IWizardPage page : pages)
			{
				addPage(page);
			}
			i_contributedPages.add(pages);
		}
	}

	/**
	 * @return the pages of the contribution chosen on the first page
	 */
	private IWizardPage[] getSelectedPages()
	{
		int index = i_typePage.getControl() != null ? i_typePage.getSelectedTypeIndex() : 0;
		return index >= 0 && index < i_contributedPages.size() ? i_contributedPages.get(index) : new IWizardPage[0];
	}

	public IWizardPage getNextPage(IWizardPage page)
	{
		List<IWizardPage> pages = new ArrayList<IWizardPage>();
		pages.add(i_typePage);
		pages.addAll(Arrays.asList(getSelectedPages()));
		int index = pages.indexOf(page);
		return index >= 0 && index + 1 < pages.size() ? pages.get(index + 1) : null;
	}

	public boolean canFinish()
	{
		if (isReadOnly() || i_contributions.isEmpty() || !i_typePage.isPageComplete())
		{
			return false;
		}
		for (IWizardPage page : getSelectedPages())
		{
			if (!page.isPageComplete())
			{
				return false;
			}
		}
		return true;
	}

	public boolean performFinish()
	{
		setCreatedObject(i_contributions.get(i_typePage.getSelectedTypeIndex()).performFinish());
		return getCreatedObject() != null;
	}
}
