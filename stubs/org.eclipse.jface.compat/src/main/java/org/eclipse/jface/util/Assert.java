package org.eclipse.jface.util;

/**
 * Stand-in (outside code): part of the JFace compatibility fragment under stubs/.
 * Re-creation of the JFace 3.2 class removed from later JFace versions; GEF/draw2d 3.2 (2007)
 * link against these four methods. Delegates to org.eclipse.core.runtime.Assert.
 */
public final class Assert {
    private Assert() {}
    public static void isNotNull(Object object) { org.eclipse.core.runtime.Assert.isNotNull(object); }
    public static void isNotNull(Object object, String message) { org.eclipse.core.runtime.Assert.isNotNull(object, message); }
    public static boolean isTrue(boolean expression) { return org.eclipse.core.runtime.Assert.isTrue(expression); }
    public static boolean isTrue(boolean expression, String message) { return org.eclipse.core.runtime.Assert.isTrue(expression, message); }
}
