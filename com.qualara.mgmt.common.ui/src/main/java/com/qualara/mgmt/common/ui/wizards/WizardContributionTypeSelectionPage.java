package com.qualara.mgmt.common.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The first page of a WizardContributionWizard: the user picks the type of the new object among
 * the contributed types and names it. It is complete once a name is given.
 */
public class WizardContributionTypeSelectionPage extends WizardPage
{
	private final String[] i_typeNames;

	private Combo i_typeCombo;

	private Text i_nameText;

	/**
	 * @param typeNames the names of the contributed types, the first one selected
	 */
	public WizardContributionTypeSelectionPage(String pageName, String[] typeNames)
	{
		super(pageName);
		i_typeNames = typeNames;
		setPageComplete(false);
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Type:"); //$NON-NLS-1$
		i_typeCombo = new Combo(composite, SWT.READ_ONLY);
		i_typeCombo.setItems(i_typeNames);
		i_typeCombo.select(0);
		i_typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		i_nameText = new Text(composite, SWT.BORDER);
		i_nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		i_nameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(getSpecifiedName().length() > 0);
			}
		});
		setControl(composite);
	}

	/**
	 * @return the index of the chosen type in the type names
	 */
	public int getSelectedTypeIndex()
	{
		return i_typeCombo.getSelectionIndex();
	}

	/**
	 * @return the name given, trimmed
	 */
	public String getSpecifiedName()
	{
		return i_nameText.getText().trim();
	}
}
