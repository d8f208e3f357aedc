package cn.lorriren.utils.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import cn.lorriren.utils.CtxUtil;

/**
 * Snapshots of Java heap, system and native memory use, in bytes, with used/max ratios.
 */
public final class MemUtil {

    private MemUtil() {
    }

    public static AllMemInfo pickAllMemInfo() {
        AllMemInfo info = new AllMemInfo();
        Runtime runtime = Runtime.getRuntime();
        info.jUsedMem = runtime.totalMemory() - runtime.freeMemory();
        info.jMaxMem = runtime.maxMemory();

        Context context = CtxUtil.appContext();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            info.sysMaxMem = memoryInfo.totalMem;
            info.sysUsedMem = memoryInfo.totalMem - memoryInfo.availMem;
        }

        info.nativeUsedMem = Debug.getNativeHeapAllocatedSize();
        info.nativeMaxMem = Debug.getNativeHeapSize();
        return info;
    }

    public static final class AllMemInfo {
        private long jUsedMem;
        private long jMaxMem;
        private long sysUsedMem;
        private long sysMaxMem;
        private long nativeUsedMem;
        private long nativeMaxMem;

        public long getJUsedMem() {
            return jUsedMem;
        }

        public long getJMaxMem() {
            return jMaxMem;
        }

        public float getJUsedRatio() {
            return ratio(jUsedMem, jMaxMem);
        }

        public long getSysUsedMem() {
            return sysUsedMem;
        }

        public long getSysMaxMem() {
            return sysMaxMem;
        }

        public float getSysUsedRatio() {
            return ratio(sysUsedMem, sysMaxMem);
        }

        public long getNativeUsedMem() {
            return nativeUsedMem;
        }

        public long getNativeMaxMem() {
            return nativeMaxMem;
        }

        public float getNativeUsedRatio() {
            return ratio(nativeUsedMem, nativeMaxMem);
        }

        private static float ratio(long used, long max) {
            return max > 0 ? used / (float) max : 0f;
        }
    }
}
