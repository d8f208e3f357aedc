/*
 * Thin wrappers over android.util.Log: info-level messages are printed only while already_released
 * is false, whereas debug and error messages are always passed through, under either the fixed tag
 * or a caller-supplied one.
 */
package com.ss.android.evvidex.applog;

import android.util.Log;

/**
 * PackageName: com.ss.android.evvidex.applog
 * ClassName: LogUtil
 * Description: 日志工具类
 */
public class LogUtil {

    public static boolean already_released = true;//true 时不输出 i 级别日志
    private static final String LOG_TAG = "evvidex";

    public static void i (String msg){
        if (!already_released)
            Log.i(LOG_TAG,msg);
    }

    public static void d(String msg){
        Log.d(LOG_TAG, msg );
    }

    public static void e(String msg){
        Log.e(LOG_TAG, msg);
    }

    public static void i(String tag, String msg){
        if (!already_released)
            Log.i(tag,msg);
    }

    public static void d(String tag, String msg){
        Log.d(tag, msg );
    }

    public static void e(String tag,String msg){
        Log.e(tag, msg);
    }

}
