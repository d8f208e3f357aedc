/*
 * Thin wrappers around android.util.Log at info, debug and error level. They all stay silent when
 * the shared ENABLE_DEBUG flag is false.
 */
package com.ss.android.evvidex.common.applog;

import android.util.Log;

public class LogUtil {

    /**
     * Public and not final, so any caller can turn all six methods on or off at runtime.
     */
    public static boolean ENABLE_DEBUG = true;

    private static final String LOG_TAG = "evvidex";


    /**
     * The overloads without a tag all log under "evvidex".
     */
    public static void i(String msg){
        if (ENABLE_DEBUG){
            Log.i(LOG_TAG,msg);
        }
    }

    public static void d(String msg){
        if (ENABLE_DEBUG){
            Log.d(LOG_TAG,msg);
        }
    }

    public static void e(String msg){
        if (ENABLE_DEBUG){
            Log.e(LOG_TAG,msg);
        }
    }

    /**
     * The two-argument overloads log under the caller's tag instead of the default one.
     */
    public static void i(String tag,String msg){
        if (ENABLE_DEBUG){
            Log.i(tag,msg);
        }
    }

    public static void d(String tag,String msg){
        if (ENABLE_DEBUG){
            Log.d(tag,msg);
        }
    }

    public static void e(String tag,String msg){
        if (ENABLE_DEBUG){
            Log.e(tag,msg);
        }
    }


}
