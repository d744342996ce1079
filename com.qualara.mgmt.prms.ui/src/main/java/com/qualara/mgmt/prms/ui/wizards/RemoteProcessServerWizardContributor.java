/*
 * Supplies the one parameters page for a remote process server definition inside a content wizard.
 * On finish it either creates a new definition or updates an existing one, using the page's host,
 * port and SSL values. setEditObject picks the mode: a null edit object means create, and a
 * RemoteProcessServerDefinition means update. getWizardPages must run before performFinish,
 * because the private helpers reach the enclosing wizard through the page field. Both paths run
 * through runSafely on UIExceptionHandlingRunnable subclasses, which are given the shell, the
 * class logger and a localized error message.
 */
package com.qualara.mgmt.prms.ui.wizards;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.WizardContributionTypeSelectionPage;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.wizards.AbstractServerDefinitionWizard;
import com.qualara.mgmt.content.ui.wizards.ContentWizardContributionWizard;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.schema.File;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation delegate for the Remote Process Server 'Wizard' contribution.
 * The Wizard Contribution implementation is provided as a type of pseudo-wizard
 * to provide context for the editing of server parameters.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class RemoteProcessServerWizardContributor extends AbstractServerDefinitionWizard {
    private static Logger c_logger = Logger.getLogger(RemoteProcessServerWizardContributor.class);

    /**
     * A new page is created on each getWizardPages call, and the helpers reach the wizard through
     * this field, so it must be set before any of them runs.
     */
    private RemoteProcessServerParametersPage i_contributedPage;
    /**
     * Null while creating; otherwise the definition being edited, and it is passed to the page
     * whenever either one is set.
     */
    private RemoteProcessServerDefinition i_editObject;

    /**
     * Create path: builds a definition for the parent folder's server from an empty repository
     * File, initialises it, copies in the page values and passes it to createNew under the name
     * from the type-selection page.
     */
    private class CreateNewServerDefinition extends UIExceptionHandlingRunnable {

        public CreateNewServerDefinition(Shell shell) {
            super(shell, c_logger, Messages.getString("RemoteProcessServerWizardContributor.error.message.creating_remote_process_server")); //$NON-NLS-1$
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            String serverName = getNewServerName();
            AdaptableFolder parentFolder = getParentFolder();
            ContentManagementServer server = parentFolder.getContentManagementServer();
            File tempFile = new File();
            RemoteProcessServerDefinition serverDefinition = new RemoteProcessServerDefinition(server, parentFolder, tempFile);

            serverDefinition.initializeNewServerDefinition();

            // update the definition
            serverDefinition.setHost(i_contributedPage.getHostName().trim());
            serverDefinition.setPort(i_contributedPage.getPort());
            serverDefinition.setSSL(i_contributedPage.isSecure());
            boolean success = createNew(i_shell, serverDefinition, serverName);

            // Null marks a failed create; otherwise the new definition becomes the finish result.
            return success ? serverDefinition : null;
        }
    }

    /**
     * Update path: writes the page values onto the existing definition and saves it.
     */
    private class UpdateServerDefinition extends UIExceptionHandlingRunnable {

        public UpdateServerDefinition(Shell shell) {
            super(shell, c_logger, Messages.getString("RemoteProcessServerWizardContributor.error.message.updating_remote_process_server")); //$NON-NLS-1$
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception {
            // update server parameters
            i_editObject.setHost(i_contributedPage.getHostName().trim());
            i_editObject.setPort(i_contributedPage.getPort());
            i_editObject.setSSL(i_contributedPage.isSecure());

            // save the updated information
            i_editObject.save();

            // Reached only if save returned without throwing.
            return Boolean.TRUE;
        }
    }

    @Override
    public IWizardPage[] getWizardPages() {
        i_contributedPage = new RemoteProcessServerParametersPage();

        // Passes the current edit object to the new page, which is null in create mode.
        i_contributedPage.setEditObject(i_editObject);
        return new IWizardPage[] { i_contributedPage };
    }

    @Override
    public Object performFinish() {
        IWizard wizard = getWizard();
        IWizardContainer container = wizard.getContainer();
        Shell shell = container.getShell();
        // A null edit object selects create; any set edit object selects update.
        UIExceptionHandlingRunnable runnable = i_editObject == null ? new CreateNewServerDefinition(shell) : new UpdateServerDefinition(shell);

        return runnable.runSafely();

    }

    @Override
    public void setEditObject(Object object) {
        // Objects of any other type are ignored, and the previous edit object stays in place.
        if (object == null || object instanceof RemoteProcessServerDefinition) {
            i_editObject = (RemoteProcessServerDefinition) object;
            // The page may not exist yet, in which case getWizardPages passes the object to it
            // later.
            if (i_contributedPage != null) {
                i_contributedPage.setEditObject(i_editObject);
            }
        }
    }

    /**
     * The identifier is not used, because this contributor handles a single server type.
     */
    @Override
    public void setObjectType(String identifier) {
        // nothing to do
    }

    private AdaptableFolder getParentFolder() {
        return getWizard().getParentFolder();
    }

    private String getNewServerName() {
        // Reads the name entered on the page registered under this ID; a page of another type
        // there makes the cast throw ClassCastException.
        WizardContributionTypeSelectionPage page = (WizardContributionTypeSelectionPage) getWizard().getPage("server.type_selection"); //$NON-NLS-1$
        return page.getSpecifiedName();
    }

    private ContentWizardContributionWizard getWizard() {
        // Throws NullPointerException if called before getWizardPages has created the page.
        return (ContentWizardContributionWizard) i_contributedPage.getWizard();
    }
}
