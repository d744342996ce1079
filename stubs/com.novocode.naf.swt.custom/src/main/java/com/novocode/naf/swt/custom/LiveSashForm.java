package com.novocode.naf.swt.custom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Stand-in (outside code): replacement of the LiveSashForm widget with the members the job editor
 * calls. A SashForm that lays its children out while the sash is dragged (SWT.SMOOTH) and that
 * keeps a border of a given width around chosen children.
 */
public class LiveSashForm extends SashForm
{
	private final Map<Control, Integer> childBorders = new HashMap<Control, Integer>();

	/** The weights last set, until the first resize applies them again (see setWeights). */
	private int[] weights;

	public LiveSashForm(Composite parent, int style)
	{
		super(parent, style | SWT.SMOOTH);
		addListener(SWT.Resize, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (weights != null)
				{
					LiveSashForm.super.setWeights(weights);
					weights = null;
				}
			}
		});
	}

	/**
	 * The weights hold even when a child gets layout data of its own after this call, as the job
	 * editor gives its diagram (SashForm keeps a child's weight in its layout data).
	 */
	public void setWeights(int[] weights)
	{
		super.setWeights(weights);
		this.weights = weights;
	}

	/**
	 * Keeps the child inset by the given number of pixels inside the space the sash gives it.
	 */
	public void setChildBorder(final Control child, int border)
	{
		if (childBorders.put(child, Integer.valueOf(border)) == null)
		{
			child.addListener(SWT.Resize, new Listener()
			{
				private Rectangle inset;

				public void handleEvent(Event event)
				{
					Rectangle bounds = child.getBounds();
					if (bounds.equals(inset))
					{
						return;
					}
					int b = childBorders.get(child).intValue();
					inset = new Rectangle(bounds.x + b, bounds.y + b, Math.max(0, bounds.width - 2 * b), Math.max(0, bounds.height - 2 * b));
					child.setBounds(inset);
				}
			});
		}
		layout(true);
	}
}
