/*
 * Holds permission name strings as constants, each prefixed with the application package, for code
 * to reference by field.
 */
package com.gallania.android.app;

public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive push notifications
     */
    public static final java.lang.String C2D_MESSAGE="com.gallania.android.app.permission.C2D_MESSAGE";
    /**
     * Uses the same package-prefixed form as C2D_MESSAGE.
     */
    public static final java.lang.String UA_DATA="com.gallania.android.app.permission.UA_DATA";
  }
}
