package com.qualara.mgmt.prms.ui;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.Hashtable;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.FrameworkWiring;
import org.osgi.resource.Requirement;

import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;

/**
 * The client as the tests see it, without OSGi: an extension registry made of the client's
 * plugin.xml files (the server stand-in's included), the UI activators started on stand-in
 * bundles that read their files from the class path, a repository in a fresh folder and one
 * server connection in the model.
 */
public final class TestClient
{
	public static final String USER = "admin";

	/** The dialog settings of every plug-in: the workbench's settings store needs OSGi. */
	public static final IDialogSettings SETTINGS = new DialogSettings("test");

	private static ContentManagementServer c_server;

	/** The stand-in bundles by name. */
	private static final Map<String, Bundle> c_bundles = new HashMap<String, Bundle>();

	private TestClient()
	{
	}

	/**
	 * @return the connection to the stand-in server, set up on first use
	 */
	public static synchronized ContentManagementServer server() throws Exception
	{
		if (c_server == null)
		{
			File data = Files.createTempDirectory("repository").toFile();
			System.setProperty("com.qualara.mgmt.server.data", data.getPath());
			IExtensionRegistry registry = registry();
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
			Display.getDefault();
			start(new MgmtUIPlugin()
			{
				public IDialogSettings getDialogSettings()
				{
					return SETTINGS;
				}
			}, "com.qualara.mgmt.common.ui");
			start(new ContentUIPlugin()
			{
				public IDialogSettings getDialogSettings()
				{
					return SETTINGS;
				}
			}, "com.qualara.mgmt.content.ui");
			start(new PrmsUIPlugin()
			{
				public IDialogSettings getDialogSettings()
				{
					return SETTINGS;
				}
			}, "com.qualara.mgmt.prms.ui");
			c_server = new ContentManagementServer("localhost", "localhost", USER);
			ManagementModel.instance.addServer(c_server);
		}
		return c_server;
	}

	/**
	 * @return the repository's data folder: files put there by hand are repository files
	 */
	public static File data() throws Exception
	{
		server();
		return new File(System.getProperty("com.qualara.mgmt.server.data"));
	}

	public static ContentService content() throws Exception
	{
		return server().getContentService();
	}

	/**
	 * @return the repository folder of that name under the root, made on disk when missing
	 */
	public static AdaptableFolder folder(String name) throws Exception
	{
		new File(data(), name).mkdirs();
		for (AdaptableResource resource : content().getFolderChildren(content().getRootFolder()))
		{
			if (resource instanceof AdaptableFolder && name.equals(resource.getName()))
			{
				return (AdaptableFolder) resource;
			}
		}
		throw new IllegalStateException("no folder " + name);
	}

