package com.qualara.mgmt.content.ui.viewers;

import com.qualara.repository.schema.AccessControlList;
import com.qualara.security.schema.PrincipalInfo;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of a permissions viewer whose input is an AccessControlList: getElements answers an
 * IPrincipalPermissions[], one per principal, edited apart from the input until
 * getAccessControlList.
 */
public interface IPermissionsContentProvider extends IStructuredContentProvider
{
	/**
	 * Adds the principals not yet listed, with permission to read.
	 */
	void addPrincipals(PrincipalInfo[] principals);

	/**
	 * Removes the given elements.
	 */
	void removePrincipals(Object[] elements);

	/**
	 * @return a new list of the permissions as edited
	 */
	AccessControlList getAccessControlList();
}
