/*
 * Forwards log calls to ALog after normalising tags through buildTag. Verbose output is gated by a
 * static flag that init copies from PropertyProxy and setEnableVLog can change at any time; the
 * other levels always forward.
 */
package cn.lorriren.utils;

import androidx.annotation.RestrictTo;

import cn.lorriren.utils.property.PropertyProxy;

import com.ss.android.agilelogger.ALog;

/**
 * a log util wrapper with dynamic control over verbose logging
 *
 * to enable verbose logging control:
 * 1. call LogUtils.setEnableVLog(true);
 * then LogUtils.v() will perform as normal.
 * Otherwise, no verbose logs will be printed in the log
 * <p>
 * to use debug logs: just call LogUtils.d()
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Off until init or setEnableVLog turns it on, so v() is silent by default.
     */
    private static boolean enableVLog = false;

    public static boolean isEnableVLog() {
        return enableVLog;
    }

    public static void setEnableVLog(boolean value) {
        enableVLog = value;
    }

    public static void init() {
        setEnableVLog(PropertyProxy.getInstance().isLogVEnabled());
    }

    public static void v(String tag, String message) {
        if (!enableVLog) {
            return;
        }
        ALog.v(buildTag(tag), message);
    }

    public static void d(String tag, String message) {
        ALog.d(buildTag(tag), message);
    }

    public static void i(String tag, String message) {
        ALog.i(buildTag(tag), message);
    }

    public static void w(String tag, String message) {
        ALog.w(buildTag(tag), message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        ALog.w(buildTag(tag), message, throwable);
    }

    public static void w(String tag, Throwable throwable) {
        ALog.w(buildTag(tag), throwable);
    }

    public static void e(String tag, String message) {
        ALog.e(buildTag(tag), message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        ALog.e(buildTag(tag), message, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        ALog.e(buildTag(tag), throwable);
    }

    /**
     * Adds the EVPT_ prefix unless the tag already starts with it in any case, then keeps at most
     * the first 23 tag characters: "DigestUtils" becomes "EVPT_DigestUtils" and a null tag just
     * "EVPT_". The cut applies to the tag before prefixing, so a result can be up to 28
     * characters.
     */
    private static String buildTag(String tag) {
        StringBuilder builder = new StringBuilder();
        if (null == tag) {
            builder.append("EVPT_");
        } else {
            String lowerCaseTag = tag.toLowerCase();
            if (!lowerCaseTag.startsWith("evpt_")) {
                builder.append("EVPT_");
            }
            builder.append(tag.length() > 23 ? tag.substring(0, 23) : tag);
        }

        return builder.toString();
    }

}