	/**
	 * Runs the opener, which opens a modal dialog, and hands the dialog's shell to the driver once it
	 * shows. A driver that fails, or a dialog that never shows within 10 s, closes what opened
	 * and fails the test instead of leaving it waiting.
	 */
	public static void answer(Runnable opener, Consumer<Shell> driver)
	{
		Display display = Display.getDefault();
		Set<Shell> before = new HashSet<Shell>(Arrays.asList(display.getShells()));
		long deadline = System.currentTimeMillis() + 10000;
		Throwable[] failure = new Throwable[1];
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells())
			{
				if (!before.contains(shell) && shell.isVisible())
				{
					try
					{
						driver.accept(shell);
					}
					catch (Throwable t)
					{
						failure[0] = t;
						shell.close();
					}
					return;
				}
			}
			if (System.currentTimeMillis() < deadline)
			{
				display.timerExec(50, poll[0]);
			}
			else
			{
				failure[0] = new AssertionError("no dialog showed");
			}
		};
		display.timerExec(50, poll[0]);
		opener.run();
		if (failure[0] != null)
		{
			throw new AssertionError(failure[0]);
		}
	}

	/**
	 * Runs the work with the platform running on the stand-in bundles, so that Platform.getBundle
	 * answers them, as the palette's step icons need.
	 */
	public static void withBundles(Runnable work) throws Exception
	{
		Bundle bundle = c_bundles.get("com.qualara.mgmt.prms.ui");
		FrameworkWiring wiring = (FrameworkWiring) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { FrameworkWiring.class }, (proxy, method, args) -> {
			String name = ((Requirement) args[0]).getDirectives().get("filter").replaceAll(".*=|\\)", "");
			BundleRevision revision = (BundleRevision) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { BundleRevision.class },
					(p, m, a) -> c_bundles.get(name));
			return List.of((BundleCapability) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { BundleCapability.class }, (p, m, a) -> revision));
		});
		platform(Boolean.TRUE, bundle.getBundleContext(), wiring);
		try
		{
			work.run();
		}
		finally
		{
			platform(Boolean.FALSE, null, null);
		}
	}

	private static void platform(Object... values) throws Exception
	{
		String[] fields = { "initialized", "context", "fwkWiring" };
		for (int i = 0; i < fields.length; i++)
		{
			java.lang.reflect.Field field = InternalPlatform.class.getDeclaredField(fields[i]);
			field.setAccessible(true);
			field.set(InternalPlatform.getDefault(), values[i]);
		}
	}

	private static IExtensionRegistry registry() throws Exception
	{
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// the platform's adapters point, so that the client's adapter factories register as under OSGi
		registry.addContribution(new java.io.ByteArrayInputStream("<plugin><extension-point id=\"adapters\" name=\"adapters\"/></plugin>".getBytes()),
				ContributorFactorySimple.createContributor("org.eclipse.core.runtime"), false, "adapters", null, token);
		for (URL url : Collections.list(TestClient.class.getClassLoader().getResources("plugin.xml")))
		{
			String name = bundleName(url);
			if (name.startsWith("com.qualara."))
			{
				try (InputStream in = url.openStream())
				{
					registry.addContribution(in, ContributorFactorySimple.createContributor(name), false, url.toString(), null, token);
				}
			}
		}
		for (IConfigurationElement factory : registry.getConfigurationElementsFor("org.eclipse.core.runtime.adapters"))
		{
			AdapterManager.getDefault().registerAdapters((IAdapterFactory) factory.createExecutableExtension("class"), Class.forName(factory.getAttribute("adaptableType")));
		}
		return registry;
	}

	/** The symbolic name from the manifest beside the plugin.xml (a jar, or a module's target/classes). */
	private static String bundleName(URL pluginXml) throws Exception
	{
		Manifest manifest;
		if ("jar".equals(pluginXml.getProtocol()))
		{
			manifest = ((JarURLConnection) pluginXml.openConnection()).getManifest();
		}
		else
		{
			File module = new File(pluginXml.toURI()).getParentFile().getParentFile().getParentFile();
			try (InputStream in = new java.io.FileInputStream(new File(module, "META-INF/MANIFEST.MF")))
			{
				manifest = new Manifest(in);
			}
		}
		String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		return name == null ? "" : name.split(";")[0].trim();
	}

	/** Starts an activator on a bundle that answers its name and finds its entries on the class path. */
	private static void start(AbstractUIPlugin plugin, String name) throws Exception
	{
		BundleContext[] context = new BundleContext[1];
		Bundle bundle = (Bundle) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { Bundle.class }, (proxy, method, args) -> {
			switch (method.getName())
			{
				case "getSymbolicName":
					return name;
				case "getEntry":
				case "getResource":
					return plugin.getClass().getClassLoader().getResource(((String) args[0]).replaceFirst("^/", ""));
				case "getHeaders":
					return new Hashtable<String, String>();
				case "getBundleContext":
					return context[0];
				case "getState":
					return Bundle.ACTIVE;
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == long.class ? 0L : method.getReturnType() == int.class ? 0 : null;
			}
		});
		context[0] = (BundleContext) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { BundleContext.class },
				(proxy, method, args) -> "getBundle".equals(method.getName()) ? bundle : null);
		c_bundles.put(name, bundle);
		plugin.start(context[0]);
	}
}
