/*
 * Holds the one shared model. Servers added through addServer go into a copy-on-write list, and
 * each addition is announced to every listener as an ADD event whose source is the server. Other
 * code may send REMOVE or UPDATE events through fireManagementModelEvent.
 */
package com.qualara.mgmt.common.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's model: the one instance holds the server connections and tells its listeners of
 * servers added and of repository objects added, removed or updated.
 */
public class ManagementModel
{
	public static final int ADD = 1;

	public static final int REMOVE = 2;

	public static final int UPDATE = 3;

	public static final ManagementModel instance = new ManagementModel();

	private final List<BaseManagementServer> i_servers = new CopyOnWriteArrayList<BaseManagementServer>();

	private final List<IManagementModelListener> i_listeners = new CopyOnWriteArrayList<IManagementModelListener>();

	private ManagementModel()
	{
	}

	public List<BaseManagementServer> getServers()
	{
		return i_servers;
	}

	public void addServer(BaseManagementServer server)
	{
		i_servers.add(server);
		fireManagementModelEvent(new ManagementModelEvent(server, ADD));
	}

	public void addManagementModelListener(IManagementModelListener listener)
	{
		i_listeners.add(listener);
	}

	public void removeManagementModelListener(IManagementModelListener listener)
	{
		i_listeners.remove(listener);
	}

	public void fireManagementModelEvent(ManagementModelEvent event)
	{
		// The loop walks a snapshot, so listeners added or removed during delivery do not change
		// this pass. Events are delivered on the caller's thread.
		for (IManagementModelListener listener : i_listeners)
		{
			listener.managementModelEventOccurred(event);
		}
	}
}
