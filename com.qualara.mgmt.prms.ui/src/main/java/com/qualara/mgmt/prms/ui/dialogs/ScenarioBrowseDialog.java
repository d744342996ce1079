/*
 * Lets the user pick one scenario file from a repository tree. The tree is limited by
 * ScenarioFileFilter, and the OK button is enabled only while exactly one file with the scenario
 * MIME type is selected. That file is remembered and returned by getScenario after the dialog
 * closes. OK starts disabled in create, and handleSelectionChanged updates it on each selection
 * change.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.dialogs.RepositoryFolderBrowseDialog;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.schema.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

/**
 * Browse dialog for a single PRMS scenario
 */
@PRMSuiCopyright
public class ScenarioBrowseDialog extends RepositoryFolderBrowseDialog
{
	/**
	 * Selected scenario
	 */
    private AdaptableFile i_scenario;

    /**
     * Constructor
     *
     * @param parentShell The parent shell
     */
	public ScenarioBrowseDialog(Shell parentShell, Object treeRoot)
	{
		super(parentShell, treeRoot, null);
	}

	protected void addFilters()
	{
		// This restricts the tree to scenario files and to folders that can hold content.
		i_repositoryTree.addFilter(new ScenarioFileFilter());
	}

	protected void handleSelectionChanged(SelectionChangedEvent event)
	{
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        boolean enableButton = false;
        // An empty selection or a multiple selection leaves OK disabled.
        if (selection.size() == 1)
        {
            Object selected = selection.getFirstElement();

            if (selected instanceof AdaptableFile)
            {
            	AdaptableFile adaptableFile = (AdaptableFile) selected;
            	File file = (File) adaptableFile.getResource();
            	// This is the same MIME type test that ScenarioFileFilter uses; only a file that
            	// matches is kept as the scenario.
            	String mimeType = file.getMimeType().getValue();
            	if (mimeType.equals("application/x-vnd.spss-scenario"))
            	{
                    i_scenario = adaptableFile;
                    enableButton = true;
            	}
            }
        }

        Button okButton = getButton(IDialogConstants.OK_ID);
        // getButton returns null until the button bar has been created.
        if (okButton != null)
        {
            okButton.setEnabled(enableButton);
        }
	}

	@Override
	public void create()
	{
		super.create();
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null)
		{
			// Nothing is selected when the dialog opens, so OK stays disabled until
			// handleSelectionChanged enables it.
			okButton.setEnabled(false);
		}
	}

    /**
     * @return the scenario
     */
    public AdaptableFile getScenario()
    {
        return this.i_scenario;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("ScenarioBrowseDialog.title")); //$NON-NLS-1$
    }
}
