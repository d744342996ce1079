/*
 * Adapts the repository model so workbench trees, labels and action enablement can show it. A
 * server's children come from its content service as a single root folder, and a folder's children
 * come from the service of the folder's own server; both go through the shared getChildren, which
 * turns a failure into an empty array. Every object also gets the capability filter, so menu
 * contributions can test userHasCapability on servers and resources alike.
 */
package com.qualara.mgmt.content.ui.internal;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.adapters.AbstractWorkbenchAdapterFactory;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.ContentService;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

/**
 * Adapts the repository model for the workbench: IWorkbenchAdapter gives labels, icons and the
 * tree server &gt; root folder &gt; folders &gt; files; IActionFilter answers the attribute
 * userHasCapability from the capabilities service of the object's server.
 */
public class ContentAdapterFactory extends AbstractWorkbenchAdapterFactory
{
	private static final Logger c_logger = Logger.getLogger(ContentAdapterFactory.class);

	private static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService"; //$NON-NLS-1$

	public ContentAdapterFactory()
	{
		// Because the filter is mapped to Object, it is offered for any adaptable; the filter
		// itself treats non-resources as servers.
		super(new ClassAdapterMapping[] {
			new ClassAdapterMapping(AdaptableFolder.class, IWorkbenchAdapter.class, new FolderAdapter()),
			new ClassAdapterMapping(AdaptableFile.class, IWorkbenchAdapter.class, new FileAdapter()),
			new ClassAdapterMapping(BaseManagementServer.class, IWorkbenchAdapter.class, new ServerAdapter()),
			new ClassAdapterMapping(Object.class, IActionFilter.class, new CapabilityActionFilter()) });
	}

	/**
	 * @return the children, none when the server fails (the failure is shown)
	 */
	static Object[] getChildren(final BaseManagementServer server, final AdaptableFolder folder)
	{
		// The error dialog's parent is the active shell of the calling thread's display, so this
		// runs in the user interface thread.
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(Display.getCurrent().getActiveShell(), c_logger,
			Messages.getString("ContentAdapterFactory.error.children")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				ContentService service = (ContentService)server.getService(CONTENT_SERVICE);
				// A null folder means the server level: its one child is the root folder, wrapped
				// in a one-element array.
				return folder == null ? new Object[] { service.getRootFolder() } : service.getFolderChildren(folder);
			}
		};
		Object[] children = (Object[])runnable.runSafely();
		// Any null from runSafely becomes an empty array, so the viewer always receives an array.
		return children != null ? children : new Object[0];
	}

	private static class ResourceAdapter extends WorkbenchAdapter
	{
		public String getLabel(Object object)
		{
			// The title's value is both the label and, for files, the name used to pick an icon.
			return ((AdaptableResource)object).getTitle().getValue();
		}

		public Object getParent(Object object)
		{
			// Servers use the default WorkbenchAdapter parent, so a root folder's parent is
			// whatever its resource reports.
			return ((AdaptableResource)object).getParent();
		}
	}

	private static class FolderAdapter extends ResourceAdapter
	{
		public Object[] getChildren(Object object)
		{
			AdaptableFolder folder = (AdaptableFolder)object;
			// Children are fetched through the server the folder belongs to.
			return ContentAdapterFactory.getChildren(folder.getManagementServer(), folder);
		}

		public ImageDescriptor getImageDescriptor(Object object)
		{
			return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
		}
	}

	private static class FileAdapter extends ResourceAdapter
	{
		public ImageDescriptor getImageDescriptor(Object object)
		{
			// The editor registry chooses the icon from the label as a file name, so the extension
			// in the title decides the icon.
			return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(getLabel(object));
		}
	}

	private static class ServerAdapter extends WorkbenchAdapter
	{
		public String getLabel(Object object)
		{
			return ((BaseManagementServer)object).getName();
		}

		public Object[] getChildren(Object object)
		{
			// Passing no folder asks for the root folder only.
			return ContentAdapterFactory.getChildren((BaseManagementServer)object, null);
		}

		public ImageDescriptor getImageDescriptor(Object object)
		{
			return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}

	private static class CapabilityActionFilter implements IActionFilter
	{
		public boolean testAttribute(Object target, String name, String value)
		{
			// Only this attribute is answered; any other name tests false.
			if(!"userHasCapability".equals(name)) //$NON-NLS-1$
			{
				return false;
			}
			// A resource is checked against its own server; any other target is taken to be the
			// server itself.
			BaseManagementServer server = target instanceof AdaptableResource
				? ((AdaptableResource)target).getManagementServer() : (BaseManagementServer)target;
			try
			{
				CapabilitiesService service = (CapabilitiesService)server.getService("com.qualara.mgmt.content.core.capabilitiesService"); //$NON-NLS-1$
				// The attribute value is the capability name, checked for the user logged in to
				// that server.
				return service.hasCapability(server.getUser(), value);
			}
			catch(Exception e)
			{
				// On failure the capability is logged and the test answers false rather than
				// propagating the exception.
				c_logger.error("Cannot check capability " + value, e); //$NON-NLS-1$
				return false;
			}
		}
	}
}
