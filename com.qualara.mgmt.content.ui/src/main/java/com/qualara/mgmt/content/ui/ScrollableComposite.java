package com.qualara.mgmt.content.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A property page composite whose content scrolls vertically when the page is too small for it.
 */
public class ScrollableComposite extends Composite
{
	public ScrollableComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Fills the parent with a vertically scrolling pane.
	 *
	 * @return the composite to put the page's controls in, laid out in two columns
	 */
	protected Composite getScrollingComposite(Composite parent)
	{
		parent.setLayout(new GridLayout());
		final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolled.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		scrolled.setShowFocusedControl(true);
		final Composite content = new Composite(scrolled, SWT.NONE);
		content.setLayout(new GridLayout(2, false));
		scrolled.setContent(content);
		scrolled.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				scrolled.setMinSize(content.computeSize(scrolled.getClientArea().width, SWT.DEFAULT));
			}
		});
		return content;
	}
}
