/*
 * Shows one table row for each version that the file's content service returns, with its labels
 * and marker, and records the selected row when OK is pressed or a row is double-clicked. OK
 * starts disabled and then follows the selection, and a null lookup result leaves the table empty.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lists the versions of a repository file (labels and marker) and lets the user pick one;
 * getSelectedVersion answers it after OK, else null.
 */
public class VersionSelectionDialog extends Dialog
{
	private static final Logger c_logger = Logger.getLogger(VersionSelectionDialog.class);

	private AdaptableFile i_file;

	private TableViewer i_viewer;

	private AdaptableFile i_selectedVersion;

	public VersionSelectionDialog(Shell parentShell, AdaptableFile file)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		i_file = file;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// The file name is the substitution in the title text.
		newShell.setText(Messages.getString("VersionSelectionDialog.title", new Object[] { i_file.getName() })); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		i_viewer = new TableViewer(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		gd.heightHint = 250;
		i_viewer.getTable().setLayoutData(gd);
		i_viewer.getTable().setHeaderVisible(true);
		// Message keys of the two column headers, in the order of column indexes 0 and 1 in the
		// label provider.
		String[] columns = { "VersionSelectionDialog.labels", "VersionSelectionDialog.marker" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (String column : columns)
		{
			TableColumn tableColumn = new TableColumn(i_viewer.getTable(), SWT.LEFT);
			tableColumn.setText(Messages.getString(column));
			tableColumn.setWidth(200);
		}
		i_viewer.setContentProvider(ArrayContentProvider.getInstance());
		i_viewer.setLabelProvider(new VersionLabelProvider());
		i_viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// OK follows whether a row is selected; the table allows a single selection only.
				getButton(IDialogConstants.OK_ID).setEnabled(!event.getSelection().isEmpty());
			}
		});
		i_viewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				// Double-click goes through the same okPressed, so with no selection it does
				// nothing.
				okPressed();
			}
		});
		// The lookup runs through the exception-handling runnable while the area is built, so the
		// versions are read once each time the dialog is created.
		UIExceptionHandlingRunnable versionFinder = new UIExceptionHandlingRunnable(getParentShell(), c_logger, Messages.getString("VersionSelectionDialog.error")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				return i_file.getContentService().getAllVersions(i_file);
			}
		};
		Object versions = versionFinder.runSafely();
		// A null result becomes an empty array, so the table always gets an input.
		i_viewer.setInput(versions != null ? versions : new AdaptableFile[0]);
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// Disabled here because no row is selected when the dialog opens; the OK button exists
		// only once the superclass has created it.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	protected void okPressed()
	{
		// Recorded before closing; with no selection the field is set to null and the dialog stays
		// open.
		i_selectedVersion = (AdaptableFile) ((IStructuredSelection) i_viewer.getSelection()).getFirstElement();
		if (i_selectedVersion != null)
		{
			super.okPressed();
		}
	}

	public AdaptableFile getSelectedVersion()
	{
		return i_selectedVersion;
	}

	private static class VersionLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			AdaptableFile version = (AdaptableFile) element;
			// Column 0 joins all the labels with ", ", so labels A and B give "A, B"; any other
			// column shows the marker.
			return columnIndex == 0 ? String.join(", ", version.getVersion().getLabel()) : version.getVersion().getMarker(); //$NON-NLS-1$
		}
	}
}
