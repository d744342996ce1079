package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The permissions of principals on a repository resource.
 */
public class AccessControlList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private java.util.List<Entry> i_entries = new java.util.ArrayList<Entry>();

	/** The entries, one per principal. */
	public java.util.List<Entry> getEntries() { return i_entries; }

	/**
	 * The permission of one principal on the resource: the highest it has, and whether it owns the
	 * resource.
	 */
	public static class Entry implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private com.qualara.security.schema.PrincipalInfo i_principal;
		private com.qualara.repository.schema.types.PermissionType i_maximumPermission;
		private boolean i_owner;

		public com.qualara.security.schema.PrincipalInfo getPrincipal() { return i_principal; }
		public void setPrincipal(com.qualara.security.schema.PrincipalInfo principal) { i_principal = principal; }
		public com.qualara.repository.schema.types.PermissionType getMaximumPermission() { return i_maximumPermission; }
		public void setMaximumPermission(com.qualara.repository.schema.types.PermissionType permission) { i_maximumPermission = permission; }
		public boolean isOwner() { return i_owner; }
		public void setOwner(boolean owner) { i_owner = owner; }
	}
}
