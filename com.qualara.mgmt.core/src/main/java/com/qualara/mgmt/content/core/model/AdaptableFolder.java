package com.qualara.mgmt.content.core.model;

import javax.xml.rpc.ServiceException;

import com.qualara.repository.RepositoryException;
import com.qualara.repository.schema.Resource;
import com.qualara.repository.schema.types.HierarchyType;

/**
 * A repository folder; its children are loaded through the content service.
 */
public class AdaptableFolder extends AdaptableResource
{
	public AdaptableFolder(ContentManagementServer server, Object parent, Resource folder)
	{
		super(server, parent, folder);
	}

	public Resource getFolder()
	{
		return getResource();
	}

	/**
	 * @return whether the folder holds content (files and jobs), as opposed to definitions such as
	 *         servers or message domains
	 */
	public boolean isContentCapable()
	{
		return getResourcePath().getHierarchyType() == HierarchyType.FOLDER;
	}

	public AdaptableResource[] getChildren() throws RepositoryException, ServiceException
	{
		return getContentService().getFolderChildren(this);
	}
}
