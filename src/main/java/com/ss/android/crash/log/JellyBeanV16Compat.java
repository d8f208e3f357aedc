/*
 * Picks one of two implementations once, when the class loads, based on the device's API level.
 * Both static methods are routed through that choice: one sets a view's background, the other
 * reads total memory.
 */
package com.ss.android.crash.log;

import android.annotation.TargetApi;
import android.app.ActivityManager.MemoryInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class JellyBeanV16Compat {
    static BaseImpl IMPL;

    private static class BaseImpl {
        public void setViewBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        public long getTotalMem(MemoryInfo memInfo) {
            // Below API 16 MemoryInfo has no totalMem field, so on those devices callers get 0
            // rather than a real amount.
            return 0;
        }
    }

    @TargetApi(16)
    private static class V16Impl extends BaseImpl {
        private V16Impl() {
        }

        public void setViewBackground(View view, Drawable drawable) {
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                view.setBackgroundDrawable(drawable);
            }
        }

        public long getTotalMem(MemoryInfo memInfo) {
            return memInfo.totalMem;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new V16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        IMPL.setViewBackground(view, drawable);
    }

    public static long getTotalMem(MemoryInfo memInfo) {
        return IMPL.getTotalMem(memInfo);
    }
}
