package com.qualara.mgmt.common.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the client's dialogs: resizable when asked, its size and position kept in a section of
 * the subclass's dialog settings named after its class, its help context set on the shell, and a
 * scrolling area for contents taller than the screen.
 */
public abstract class ExtendedDialog extends Dialog
{
	private final boolean i_resizable;

	public ExtendedDialog(Shell parentShell, boolean resizable)
	{
		super(parentShell);
		i_resizable = resizable;
	}

	protected boolean isResizable()
	{
		return i_resizable;
	}

	/**
	 * @return the settings in which the dialog keeps its bounds
	 */
	protected abstract IDialogSettings getDialogSettings();

	/**
	 * @return the help context of the dialog's shell; null for none
	 */
	protected String getHelpContextId()
	{
		return null;
	}

	protected IDialogSettings getDialogBoundsSettings()
	{
		IDialogSettings settings = getDialogSettings();
		String name = getClass().getName();
		IDialogSettings section = settings.getSection(name);
		return section != null ? section : settings.addNewSection(name);
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		if (getHelpContextId() != null)
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, getHelpContextId());
		}
	}

	/**
	 * @return a composite that scrolls inside the parent (which has a GridLayout) once the
	 *         parent is smaller than the composite's contents
	 */
	protected Composite getScrollingComposite(Composite parent)
	{
		final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setLayoutData(new GridData(GridData.FILL_BOTH));
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		final Composite content = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(content);
		scrolled.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
		return content;
	}
}
