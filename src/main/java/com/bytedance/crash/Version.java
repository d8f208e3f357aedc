/*
 * Exposes an integer version code as a compile-time constant, inlined wherever referenced.
 */
package com.bytedance.crash;

public final class Version {
    public static final int VERSION_CODE = 207;
}
