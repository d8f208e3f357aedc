/*
 * Picks one implementation at class load to match the running SDK level and sends each static call
 * to it. API 16 and above use View.setBackground and MemoryInfo.totalMem; older releases use
 * setBackgroundDrawable and report total memory as 0.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * @description 兼容android 4.1以并引入的api.
 */
public class JellyBeanV16Compat {
    static BaseImpl IMPL;

    static {
        if(Build.VERSION.SDK_INT >= 16) {
            IMPL = new V16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void setViewBackground(View v, Drawable background) {
        IMPL.setViewBackground(v, background);
    }

    public static long getTotalMem(ActivityManager.MemoryInfo meminfo) {
        return IMPL.getTotalMem(meminfo);
    }

    private static class BaseImpl {

        public void setViewBackground(View v, Drawable background) {
            v.setBackgroundDrawable(background);
        }

        /**
         * 0 stands for unknown, since totalMem exists only from API 16.
         */
        public long getTotalMem(ActivityManager.MemoryInfo meminfo) {
            return 0;
        }
    }

    @TargetApi(16)
    private static class V16Impl extends BaseImpl {
        @Override
        public void setViewBackground(View v, Drawable background) {
            // If setBackground throws, the older setBackgroundDrawable is tried with the same
            // drawable.
            try {
                v.setBackground(background);
            } catch (Throwable e) {
                v.setBackgroundDrawable(background);
            }
        }

        @Override
        public long getTotalMem(ActivityManager.MemoryInfo meminfo) {
            return meminfo.totalMem;
        }
    }
}
