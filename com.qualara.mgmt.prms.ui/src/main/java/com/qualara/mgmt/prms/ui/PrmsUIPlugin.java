package com.qualara.mgmt.prms.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the job-scheduling plug-in: the shared instance, its dialog settings and the
 * namespace of its extension points.
 */
public class PrmsUIPlugin extends AbstractUIPlugin
{
	private static PrmsUIPlugin c_plugin;

	public void start( BundleContext context ) throws Exception
	{
		super.start(context);
		c_plugin = this;
	}

	public void stop( BundleContext context ) throws Exception
	{
		c_plugin = null;
		super.stop(context);
	}

	public static PrmsUIPlugin getDefault()
	{
		return c_plugin;
	}
}
