package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.ContentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Browses the folders of the repository from a root (a server, whose root folder is shown, or a
 * folder, whose children are shown) and answers the path of the folder chosen. A variable folder
 * may be given: it shows, and is answered, as the variable (for example /${Job.Folder}), and an
 * initial path starting with the variable is read relative to it. Subclasses choose what the tree
 * shows (addFilters) and when OK is enabled (handleSelectionChanged).
 */
public class RepositoryFolderBrowseDialog extends Dialog
{
	private static final Logger c_logger = Logger.getLogger(RepositoryFolderBrowseDialog.class);

	private static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService"; //$NON-NLS-1$

	protected TreeViewer i_repositoryTree;

	private Object i_treeRoot;

	private String i_initialPath;

	private String i_variable;

	private Object i_variableFolder;

	private Object i_expandToFolderPath;

	private String i_path;

	public RepositoryFolderBrowseDialog(Shell parentShell, Object treeRoot, String initialPath)
	{
		this(parentShell, treeRoot, initialPath, null, null);
	}

	public RepositoryFolderBrowseDialog(Shell parentShell, Object treeRoot, String initialPath, String variable, Object variableFolder)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		i_treeRoot = treeRoot;
		i_initialPath = initialPath;
		i_variable = variable;
		i_variableFolder = variableFolder;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("RepositoryFolderBrowseDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		i_repositoryTree = new TreeViewer(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 350;
		gd.heightHint = 300;
		i_repositoryTree.getTree().setLayoutData(gd);
		i_repositoryTree.setContentProvider(new FolderContentProvider());
		i_repositoryTree.setLabelProvider(new FolderLabelProvider());
		addFilters();
		i_repositoryTree.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				handleSelectionChanged(event);
			}
		});
		i_repositoryTree.setInput(i_treeRoot);
		return composite;
	}

	/**
	 * Opens with the folder of the initial path selected and revealed.
	 */
	public void create()
	{
		super.create();
		Object expandTo = getExpandToFolderPath();
		if (expandTo instanceof TreePath)
		{
			i_repositoryTree.setSelection(new TreeSelection((TreePath) expandTo), true);
		}
		else
		{
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	/**
	 * Shows folders only.
	 */
	protected void addFilters()
	{
		i_repositoryTree.addFilter(new ViewerFilter()
		{
			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
				return element instanceof AdaptableFolder;
			}
		});
	}

	/**
	 * Enables OK when one folder is selected.
	 */
	protected void handleSelectionChanged(SelectionChangedEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null)
		{
			okButton.setEnabled(selection.size() == 1 && selection.getFirstElement() instanceof AdaptableFolder);
		}
	}

	public TreeViewer getViewer()
	{
		return i_repositoryTree;
	}

	/**
	 * @return the tree path (TreePath) down to the folder of the initial path, as far as it exists,
	 *         or the tree's root when none of it does
	 */
	public Object getExpandToFolderPath()
	{
		if (i_expandToFolderPath == null)
		{
			String target = i_initialPath != null ? i_initialPath : ""; //$NON-NLS-1$
			if (i_variable != null && target.startsWith(i_variable))
			{
				target = getPath(i_variableFolder) + target.substring(i_variable.length());
			}
			List<Object> segments = new ArrayList<Object>();
			ITreeContentProvider provider = (ITreeContentProvider) i_repositoryTree.getContentProvider();
			Object[] children = provider.getElements(i_treeRoot);
			for (int i = 0; i < children.length; i++)
			{
				String path = getPath(children[i]);
				if (target.equals(path) || target.startsWith(path.endsWith("/") ? path : path + "/")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					segments.add(children[i]);
					children = target.equals(path) ? new Object[0] : provider.getChildren(children[i]);
					i = -1;
				}
			}
			i_expandToFolderPath = segments.isEmpty() ? i_treeRoot : new TreePath(segments.toArray());
		}
		return i_expandToFolderPath;
	}

	protected void okPressed()
	{
		Object folder = ((IStructuredSelection) i_repositoryTree.getSelection()).getFirstElement();
		i_path = getPath(folder);
		if (i_variableFolder != null && i_path.equals(getPath(i_variableFolder)))
		{
			i_path = i_variable;
		}
		super.okPressed();
	}

	/**
	 * @return the repository path of the folder chosen with OK, or the variable for the variable
	 *         folder
	 */
	public String getPath()
	{
		return i_path;
	}

	private static String getPath(Object resource)
	{
		return ((AdaptableResource) resource).getResourcePath().getValue();
	}

	/**
	 * Children of a server: its root folder; of a folder: its folders and files.
	 */
	private class FolderContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object input)
		{
			return getChildren(input);
		}

		public Object[] getChildren(final Object parent)
		{
			UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getParentShell(), c_logger, Messages.getString("RepositoryFolderBrowseDialog.error")) //$NON-NLS-1$
			{
				protected Object run(IProgressMonitor monitor) throws Exception
				{
					if (parent instanceof BaseManagementServer)
					{
						ContentService service = (ContentService) ((BaseManagementServer) parent).getService(CONTENT_SERVICE);
						return new Object[] { service.getRootFolder() };
					}
					AdaptableFolder folder = (AdaptableFolder) parent;
					return folder.getContentService().getFolderChildren(folder);
				}
			};
			Object children = parent instanceof BaseManagementServer || parent instanceof AdaptableFolder ? runnable.runSafely() : null;
			return children != null ? (Object[]) children : new Object[0];
		}

		public Object getParent(Object element)
		{
			return element instanceof AdaptableResource ? ((AdaptableResource) element).getParent() : null;
		}

		public boolean hasChildren(Object element)
		{
			return element instanceof AdaptableFolder;
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	/**
	 * The last segment of the path ("/" for the root), or the variable for the variable folder.
	 */
	private class FolderLabelProvider extends LabelProvider
	{
		public String getText(Object element)
		{
			String path = getPath(element);
			if (i_variableFolder != null && path.equals(getPath(i_variableFolder)))
			{
				return i_variable;
			}
			return path.length() > 1 ? path.substring(path.lastIndexOf('/') + 1) : path;
		}

		public Image getImage(Object element)
		{
			return PlatformUI.getWorkbench().getSharedImages().getImage(element instanceof AdaptableFolder ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE);
		}
	}
}
