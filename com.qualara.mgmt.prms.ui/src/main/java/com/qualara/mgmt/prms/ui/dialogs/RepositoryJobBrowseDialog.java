/*
 * A resizable dialog that shows a sorted, job-filtered tree under the given root and records the
 * resource path of the job the user picks. getPath returns the path passed to the constructor
 * until the user selects exactly one AdaptableJob, and from then on it returns that job's resource
 * path value. Selecting several items or something other than a job leaves the recorded path
 * unchanged. The result is therefore the last single job selected, which is not always the current
 * selection.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.common.ui.viewers.ManagementServerTreeContentProvider;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.content.ui.viewers.ContentTreeSorter;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.viewers.ContentTreeJobFilter;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.WorkbenchLabelProvider;

@PRMSuiCopyright
public class RepositoryJobBrowseDialog extends ExtendedDialog
{
    private TreeViewer i_repositoryTree;
    private Object i_treeRoot;
    private String i_path;

    public RepositoryJobBrowseDialog(Shell parentShell, Object treeRoot, String path)
    {
        super(parentShell, true);
        i_treeRoot = treeRoot;
        i_path = path;
    }
    
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout());
        GridData gridData = new GridData(GridData.FILL_BOTH);
        area.setLayoutData(gridData);

        // SWT.MULTI allows several items to be selected, but handleSelectionChanged only records a
        // path for a single-item selection.
        i_repositoryTree = new TreeViewer(area,  SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        i_repositoryTree.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        i_repositoryTree.setContentProvider(new ManagementServerTreeContentProvider());
        i_repositoryTree.setLabelProvider(new WorkbenchLabelProvider());
        i_repositoryTree.setSorter(new ContentTreeSorter());
        i_repositoryTree.addFilter(new ContentTreeJobFilter());
        
        // A post-selection listener fires once the selection has settled, so quick keyboard moves
        // through the tree do not each update the path.
        i_repositoryTree.addPostSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                handleSelectionChanged(event);
            }
        });
        
        // The input is set after the providers, sorter and filter are in place, so the tree is
        // sorted and filtered from its first fill.
        i_repositoryTree.setInput(i_treeRoot);
        
        // This replaces the FILL_BOTH layout data set earlier on the tree. The tree now prefers a
        // 200 by 200 size and grows only horizontally.
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 200;
        data.widthHint = 200;
        i_repositoryTree.getTree().setLayoutData(data);

        return area;
    }
    
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("RepositoryJobBrowseDialog.title.selectJob"));
    }
    
    protected void handleSelectionChanged(SelectionChangedEvent event)
    {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Any other size, including an empty selection, keeps the previously recorded path.
        if (selection.size() == 1) {
          Object selected = selection.getFirstElement();
          if (selected instanceof AdaptableJob) 
          {
              String jobPath = ((AdaptableJob)selected).getResourcePath().getValue();
              i_path = jobPath;
          }
        }
    }
    
    /**
     * Nothing resets the path on cancel, so it reflects any job selected before the dialog was
     * closed.
     */
    public String getPath()
    {
        return i_path;
    }

    protected IDialogSettings getDialogSettings()
    {
        return ContentUIPlugin.getDefault().getDialogSettings();
    }
}
