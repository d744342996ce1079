/*
 * Creation tool for palette work entries that adds keyboard control. Arrow keys go to a lazily
 * built EditorKeyHandlerHelper. Enter creates the item directly when the tool is idle or in an
 * accessible drag.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * The "CreationTool" for our EventWrapper objects
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class WorkCreationTool
    extends CreationTool
{
    /**
     * Nested references
     */
    private EditorKeyHandlerHelper i_helper = null;

    /**
     * Get the keyboard handling helper
     */
    private EditorKeyHandlerHelper getHelper()
    {
        // The helper is built on first use and bound to the viewer that is current at that moment;
        // a later change of viewer does not rebuild it.
        if (i_helper == null)
        {
            i_helper = new EditorKeyHandlerHelper(getCurrentViewer());
        }
        return i_helper;
    }

    /**
     * Handle a key down event
     */
    @Override
    protected boolean handleKeyDown(KeyEvent e)
    {
        boolean handled = getHelper().handleArrowKey(e);

        // Enter counts only if the arrow helper did not consume the key. Creation then finishes
        // the tool, and the key is not passed on to the superclass.
        if ((!handled) && (isEnterKeyEvent(e)))
        {
            performCreation(1);
            handled = true;
            handleFinished();
        }

        if ((!handled) && (!super.handleKeyDown(e)))
        {
            return false;
        }

        return true;
    }

    /**
     * Is the enter key pressed
     */
    private boolean isEnterKeyEvent(KeyEvent e)
    {
        int key = e.keyCode;

        if (!stateIsValid())
        {
            return false;
        }

        if ((key == SWT.CR) || (key == SWT.LF))
        {
            return true;
        }

        return false;
    }

    /**
     * Is the state valid
     */
    private boolean stateIsValid()
    {
        // The three states are OR'd into one mask, so the check passes in any one of them.
        return isInState(STATE_INITIAL | STATE_ACCESSIBLE_DRAG | STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
    }
}
