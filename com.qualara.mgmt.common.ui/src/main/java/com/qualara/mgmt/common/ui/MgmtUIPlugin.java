package com.qualara.mgmt.common.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Activator of the client's common user interface bundle. Keeps the images of all the client's
 * bundles in one cache, keyed by bundle and path, and shows errors.
 */
public class MgmtUIPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.qualara.mgmt.common.ui"; //$NON-NLS-1$

	private static MgmtUIPlugin c_plugin;

	/** Disposed with the display. */
	private static ImageRegistry c_images;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		c_plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		c_plugin = null;
		super.stop(context);
	}

	public static MgmtUIPlugin getDefault()
	{
		return c_plugin;
	}

	public static ImageDescriptor getImageDescriptorFromCache(AbstractUIPlugin plugin, String path)
	{
		return getImageDescriptorFromCache(plugin.getBundle(), path);
	}

	public static Image getImageFromCache(AbstractUIPlugin plugin, String path)
	{
		return getImageFromCache(plugin.getBundle(), path);
	}

	/**
	 * @return the descriptor of the image at the path inside the bundle; the missing image
	 *         descriptor when there is no such file
	 */
	public static synchronized ImageDescriptor getImageDescriptorFromCache(Bundle bundle, String path)
	{
		String key = bundle.getSymbolicName() + '/' + path;
		if (c_images == null)
		{
			c_images = new ImageRegistry();
		}
		ImageDescriptor descriptor = c_images.getDescriptor(key);
		if (descriptor == null)
		{
			descriptor = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path(path), null));
			c_images.put(key, descriptor);
		}
		return descriptor;
	}

	/**
	 * @return the image at the path inside the bundle, shared: callers must not dispose it
	 */
	public static synchronized Image getImageFromCache(Bundle bundle, String path)
	{
		getImageDescriptorFromCache(bundle, path);
		return c_images.get(bundle.getSymbolicName() + '/' + path);
	}

	/**
	 * Shows the exception in an error dialog titled with the message, its stack trace under
	 * Details. An InvocationTargetException shows the exception it wraps.
	 */
	public static void displayError(Shell shell, String message, Exception e)
	{
		Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
		String text = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : cause.getClass().getName();
		ErrorDialog.openError(shell, message, null, new Status(IStatus.ERROR, PLUGIN_ID, text, cause));
	}
}
