/*
 * Static logging front end that filters messages by a bit mask and sends them either to
 * android.util.Log or to a registered ILog sink. setUp fixes the tag prefix and the mask, and
 * register picks the sink. Each v/d/i/w/e overload tests its own level bit against the mask,
 * builds the tag and dispatches. getLogLevel and getAndroidLogLevel convert between the byte masks
 * and Android priorities. All state is static, so calls made before setUp use the defaults below.
 */
package com.ss.android.ttvecamera;

import android.util.Log;

public class TELogUtils {

    public static final boolean TEST_LOG_FLAG = false;

    /**
     * Each public level is a cumulative mask that sets its own bit and the bits of every more
     * severe level. W (0x03) admits errors and warnings, and V (0x1F) admits everything.
     */
    public static final byte DEBUG_LEVEL_N = 0;
    public static final byte DEBUG_LEVEL_E = 0x01;
    public static final byte DEBUG_LEVEL_W = 0x03;
    public static final byte DEBUG_LEVEL_I = 0x07;
    public static final byte DEBUG_LEVEL_D = 0x0F;
    public static final byte DEBUG_LEVEL_V = 0x1F;

    /**
     * Single-bit flags, one per message kind. A message is emitted when its flag ANDed with
     * DEBUG_LEVEL is non-zero, and this bit, not the mask, is what ILog receives.
     */
    private static byte LOGV = 0x10;
    private static byte LOGD = 0x08;
    private static byte LOGI = 0x04;
    private static byte LOGW = 0x02;
    private static byte LOGE = 0x01;

    /**
     * The default equals DEBUG_LEVEL_W, so before setUp only warnings and errors get through.
     */
    private static byte DEBUG_LEVEL = 0x03;
    private static String APPNAME = "VESDK-";
    private static ILog mLogOutput;

    /**
     * Takes an android.util.Log priority, so Log.INFO becomes 0x07. An unrecognised value maps to
     * DEBUG_LEVEL_N and silences every message.
     */
    public static void setUp(String appName, int debugLevel) {
        setUp(appName, TELogUtils.getLogLevel(debugLevel));
    }

    /**
     * A null or empty appName keeps the current prefix; otherwise the prefix becomes appName plus
     * a dash. The byte is stored as given, so any combination of LOG bits works as a custom mask.
     */
    public static void setUp(String appName, byte debugLevel) {
        if (null != appName && appName.length() > 0) {
            APPNAME = appName + "-";
        }
        DEBUG_LEVEL = debugLevel;
    }

    /**
     * Once a sink is set, every message that passes the filter goes to it instead of
     * android.util.Log; passing null restores Log output.
     */
    public static void register(ILog iLog) {
        mLogOutput = iLog;
    }

    public static void i(String tag, String msg) {
        // Example: with DEBUG_LEVEL_I (0x07), 0x04 & 0x07 is 4, so info is logged, while a debug
        // call gives 0x08 & 0x07 = 0 and is dropped.
        if (((LOGI & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.i(appTag, msg);
            } else {
                mLogOutput.Log(LOGI, appTag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (((LOGD & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.d(appTag, msg);
            } else {
                mLogOutput.Log(LOGD, appTag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (((LOGW & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.w(appTag, msg);
            } else {
                mLogOutput.Log(LOGW, appTag, msg);
            }
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (((LOGW & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.w(appTag, msg, tr);
            } else {
                // The sink has no Throwable parameter, so the message, the throwable's message and
                // its stack trace are joined into one string, with nothing between msg and the
                // throwable's message.
                mLogOutput.Log(LOGW, appTag, msg + tr.getMessage() + "stack: " + Log.getStackTraceString(tr));
            }
        }
    }

    public static void e(String tag, String msg) {
        if (((LOGE & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.e(appTag, msg);
            } else {
                mLogOutput.Log(LOGE, appTag, msg);
            }
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (((LOGE & DEBUG_LEVEL) != 0)) {
            if (mLogOutput == null) {
                Log.e(tag, msg, tr);
            } else {
                mLogOutput.Log(LOGE, tag, msg + tr.getMessage() + "stack: " + Log.getStackTraceString(tr));
            }
        }
    }

    public static void v(String tag, String msg) {
        if (((LOGV & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + tag;
            if (mLogOutput == null) {
                Log.v(appTag, msg);
            } else {
                mLogOutput.Log(LOGV, appTag, msg);
            }
        }
    }

    /**
     * Class overloads use the class's simple name as the tag, which is empty for anonymous
     * classes, leaving only the prefix.
     */
    public static void v(Class<?> clazz, String msg) {
        if (((LOGV & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.v(appTag, msg);
            } else {
                mLogOutput.Log(LOGV, appTag, msg);
            }
        }
    }

    public static void d(Class<?> clazz, String msg) {
        if (((LOGD & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.d(appTag, msg);
            } else {
                mLogOutput.Log(LOGD, appTag, msg);
            }
        }
    }

    public static void w(Class<?> clazz, String msg) {
        if (((LOGW & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.w(appTag, msg);
            } else {
                mLogOutput.Log(LOGW, appTag, msg);
            }
        }
    }

    public static void w(Class<?> clazz, String msg, Throwable tr) {
        if (((LOGW & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.w(appTag, msg, tr);
            } else {
                mLogOutput.Log(LOGW, appTag, msg + tr.getMessage() + "stack: " + Log.getStackTraceString(tr));
            }
        }
    }

    public static void e(Class<?> clazz, String msg) {
        if (((LOGE & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.e(appTag, msg);
            } else {
                mLogOutput.Log(LOGE, appTag, msg);
            }
        }
    }

    public static void e(Class<?> clazz, String msg, Throwable tr) {
        if (((LOGE & DEBUG_LEVEL) != 0)) {
            String appTag = APPNAME + clazz.getSimpleName();
            if (mLogOutput == null) {
                Log.e(appTag, msg, tr);
            } else {
                mLogOutput.Log(LOGE, appTag, msg + tr.getMessage() + "stack: " + Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Only the six exact mask constants map to Android priorities. Any other byte, such as a
     * custom mask 0x05, falls to the default and returns 0.
     */
    public static int getAndroidLogLevel(byte level) {
        switch (level) {
            case DEBUG_LEVEL_N:
            default:
                return 0;
            case DEBUG_LEVEL_E:
                return Log.ERROR;
            case DEBUG_LEVEL_W:
                return Log.WARN;
            case DEBUG_LEVEL_I:
                return Log.INFO;
            case DEBUG_LEVEL_D:
                return Log.DEBUG;
            case DEBUG_LEVEL_V:
                return Log.VERBOSE;
        }
    }

    /**
     * Inverse of getAndroidLogLevel. Log.ASSERT and any other int fall to DEBUG_LEVEL_N, which
     * disables logging when passed to setUp.
     */
    public static byte getLogLevel(int androidLevel) {
        switch (androidLevel) {
            default:
                return DEBUG_LEVEL_N;
            case Log.ERROR:
                return DEBUG_LEVEL_E;
            case Log.WARN:
                return DEBUG_LEVEL_W;
            case Log.INFO:
                return DEBUG_LEVEL_I;
            case Log.DEBUG:
                return DEBUG_LEVEL_D;
            case Log.VERBOSE:
                return DEBUG_LEVEL_V;
        }
    }

    /**
     * Replacement output for android.util.Log. The level argument is one of the single-bit flags,
     * such as 0x08 for debug, not a cumulative mask.
     */
    public interface ILog {
        void Log(byte level, String tag, String msg);
    }
}
