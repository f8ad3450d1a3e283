package com.quarerex.nobile;

/**
 * Holds two custom permission names as string constants for code to refer to.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quarerex.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.quarerex.app.permission.MAPS_RECEIVE";
    }
}
