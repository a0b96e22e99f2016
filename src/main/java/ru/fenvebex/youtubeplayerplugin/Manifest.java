/*
 * Holds a permission name string as a constant for code to reference.
 */
package ru.fenvebex.youtubeplayerplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenvebex.mimworld.permission.C2D_MESSAGE";
    }
}
