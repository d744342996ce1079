package com.qualara.repository.schema.types;

/**
 * A permission on a repository resource, from the lowest to the highest.
 */
public enum PermissionType
{
	READ, WRITE, DELETE, MODIFY_ACL;
}
