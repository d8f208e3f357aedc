// Stand-in for the maker's native EGL extension bridge (video renderer SDK, served by no
// registry). Turning a HardwareBuffer into a GL texture needs native EGL calls that Java can't
// make, so the pool hands out handles but never a texture: callers get -1 and pass the input on.
package com.ss.texturerender.base;

import android.hardware.HardwareBuffer;

import java.util.HashSet;
import java.util.Set;

public class EGLExt {
    private static final Set<Long> POOLS = new HashSet<>();
    private static long nextPool = 1;

    public static synchronized long createHardwareBufferEglPool(int size) {
        long pool = nextPool++;
        POOLS.add(pool);
        return pool;
    }

    /** A texture id above 0, or -1: this build has no native EGL bridge. */
    public static synchronized int getOrCreateTextureByHardwareBuffer(long pool, HardwareBuffer buffer, int width,
                                                                     int height, int target) {
        return -1;
    }

    public static synchronized void destroyHardwareBufferEglPool(long pool) {
        POOLS.remove(pool);
    }
}
