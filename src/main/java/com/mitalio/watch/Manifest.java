/*
 * Holds the app's custom permission name as a constant string.
 */
package com.mitalio.watch;

public final class Manifest {
    public static final class permission {
        public static final String watch = "getui.permission.GetuiService.com.ssgm.watch";
    }
}
