/*
 * Holds one application Context in a static field; appContext returns null until setAppContext has
 * run.
 */
package cn.lorriren.utils;

import android.content.Context;

public class CtxUtil {
    private static Context sAppContext;

    public static void setAppContext(Context appContext) {
        sAppContext = appContext;
    }

    public static Context appContext() {
        return sAppContext;
    }
}
