package com.qualara.mgmt.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.content.core.service.PreferenceService;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.userpref.schema.Value;
import com.qualara.userpref.schema.ValueArray;
import com.qualara.userpref.schema.ValueRequest;
import com.qualara.userpref.schema.ValuesResponse;

/**
 * Stand-in for the server: its settings. Capabilities: the system property
 * com.qualara.mgmt.server.capabilities.USER, else the line USER of capabilities.properties in the
 * state folder, lists a user's capabilities (comma separated); a user listed nowhere, such as the
 * default user, holds every capability. Preferences: the system property
 * com.qualara.mgmt.server.preference.ID, else the line ID of preferences.properties (several
 * values comma separated), e.g. versionLabel/default=production. Notification subscriptions are
 * kept (nothing is mailed) in notifications.ser.
 */
public class SettingsServer extends StandInService implements CapabilitiesService, PreferenceService, NotificationService
{
	private static final String SETTING = "com.qualara.mgmt.server."; //$NON-NLS-1$

	private static String setting(String kind, String file, String key) throws IOException
	{
		String value = System.getProperty(SETTING + kind + "." + key); //$NON-NLS-1$
		File stored = new File(Repository.get().getStateFolder(), file);
		if (value == null && stored.exists())
		{
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(stored))
			{
				properties.load(in);
			}
			value = properties.getProperty(key);
		}
		return value;
	}

	@Override
	public boolean hasCapability(String user, String capability) throws IOException
	{
		String capabilities = setting("capabilities", "capabilities.properties", user); //$NON-NLS-1$ //$NON-NLS-2$
		return capabilities == null || Repository.split(capabilities).contains(capability);
	}

	@Override
	public ValuesResponse getPreferences(ValueRequest request) throws IOException
	{
		ValueArray values = new ValueArray();
		for (String content : Repository.split(setting("preference", "preferences.properties", request.getDefID()))) //$NON-NLS-1$ //$NON-NLS-2$
		{
			Value value = new Value();
			value.setContent(content);
			values.addValue(value);
		}
		ValuesResponse response = new ValuesResponse();
		response.setValueArray(values);
		return response;
	}

	private static File subscriptionsFile()
	{
		return new File(Repository.get().getStateFolder(), "notifications.ser"); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	private static Map<String, List<Subscription>> readSubscriptions() throws IOException
	{
		File file = subscriptionsFile();
		if (!file.exists())
		{
			return new HashMap<String, List<Subscription>>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (Map<String, List<Subscription>>)in.readObject();
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public synchronized List<Subscription> getSubscriptions(String resourceId) throws IOException
	{
		List<Subscription> subscriptions = readSubscriptions().get(resourceId);
		return subscriptions != null ? subscriptions : new ArrayList<Subscription>();
	}

	@Override
	public synchronized void updateSubscriptions(String resourceId, int notificationType, List<Subscription> subscriptions) throws IOException
	{
		Map<String, List<Subscription>> all = readSubscriptions();
		List<Subscription> kept = new ArrayList<Subscription>();
		for (Subscription subscription : getSubscriptions(resourceId))
		{
			if (subscription.getNotificationType() != notificationType)
			{
				kept.add(subscription);
			}
		}
		kept.addAll(subscriptions);
		all.put(resourceId, kept);
		try (OutputStream out = new FileOutputStream(subscriptionsFile()); ObjectOutputStream objects = new ObjectOutputStream(out))
		{
			objects.writeObject(all);
		}
	}
}
