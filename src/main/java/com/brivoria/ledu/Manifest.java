/*
 * Defines one permission name string for the push service, scoped to this app's package.
 */
package com.brivoria.ledu;

public final class Manifest {
    public static final class permission {
        public static final String ledu = "getui.permission.GetuiService.com.brivoria.ledu";
    }
}
