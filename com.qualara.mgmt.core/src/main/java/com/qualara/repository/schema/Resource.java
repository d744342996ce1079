/*
 * Holds the fields common to repository resources: ID, path, title and version, plus flags saying
 * whether the resource can be written and deleted. File extends it with a MIME type.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * A repository resource.
 */
public class Resource implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ResourceID i_resourceID;
	private ResourcePath i_resourcePath;
	private Title i_title;
	private Version i_version;
	/**
	 * Both permission flags are primitives, so they read false until set.
	 */
	private boolean i_canWrite;
	private boolean i_canDelete;

	public ResourceID getResourceID() { return i_resourceID; }
	public void setResourceID(ResourceID resourceID) { i_resourceID = resourceID; }
	public ResourcePath getResourcePath() { return i_resourcePath; }
	public void setResourcePath(ResourcePath resourcePath) { i_resourcePath = resourcePath; }
	public Title getTitle() { return i_title; }
	public void setTitle(Title title) { i_title = title; }
	public Version getVersion() { return i_version; }
	public void setVersion(Version version) { i_version = version; }
	public boolean getCanWrite() { return i_canWrite; }
	public void setCanWrite(boolean canWrite) { i_canWrite = canWrite; }
	public boolean getCanDelete() { return i_canDelete; }
	public void setCanDelete(boolean canDelete) { i_canDelete = canDelete; }
}
