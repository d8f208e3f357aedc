package com.ss.android.evvidex.common.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How capable the phone is, by its memory: under 2 GB bad, 3 GB low, 4 GB middle, 6 GB high,
 * more best; UN_KNOW when the memory can't be read.
 */
public class DeviceUtil {

    public enum LEVEL {
        UN_KNOW, BAD, LOW, MIDDLE, HIGH, BEST
    }

    private static final long GB = 1024L * 1024L * 1024L;

    public static LEVEL getMachineLevel(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return LEVEL.UN_KNOW;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long total = info.totalMem;
        if (total <= 0) {
            return LEVEL.UN_KNOW;
        } else if (total < 2 * GB) {
            return LEVEL.BAD;
        } else if (total < 3 * GB) {
            return LEVEL.LOW;
        } else if (total < 4 * GB) {
            return LEVEL.MIDDLE;
        } else if (total < 6 * GB) {
            return LEVEL.HIGH;
        }
        return LEVEL.BEST;
    }
}
