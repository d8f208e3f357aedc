/*
 * Holds the app's custom permission names as string constants inside the nested permission class,
 * so code can refer to each permission through a field instead of repeating the literal.
 */
package com.ss.android.evvidex;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ss.android.evvidex.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.ss.android.evvidex.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.ss.android.evvidex.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.ss.android.evvidex.permission.PUSH_WRITE_PROVIDER";
    public static final String TT_PANGOLIN = "com.ss.android.evvidex.openadsdk.permission.TT_PANGOLIN";
  }
}
