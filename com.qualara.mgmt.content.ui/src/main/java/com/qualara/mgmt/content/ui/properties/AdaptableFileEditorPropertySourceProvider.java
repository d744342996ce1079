/*
 * Builds a fresh property source each time the view asks about a non-text object, and that source
 * always describes the editor's current file rather than the object asked about. Each value is
 * read from the file when it is requested, so a changed input is reflected on the next request.
 * The source never reports a property as set and ignores writes.
 */
package com.qualara.mgmt.content.ui.properties;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Gives the Properties view the repository file open in an editor, whatever is selected in it:
 * title, path, MIME type, version marker and labels, read-only.
 */
public class AdaptableFileEditorPropertySourceProvider implements IPropertySourceProvider
{
	/**
	 * The order here is the order of the rows, and each id also forms a message key, e.g. "path"
	 * gives AdaptableFileEditorPropertySourceProvider.path.
	 */
	private static final String[] c_ids = { "title", "path", "mimeType", "marker", "labels" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private IEditorPart i_editor;

	public AdaptableFileEditorPropertySourceProvider(IEditorPart editor)
	{
		i_editor = editor;
	}

	public IPropertySource getPropertySource(Object object)
	{
		if (object == null || object instanceof String)
		{
			// a row's value: plain text, no rows below it
			return null;
		}
		// The input is read on every call, so after the editor's input is replaced the next source
		// describes the new file.
		IEditorInput input = i_editor.getEditorInput();
		// Inputs that are not repository files give no properties.
		return input instanceof IRepositoryFileEditorInput ? new FilePropertySource(((IRepositoryFileEditorInput) input).getFile()) : null;
	}

	private static class FilePropertySource implements IPropertySource
	{
		private AdaptableFile i_file;

		FilePropertySource(AdaptableFile file)
		{
			i_file = file;
		}

		public Object getEditableValue()
		{
			return i_file;
		}

		public IPropertyDescriptor[] getPropertyDescriptors()
		{
			IPropertyDescriptor[] descriptors = new IPropertyDescriptor[c_ids.length];
			for (int i = 0; i < c_ids.length; i++)
			{
				descriptors[i] = new PropertyDescriptor(c_ids[i], Messages.getString("AdaptableFileEditorPropertySourceProvider." + c_ids[i])); //$NON-NLS-1$
			}
			return descriptors;
		}

		public Object getPropertyValue(Object id)
		{
			if ("title".equals(id)) //$NON-NLS-1$
			{
				return i_file.getName();
			}
			if ("path".equals(id)) //$NON-NLS-1$
			{
				return i_file.getResourcePath().getValue();
			}
			if ("mimeType".equals(id)) //$NON-NLS-1$
			{
				return i_file.getMimeType().getValue();
			}
			// Only marker and labels depend on the version, so with no version both rows are
			// empty.
			if (i_file.getVersion() == null)
			{
				return null;
			}
			// Any other id is treated as labels, joined with a comma and space, e.g. labels A and
			// B show as "A, B".
			return "marker".equals(id) ? i_file.getVersion().getMarker() : String.join(", ", i_file.getVersion().getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public boolean isPropertySet(Object id)
		{
			// Answering false here and ignoring reset and set keeps every row read-only.
			return false;
		}

		public void resetPropertyValue(Object id)
		{
		}

		public void setPropertyValue(Object id, Object value)
		{
		}
	}
}
