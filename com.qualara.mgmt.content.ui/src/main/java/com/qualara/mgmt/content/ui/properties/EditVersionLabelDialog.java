package com.qualara.mgmt.content.ui.properties;

import com.qualara.repository.schema.SecureLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Chooses the version labels to apply: the known labels as check boxes (the applied ones
 * checked) and, when new labels are allowed, a field to add a label by name. getLabelStrings
 * answers the checked labels after OK.
 */
public class EditVersionLabelDialog extends Dialog
{
	protected Text i_newLabelText;

	private CheckboxTableViewer i_labelViewer;

	private List<String> i_labels = new ArrayList<String>();

	private String[] i_appliedLabels;

	private boolean i_canAddLabels;

	private String[] i_labelStrings;

	public EditVersionLabelDialog(Shell parentShell, SecureLabel[] availableLabels, String[] appliedLabels, boolean canAddLabels)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		for (SecureLabel label : availableLabels)
		{
			i_labels.add(label.getLabel());
		}
		for (String label : appliedLabels)
		{
			if (!i_labels.contains(label))
			{
				i_labels.add(label);
			}
		}
		i_appliedLabels = appliedLabels;
		i_canAddLabels = canAddLabels;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("EditVersionLabelDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("EditVersionLabelDialog.labels")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		i_labelViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.widthHint = 300;
		gd.heightHint = 200;
		i_labelViewer.getTable().setLayoutData(gd);
		i_labelViewer.setContentProvider(ArrayContentProvider.getInstance());
		i_labelViewer.setInput(i_labels);
		i_labelViewer.setCheckedElements(i_appliedLabels);
		if (i_canAddLabels)
		{
			createNewLabelText(composite);
			Button addButton = new Button(composite, SWT.PUSH);
			addButton.setText(Messages.getString("EditVersionLabelDialog.add")); //$NON-NLS-1$
			addButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addNewLabel();
				}
			});
		}
		return composite;
	}

	/**
	 * Creates i_newLabelText, the field in which a new label is typed.
	 */
	public void createNewLabelText(Composite composite)
	{
		i_newLabelText = new Text(composite, SWT.BORDER);
		i_newLabelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Adds the typed label to the list, checked; LATEST is reserved and not added.
	 */
	private void addNewLabel()
	{
		String label = i_newLabelText.getText().trim();
		if (label.length() > 0 && !label.equalsIgnoreCase("LATEST")) //$NON-NLS-1$
		{
			if (!i_labels.contains(label))
			{
				i_labels.add(label);
				i_labelViewer.refresh();
			}
			i_labelViewer.setChecked(label, true);
			i_newLabelText.setText(""); //$NON-NLS-1$
		}
	}

	protected void okPressed()
	{
		Object[] checked = i_labelViewer.getCheckedElements();
		i_labelStrings = Arrays.asList(checked).toArray(new String[checked.length]);
		super.okPressed();
	}

	/**
	 * @return the labels checked when OK was pressed
	 */
	public String[] getLabelStrings()
	{
		return i_labelStrings;
	}
}
