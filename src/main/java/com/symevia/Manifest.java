package com.symevia;

/**
 * Permission name constants for the com.symevia package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.symevia.permission.C2D_MESSAGE";
    }
}
