/*
 * Maps drag position codes to SWT system cursors; CENTER and unmatched codes get the four-way
 * cursor.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/** Stand-in (outside code): minimal stand-in for the 3.2 workbench class used by GEF's FlyoutPaletteComposite dock dragging. */
public final class DragCursors {
    public static final int INVALID = 0, LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 4, CENTER = 5, OFFSCREEN = 6, FASTVIEW = 7;
    private DragCursors() {}
    public static Cursor getCursor(int which) {
        Display d = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        switch (which) {
            case LEFT: return d.getSystemCursor(SWT.CURSOR_SIZEW);
            case RIGHT: return d.getSystemCursor(SWT.CURSOR_SIZEE);
            case TOP: return d.getSystemCursor(SWT.CURSOR_SIZEN);
            case BOTTOM: return d.getSystemCursor(SWT.CURSOR_SIZES);
            case INVALID: return d.getSystemCursor(SWT.CURSOR_NO);
            default: return d.getSystemCursor(SWT.CURSOR_SIZEALL);
        }
    }
}
