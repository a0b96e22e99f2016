/*
 * Holds the full name of this app's C2D_MESSAGE permission.
 */
package com.fenvebex.mimworld;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.fenvebex.mimworld.permission.C2D_MESSAGE";
  }
}
