/*
 * Chooses between an API 19 implementation and a base one at class load, and forwards WebView
 * debugging and alarm scheduling to it. On API 19 and above, alarms use setExact and web contents
 * debugging is switched; below 19, alarms use set and the debugging call does nothing.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

/**
 * @description 兼容实现4.4以上的jar
 */
public class KitKatV19Compat {

    static BaseImpl IMPL;

    static {
        if(Build.VERSION.SDK_INT >= 19) {
            IMPL = new KitKatImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }


    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        IMPL.setWebContentsDebuggingEnabled(enabled);
    }

    public static void setAlarmTime(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation) {
        IMPL.setAlarmTime(am, type, triggerAtMillis, operation);
    }

    private static class BaseImpl {
        /**
         * Does nothing on releases below API 19.
         */
        public void setWebContentsDebuggingEnabled(boolean enabled) {

        }

        public void setAlarmTime(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation) {
            // A null AlarmManager or any failure from set is ignored, so no alarm is scheduled and
            // the caller is not told.
            if (am != null) {
                try {
                    am.set(type, triggerAtMillis, operation);
                } catch (Throwable t) {
                }
            }
        }
    }


    @TargetApi(19)
    private static class KitKatImpl extends BaseImpl {
        @Override
        public void setWebContentsDebuggingEnabled(boolean enabled) {
            try {
                WebView.setWebContentsDebuggingEnabled(enabled);
            } catch (Exception e) {
            }
        }

        @Override
        public void setAlarmTime(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation) {
            if (am != null) {
                try {
                    // setExact asks for delivery at triggerAtMillis, whereas from API 19 set may
                    // shift the alarm to batch it with others.
                    am.setExact(type, triggerAtMillis, operation);
                } catch (Throwable t) {
                    // Fall back to set() when setExact() is unavailable
                    if (t instanceof NoSuchMethodError) {
                        // Any other Throwable is dropped without scheduling an alarm.
                        if (am != null) {
                            try {
                                am.set(type, triggerAtMillis, operation);
                            } catch (Throwable t2) {
                            }
                        }
                    }
                }
            }
        }
    }
}
