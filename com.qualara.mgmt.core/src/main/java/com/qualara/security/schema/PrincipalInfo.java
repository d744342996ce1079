/*
 * Carries one security principal's identity: an ID, a display name, a type name, a principal type,
 * and separate user and group flags.
 */
package com.qualara.security.schema;

import com.qualara.security.schema.types.PrincipalType;

import java.io.Serializable;

/**
 * A security principal (user or group) as given to permissions.
 */
public class PrincipalInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_ID;
	private String i_displayName;
	private String i_typeName;
	private PrincipalType i_principalType;
	/**
	 * Set independently of i_principalType and of each other. No setter here updates another
	 * field, so a caller that changes the principal type also has to set these two flags to match
	 * it.
	 */
	private boolean i_isUser;
	private boolean i_isGroup;

	public String getID() { return i_ID; }
	public void setID(String id) { i_ID = id; }
	public String getDisplayName() { return i_displayName; }
	public void setDisplayName(String displayName) { i_displayName = displayName; }
	public String getTypeName() { return i_typeName; }
	public void setTypeName(String typeName) { i_typeName = typeName; }
	public PrincipalType getPrincipalType() { return i_principalType; }
	public void setPrincipalType(PrincipalType principalType) { i_principalType = principalType; }
	public boolean getIsUser() { return i_isUser; }
	public void setIsUser(boolean isUser) { i_isUser = isUser; }
	public boolean getIsGroup() { return i_isGroup; }
	public void setIsGroup(boolean isGroup) { i_isGroup = isGroup; }
}
