/*
 * Holds the fully qualified name of one custom permission as a constant string.
 */
package com.zendebex.bbllk;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN="com.zendebex.bbllk.openadsdk.permission.TT_PANGOLIN";
  }
}
