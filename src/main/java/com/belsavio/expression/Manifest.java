/*
 * Declares the app's custom permission name as a constant for code to reference.
 */
package com.belsavio.expression;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String expression="getui.permission.GetuiService.com.belsavio.expression";
    }
}
