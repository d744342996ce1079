/*
 * Builds two viewers over repository data. The permissions viewer is a check box table. Its
 * private content provider copies the entries of an AccessControlList input into editable rows,
 * lets principals be added or removed, and builds a new list from the rows on request. Its label
 * provider shows each principal's display name and permission. The security provider combo fetches
 * the providers from the content service of the server given as input, and labels each provider by
 * its provider ID.
 */
package com.qualara.mgmt.content.ui.viewers;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.internal.Messages;
import com.qualara.repository.schema.AccessControlList;
import com.qualara.repository.schema.types.PermissionType;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.ProviderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Creates the viewers of repository content used by several dialogs and pages.
 */
public class ContentViewerFactory
{
	private static final Logger c_logger = Logger.getLogger(ContentViewerFactory.class);

	/**
	 * @return a check box table of output permissions, principal and permission columns; its input
	 *         is an AccessControlList, its content provider an IPermissionsContentProvider
	 */
	public static StructuredViewer createOutputPermissionsViewer(Composite parent, int style)
	{
		// FULL_SELECTION is added to whatever style the caller passes, so a click marks the whole
		// row.
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(parent, style | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] headings = { Messages.getString("ContentViewerFactory.column.principal"), //$NON-NLS-1$
			Messages.getString("ContentViewerFactory.column.permission") }; //$NON-NLS-1$
		for(String heading : headings)
		{
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(heading);
			column.setWidth(200);
		}
		viewer.setContentProvider(new PermissionsContentProvider());
		viewer.setLabelProvider(new PermissionsLabelProvider());
		return viewer;
	}

	/**
	 * @return a combo of the security providers of the server that is its input
	 */
	public static ComboViewer createSecurityProviderComboViewer(final Composite parent, int style)
	{
		ComboViewer viewer = new ComboViewer(parent, style);
		viewer.setContentProvider(new ArrayContentProvider()
		{
			// This runs whenever the viewer asks for its elements, such as on setInput or refresh,
			// and it calls the server each time with no caching. The input must be a
			// BaseManagementServer that offers the content service under this ID.
			public Object[] getElements(final Object server)
			{
				UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(parent.getShell(), c_logger,
					Messages.getString("ContentViewerFactory.error.providers")) //$NON-NLS-1$
				{
					protected Object run(IProgressMonitor monitor) throws Exception
					{
						return ((ContentService)((BaseManagementServer)server).getService("com.qualara.mgmt.content.core.contentService")).getSecurityProviders(); //$NON-NLS-1$
					}
				};
				Object[] providers = (Object[])runnable.runSafely();
				// A null result yields an empty combo rather than a null array.
				return providers != null ? providers : new Object[0];
			}
		});
		viewer.setLabelProvider(new LabelProvider()
		{
			public String getText(Object element)
			{
				return ((ProviderInfo)element).getProviderID();
			}
		});
		return viewer;
	}

	private static class PermissionsContentProvider implements IPermissionsContentProvider
	{
		private final List<PrincipalPermissions> i_rows = new ArrayList<PrincipalPermissions>();

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// Rows are rebuilt on each input change, and a null input leaves the table empty. Each
			// row gets a fresh entry, so editing a row does not change the input list.
			i_rows.clear();
			if(newInput != null)
			{
				for(AccessControlList.Entry entry : ((AccessControlList)newInput).getEntries())
				{
					i_rows.add(new PrincipalPermissions(entry.getPrincipal(), entry.getMaximumPermission(), entry.isOwner()));
				}
			}
		}

		public Object[] getElements(Object input)
		{
			// Returns the row objects themselves, so elements handed back to removePrincipals are
			// the same instances.
			return i_rows.toArray(new IPrincipalPermissions[i_rows.size()]);
		}

		public void addPrincipals(PrincipalInfo[] principals)
		{
			for(PrincipalInfo principal : principals)
			{
				boolean listed = false;
				for(PrincipalPermissions row : i_rows)
				{
					// A principal whose ID already has a row is skipped, so adding a duplicate has
					// no effect. New principals start with READ and are not owners.
					listed = listed || row.i_entry.getPrincipal().getID().equals(principal.getID());
				}
				if(!listed)
				{
					i_rows.add(new PrincipalPermissions(principal, PermissionType.READ, false));
				}
			}
		}

		public void removePrincipals(Object[] elements)
		{
			// Removal matches by equals, which PrincipalPermissions does not override. Only the
			// very row instances given out by getElements are removed.
			i_rows.removeAll(Arrays.asList(elements));
		}

		public AccessControlList getAccessControlList()
		{
			AccessControlList acl = new AccessControlList();
			for(PrincipalPermissions row : i_rows)
			{
				// The rows' own entries go into the new list, not copies, so later edits to a row
				// also change a list built earlier.
				acl.getEntries().add(row.i_entry);
			}
			return acl;
		}
	}

	/**
	 * A row of the permissions viewer, holding its own copy of an entry of the list.
	 */
	private static class PrincipalPermissions implements IPrincipalPermissions
	{
		/**
		 * Each row owns a new entry filled from the constructor, never one taken from the input
		 * list.
		 */
		private final AccessControlList.Entry i_entry = new AccessControlList.Entry();

		PrincipalPermissions(PrincipalInfo principal, PermissionType permission, boolean owner)
		{
			i_entry.setPrincipal(principal);
			i_entry.setMaximumPermission(permission);
			i_entry.setOwner(owner);
		}

		public String getDisplayName()
		{
			return i_entry.getPrincipal().getDisplayName();
		}

		public PermissionType getMaximumPermission()
		{
			return i_entry.getMaximumPermission();
		}

		public void setMaximumPermission(PermissionType permission)
		{
			i_entry.setMaximumPermission(permission);
		}

		public boolean isOwner()
		{
			return i_entry.isOwner();
		}

		public void setOwner(boolean owner)
		{
			i_entry.setOwner(owner);
		}
	}

	private static class PermissionsLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public String getColumnText(Object element, int column)
		{
			IPrincipalPermissions permissions = (IPrincipalPermissions)element;
			// Column 0 shows the principal's display name. Any other index shows the permission
			// through String.valueOf, which prints "null" when no permission is set.
			return column == 0 ? permissions.getDisplayName() : String.valueOf(permissions.getMaximumPermission());
		}

		public Image getColumnImage(Object element, int column)
		{
			return null;
		}
	}
}
