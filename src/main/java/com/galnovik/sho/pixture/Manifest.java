/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.galnovik.sho.pixture;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galnovik.sho.pixture.permission.C2D_MESSAGE";
    }
}
