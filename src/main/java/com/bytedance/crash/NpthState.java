/*
 * Holds process-wide crash state in static fields: the application context, common parameters,
 * config manager, call center and app start time. The config manager and call center exist from
 * class load, while the context, parameters and start time stay null or zero until their setters
 * run.
 */
package com.bytedance.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.crash.runtime.CommonParams;
import com.bytedance.crash.runtime.ConfigManager;

public final class NpthState {

    private static Context sApplicationContext = null;
    @SuppressLint("StaticFieldLeak")
    private static CommonParams sCommonParams = null;
    /**
     * Created eagerly, so getConfigManager never returns null.
     */
    private static ConfigManager sConfigManager = new ConfigManager();
    private static CallCenter sCallCenter = new CallCenter();

    private static long sAppStartTime;

    public static CallCenter getCallCenter() {
        return sCallCenter;
    }

    /**
     * Wraps the given parameters together with whatever context is stored at call time, so
     * setApplicationContext must run first or the wrapper gets a null context.
     */
    public static void setCommonParams(ICommonParams commonParams) {
        sCommonParams = new CommonParams(sApplicationContext, commonParams);
    }

    public static CommonParams getCommonParams() {
        return sCommonParams;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static void setAppStartTime(long appStartTime) {
        sAppStartTime = appStartTime;
    }
}
