package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

@PRMSuiCopyright
(
	""
	+"\r\n"
	+"\r\n"
	+"Licensed Materials - Property of Example Corp."
	+"\r\n"
	+"\r\n"
	+"Example Products: Collaboration and Deployment Services"
	+"\r\n"
	+"\r\n"
	+"\u00a9 Copyright Example Corp. 2000, 2011"
	+"\r\n"
	+"\r\n"
	+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
	+"\r\n"
	+"Schedule Contract with Example Corp."
	+"\r\n"
	+"\r\n"
)
public class EditorKeyHandlerHelper
{    
	// Pixels the cursor moves per arrow key press.
	private static final int STEP_SIZE = 3;

	private EditPartViewer i_viewer = null;
		
	public EditorKeyHandlerHelper(EditPartViewer viewer) 
	{
		i_viewer = viewer;
	}

	/**
	 * Applies the keyboard action to the mouse cursor coordinates
	 * @param event
	 * @return True if the arrow key was handled (in order for the handlers to process any further)
	 */
	public boolean handleArrowKey(KeyEvent event) 
	{
		boolean handled = false;
		
		if (isAcceptableArrowKeyEvent(event)) 
		{
			handled = handleArrowKeyEvent(event);
		}
		
		return handled;
	}

	/**
	 * Sets the mouse location on the cursor, kept inside the viewer area
	 * @param location
	 */
	private void moveMouseToPoint(Point location)
	{
		// Do not allow the mouse to leave the viewable viewer area
		Control c = i_viewer.getControl();
		
		Rectangle rect;
		
		// If a scroll component ...
		if (c instanceof org.eclipse.swt.widgets.Scrollable)
		{
			rect = ((org.eclipse.swt.widgets.Scrollable)c).getClientArea();
		}
		else
		{
			rect = c.getBounds();
		}

		// Clamps x into rect.x .. rect.x + width - 1. For example, at x 0 with width 200, a target
		// of 202 becomes 199 and -3 becomes 0.
		if (location.x > (rect.x + rect.width - 1))
		{
			location.x = rect.x + rect.width - 1;
		}
		else if (location.x < rect.x)
		{
			location.x = rect.x;
		}

		if (location.y > (rect.y + rect.height - 1))
		{
			location.y = rect.y + rect.height - 1;
		}
		else if (location.y < rect.y)
		{
			location.y = rect.y;
		}

		org.eclipse.swt.graphics.Point swtRect = new org.eclipse.swt.graphics.Point (location.x, location.y);
		
		// setCursorLocation takes display coordinates, so the control-relative point is converted
		// back.
		swtRect = c.toDisplay(swtRect);

		
		i_viewer.getControl().getDisplay().setCursorLocation(swtRect);
	}

	/**
	 * This is to screen which key events should be handled
	 * @param event
	 * @return True if the key is one of the four arrow keys
	 */	
	private boolean isAcceptableArrowKeyEvent(KeyEvent event) 
	{
		if ((event.keyCode == SWT.ARROW_UP) ||
			(event.keyCode == SWT.ARROW_DOWN) ||
			(event.keyCode == SWT.ARROW_LEFT) ||
			(event.keyCode == SWT.ARROW_RIGHT)) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}

	// True when the control was created with the SWT.MIRRORED (right-to-left) style.
	private boolean isViewerMirrored()
	{
		if ((i_viewer.getControl().getStyle () & SWT.MIRRORED) != 0) return true;
		return false;
	}

	/**
	 * Processes each key event
	 * @param event
	 * @return True if the event was handled...
	 */
	private boolean handleArrowKeyEvent(KeyEvent event) 
	{
		boolean keyEventHandled = false;
		
		Control control = i_viewer.getControl();

		// Obtain the absolute mouse position (absolute to display/monitor)
		Point mouseLocation = new Point (control.getDisplay().getCursorLocation());

		// Reduce it to a relative to control
		Point rel_mouseLocation = new Point (control.toControl(mouseLocation.x, mouseLocation.y));

		Point targetPoint = null;
		int modification = 0;

		switch (event.keyCode) 
		{
			case SWT.ARROW_UP:
				targetPoint = new Point (rel_mouseLocation.x, rel_mouseLocation.y - STEP_SIZE);
				break;

			case SWT.ARROW_DOWN:
				targetPoint = new Point (rel_mouseLocation.x, rel_mouseLocation.y + STEP_SIZE);
				break;

			case SWT.ARROW_LEFT:
				// In a mirrored control x grows to the left, so the sign flips. For example, from
				// x 50, left gives 53 when mirrored and 47 otherwise.
				modification = isViewerMirrored() ? STEP_SIZE : -STEP_SIZE;
				targetPoint = new Point (rel_mouseLocation.x + modification, rel_mouseLocation.y);
				break;
    			
			case SWT.ARROW_RIGHT:
				modification = isViewerMirrored() ? -STEP_SIZE : STEP_SIZE;
				targetPoint = new Point (rel_mouseLocation.x + modification, rel_mouseLocation.y);
				break;
		}

		// targetPoint is null only for non-arrow keys. handleArrowKey already filters those out
		// through isAcceptableArrowKeyEvent.
		if (targetPoint != null)
		{
			moveMouseToPoint(targetPoint);
		}

		// If we have a target to move the mouse to then return true
		if (targetPoint != null)
		{
			keyEventHandled = true;
		}

		return keyEventHandled;
	}
}
