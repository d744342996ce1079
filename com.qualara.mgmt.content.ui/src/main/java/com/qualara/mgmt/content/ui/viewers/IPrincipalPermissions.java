package com.qualara.mgmt.content.ui.viewers;

import com.qualara.repository.schema.types.PermissionType;

/**
 * One row of a permissions viewer: a principal, the highest permission it has on a resource and
 * whether it owns the resource.
 */
public interface IPrincipalPermissions
{
	String getDisplayName();

	PermissionType getMaximumPermission();

	void setMaximumPermission(PermissionType permission);

	boolean isOwner();

	void setOwner(boolean owner);
}
