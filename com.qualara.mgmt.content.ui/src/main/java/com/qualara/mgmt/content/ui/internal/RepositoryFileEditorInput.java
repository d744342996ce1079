package com.qualara.mgmt.content.ui.internal;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input of a repository file. Two inputs are equal when their files are. For an editor
 * outside the workbench the file is copied to a temporary local file (getPath).
 */
public class RepositoryFileEditorInput implements IRepositoryFileEditorInput, IPathEditorInput
{
	private static final Logger c_logger = Logger.getLogger(RepositoryFileEditorInput.class);

	/** Shows a failure of the local copy. */
	private final Shell i_shell;

	private final AdaptableFile i_file;

	/** The local copy, made on first use. */
	private IPath i_localCopy;

	public RepositoryFileEditorInput(Shell shell, AdaptableFile file)
	{
		i_shell = shell;
		i_file = file;
	}

	public AdaptableFile getFile()
	{
		return i_file;
	}

	public boolean exists()
	{
		return true;
	}

	public String getName()
	{
		return i_file.getTitle().getValue();
	}

	public String getToolTipText()
	{
		return i_file.getResourcePath().getValue();
	}

	public ImageDescriptor getImageDescriptor()
	{
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(getName());
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	/**
	 * @return a local copy of the file, null when it cannot be made
	 */
	public IPath getPath()
	{
		if(i_localCopy != null)
		{
			return i_localCopy;
		}
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(i_shell, c_logger,
			Messages.getString("RepositoryFileEditorInput.error.localCopy")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				File folder = File.createTempFile("repository", ""); //$NON-NLS-1$ //$NON-NLS-2$
				folder.delete();
				folder.mkdirs();
				File copy = new File(folder, getName());
				i_file.getContentService().makeLocalCopy(i_file, copy);
				copy.deleteOnExit();
				folder.deleteOnExit();
				return new Path(copy.getAbsolutePath());
			}
		};
		i_localCopy = (IPath)runnable.runSafely();
		return i_localCopy;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		if(adapter.isInstance(i_file))
		{
			return adapter.cast(i_file);
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public boolean equals(Object object)
	{
		return object instanceof RepositoryFileEditorInput && i_file.equals(((RepositoryFileEditorInput)object).i_file);
	}

	public int hashCode()
	{
		return i_file.hashCode();
	}
}
