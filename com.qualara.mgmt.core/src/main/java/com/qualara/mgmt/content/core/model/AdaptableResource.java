package com.qualara.mgmt.content.core.model;

import java.util.Objects;

import org.eclipse.core.runtime.PlatformObject;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.repository.schema.Resource;
import com.qualara.repository.schema.ResourceID;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.Title;
import com.qualara.repository.schema.Version;

/**
 * A repository object (folder, file, topic) of one server, wrapping its repository Resource. Its
 * parent is the folder holding it, the server for the root folder, or null until the content
 * service has filled the parent chain.
 */
public class AdaptableResource extends PlatformObject
{
	private final ContentManagementServer i_server;

	private Object i_parent;

	private final Resource i_resource;

	public AdaptableResource(ContentManagementServer server, Object parent, Resource resource)
	{
		i_server = server;
		i_parent = parent;
		i_resource = resource;
	}

	public Resource getResource()
	{
		return i_resource;
	}

	public ResourceID getResourceID()
	{
		return i_resource.getResourceID();
	}

	public ResourcePath getResourcePath()
	{
		return i_resource.getResourcePath();
	}

	public Title getTitle()
	{
		return i_resource.getTitle();
	}

	public String getName()
	{
		return getTitle().getValue();
	}

	/**
	 * @return the version (marker, labels, latest) this object stands for
	 */
	public Version getVersion()
	{
		return i_resource.getVersion();
	}

	public boolean getCanWrite()
	{
		return i_resource.getCanWrite();
	}

	public boolean getCanDelete()
	{
		return i_resource.getCanDelete();
	}

	public Object getParent()
	{
		return i_parent;
	}

	public void setParent(Object parent)
	{
		i_parent = parent;
	}

	public ContentManagementServer getContentManagementServer()
	{
		return i_server;
	}

	public BaseManagementServer getManagementServer()
	{
		return i_server;
	}

	public ContentService getContentService()
	{
		return i_server.getContentService();
	}

	/**
	 * The same repository object (same resource id) of the same server, in the same version.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
		{
			return false;
		}
		AdaptableResource resource = (AdaptableResource) other;
		return resource.i_server == i_server && getResourceID().getValue().equals(resource.getResourceID().getValue())
				&& Objects.equals(markerOf(this), markerOf(resource));
	}

	private static String markerOf(AdaptableResource resource)
	{
		return resource.getVersion() != null ? resource.getVersion().getMarker() : null;
	}

	@Override
	public int hashCode()
	{
		return getResourceID().getValue().hashCode();
	}
}
