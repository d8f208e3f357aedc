/*
 * Static logging front end over android.util.Log. The v, d, i, w and e overloads fill in a default
 * tag and a thread id suffix. They drop the call unless DEBUG is set; errors also pass when
 * BuildConfig.showDebugEntry is set. Otherwise they hand the text to showLongLogByLevel, which
 * cuts it into 2500-character pieces for logMsg to send at the chosen LogLevel. logMsgDebug
 * instead appends a caller header that wrapperContent builds from the current stack.
 * getTcRelatedStackTrace turns a Throwable into a one-line trace that is cut after the first run
 * of app frames, with a fully printed trace as the fallback.
 */
package com.ss.android.evvidex.common.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.BuildConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * LogcatUtils是一个统一输出LOG的工具
 *
 */
public class LogcatUtils {
    /**
     * Master switch for the v, d, i, w and e paths and for logException; e also logs when
     * BuildConfig.showDebugEntry is true, whatever this holds.
     */
    private static boolean DEBUG;
    /**
     * Appended to the bare class name in the caller header, so a frame in com.a.Foo is shown as
     * Foo.java.
     */
    private static final String SUFFIX = ".java";
    private static final String DEFAULT_MESSAGE = "execute";
    /**
     * PARAM and NULL are the label and null marker used by getObjectsString, giving lines such as
     * Param[1] = null.
     */
    private static final String PARAM = "Param";
    private static final String NULL = "null";
    /**
     * Used by wrapperContent only when the caller passes an empty tag; a null tag is replaced by
     * the caller's file name instead.
     */
    private static final String TAG_DEFAULT = "KLog";
    /**
     * Message wrapperContent returns when the whole varargs array is null.
     */
    public static final String NULL_TIPS = "Log with null object";

    /**
     * Level codes passed to showLongLogByLevel and logMsg, running 0 to 4 from verbose to error;
     * any other value falls through every branch of the dispatch chains and logs nothing.
     */
    public interface LogLevel {
        int V = 0x00;
        int D = 0x01;
        int I = 0x02;
        int W = 0x03;
        int E = 0x04;
    }

    /**
     * Uses the fixed tag AppLog and appends the thread id.
     */
    public static void v(String msg) {
        v("AppLog", msg);
    }

    public static void v(String name, String msg) {
        v(name, msg, true);
    }

    /**
     * Builds msg + " threadId:" + id, e.g. "load done threadId:1", and swallows any exception so
     * that logging cannot break the caller; d, i, w and e below have the same shape.
     */
    public static void v(String name, String msg, boolean printThreadId) {
        try {
            if (DEBUG) {
                showLongLogV(name,msg + (printThreadId ? (" threadId:" + Thread.currentThread().getId()) : ""));
            }
        } catch (Exception e) {}
    }

    public static void d(String msg) {
        d("AppLog", msg);
    }

    public static void d(String name, String msg) {
        d(name, msg, true);
    }

    public static void d(String name, String msg, boolean printThreadId) {
        try {
            if (DEBUG) {
                showLongLogD(name,msg + (printThreadId ? (" threadId:" + Thread.currentThread().getId()) : ""));
            }
        } catch (Exception e) {}
    }

    public static void i(String msg) {
        i("AppLog", msg);
    }

    public static void i(String name, String msg) {
        i(name, msg, true);
    }

    public static void i(String name, String msg, boolean printThreadId) {
        try {
            if (DEBUG) {
                showLongLogI(name,msg + (printThreadId ? (" threadId:" + Thread.currentThread().getId()) : ""));
            }
        } catch (Exception e) {}
    }

    public static void w(String msg) {
        w("AppLog", msg);
    }

    public static void w(String name, String msg) {
        w(name, msg, true);
    }

    public static void w(String name, String msg, boolean printThreadId) {
        try {
            if (DEBUG) {
                showLongLogW(name,msg + (printThreadId ? (" threadId:" + Thread.currentThread().getId()) : ""));
            }
        } catch (Exception e) {}
    }

    public static void e(String msg) {
        e("AppLog", msg);
    }

    public static void e(String name, String msg) {
        e(name, msg, true);
    }

    public static void e(String name, String msg, boolean printThreadId) {
        try {
            // Errors are the only level that also passes on BuildConfig.showDebugEntry, so they
            // can appear while DEBUG is off.
            if (DEBUG || BuildConfig.showDebugEntry) {
                showLongLogE(name,msg + (printThreadId ? (" threadId:" + Thread.currentThread().getId()) : ""));
            }
        } catch (Exception e) {}
    }

    /**
     * These public entry points skip the DEBUG check and the thread id; each one only fixes the
     * level for showLongLogByLevel.
     */
    public static void showLongLogV(String tag, String msg) {
        showLongLogByLevel(tag, msg, LogLevel.V);
    }

    public static void showLongLogD(String tag, String msg) {
        showLongLogByLevel(tag, msg, LogLevel.D);
    }

    public static void showLongLogI(String tag, String msg) {
        showLongLogByLevel(tag, msg, LogLevel.I);
    }

    public static void showLongLogW(String tag, String msg) {
        showLongLogByLevel(tag, msg, LogLevel.W);
    }

    public static void showLongLogE(String tag, String msg) {
        showLongLogByLevel(tag, msg, LogLevel.E);
    }

    /**
     * Splits msg into pieces of at most 2500 characters so that each logcat entry stays short; all
     * pieces share the same tag and level.
     */
    private static void showLongLogByLevel(String tag, String msg, int level) {
        // Null or empty messages produce no output at all.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        int segmentSize = 2500;
        int length = msg.length();
        // Example: a 6000-character message gives full pieces [0,2500) and [2500,5000) here, then
        // the tail call logs the last 1000. At exactly 5000 characters the tail substring is
        // empty, and one empty entry is written.
        for (int i = 0; i < length / segmentSize; i++) {
            int debugStart = i * segmentSize;
            int debugEnd = (i + 1)* segmentSize;
            logMsg(tag, msg.substring(debugStart, debugEnd), level);
        }
        logMsg(tag, msg.substring((length/segmentSize)*segmentSize), level);
    }

    /**
     * Maps a LogLevel code to the matching Log call; unknown codes log nothing.
     */
    private static void logMsg(String tag, String msg, int level) {
        if(level == LogLevel.V) {
            Log.v(tag, msg);
        } else if(level == LogLevel.D) {
            Log.d(tag, msg);
        } else if(level == LogLevel.I) {
            Log.i(tag, msg);
        } else if(level == LogLevel.W) {
            Log.w(tag, msg);
        } else if(level == LogLevel.E) {
            Log.e(tag, msg);
        }
    }

    /**
     * Adds the caller's location. wrapperContent returns the tag, the message and a header, and
     * the header goes after the message, e.g. "done[ (MainActivity.java:42)#onCreate ] ". This
     * path is neither split into pieces nor gated by DEBUG.
     */
    public static void logMsgDebug(String tag, String msg, int level) {
        String[] contents = wrapperContent(tag, msg);
        tag = contents[0];
        msg = contents[1] + contents[2];

        if(level == LogLevel.V) {
            Log.v(tag, msg);
        } else if(level == LogLevel.D) {
            Log.d(tag, msg);
        } else if(level == LogLevel.I) {
            Log.i(tag, msg);
        } else if(level == LogLevel.W) {
            Log.w(tag, msg);
        } else if(level == LogLevel.E) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logs the throwable's toString at error level under the AppLog tag, then prints its stack
     * trace to standard error; it does nothing when DEBUG is off or the throwable is null.
     */
    public static void logException(Throwable throwable) {
        if (DEBUG && throwable != null) {
            e("exception occurred " + throwable.toString());
            throwable.printStackTrace();
        }
    }

    /**
     * 拼装log内容
     * @param tag tag
     * @param objects objects
     * @return wrapped content
     */
    private static String[] wrapperContent(String tag, Object... objects) {
        // Finds the first frame after the run of frames whose class name contains LogcatUtils,
        // which is the code that called into this class. Frames before that run, such as the
        // getStackTrace frame, are passed over because foundThisClass is still false.
        final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement targetElement = null;
        boolean foundThisClass = false;
        for (StackTraceElement stackFrameElements : trace) {
            if (stackFrameElements.getClassName().contains(LogcatUtils.class.getSimpleName())) {
                foundThisClass = true;
            } else if (foundThisClass) {
                targetElement = stackFrameElements;
                break;
            }
        }

        for (StackTraceElement elememt : trace) {
            Log.v("test", elememt.toString());
        }

        // When no caller is found, the header is empty and the tag is used as given, even if it is
        // null.
        StackTraceElement caller = targetElement;
        if (caller == null) {
            return new String[]{tag, getObjectsString(objects), ""};
        }
        // Reduces the class name to a file name. Example: com.a.Foo$Inner splits on dots to
        // Foo$Inner and gains .java, then the $ check cuts it down to Foo.java.
        String className = caller.getClassName();
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + SUFFIX;
        }
        if (className.contains("$")) {
            className = className.split("\\$")[0] + SUFFIX;
        }

        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        // Negative line numbers, which stack frames report for native or unknown positions, are
        // shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }
        // A null tag becomes the caller's file name, so TAG_DEFAULT only replaces an empty string.
        if (tag == null) {
            tag = className;
        }
        String tagRet = TextUtils.isEmpty(tag) ? TAG_DEFAULT : tag;
        String msgRet = objects == null ? NULL_TIPS : getObjectsString(objects);
        // Header format is [ (Foo.java:42)#bar ] with a trailing space.
        String headString = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";
        return new String[]{tagRet, msgRet, headString };
    }

    /**
     * 将对象数组转化为字符串
     * @param objects 对象数据
     * @return 转化后的字符串
     */
    private static String getObjectsString(Object... objects) {
        // Expects at least one element. Several arguments give a block that opens with a newline,
        // then one Param[i] = value line each; for example ("a", null) gives Param[0] = a and
        // Param[1] = null on their own lines.
        if (objects.length > 1) {
            //多个参数
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object == null) {
                    stringBuilder.append(PARAM).append("[").append(i).append("]").append(" = ").append(NULL).append("\n");
                } else {
                    stringBuilder.append(PARAM).append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            return stringBuilder.toString();
        } else {
            //单个参数
            Object object = objects[0];
            // A single argument is returned bare, with null shown as the text null.
            return object == null ? NULL : object.toString();
        }
    }

    /**
     * 拼接与com.ss.android.tuchong相关的堆栈信息
     * @param t 异常
     * @return 堆栈字符串
     */
    public static String getTcRelatedStackTrace(@NonNull final Throwable t) {
        try {
            StringBuilder builder = new StringBuilder();
            boolean isLastInTcPackage = false;
            // Frames are kept from the top down to the end of the first run of app frames.
            // Example: [android.X, com.ss.android.evvidex.A, com.ss.android.evvidex.B,
            // java.lang.Thread] keeps the first three. With no app frame at all, the whole trace
            // is kept. Frames are joined by spaces.
            for (StackTraceElement stackTraceElement : t.getStackTrace()) {
                String stackStr = stackTraceElement.toString();
                // Membership is a substring test on the whole frame text, so the package name may
                // match anywhere in it.
                boolean isInTcPackage = stackStr.contains("com.ss.android.evvidex");
                // Stops at the first non-app frame that follows an app frame; that closing frame
                // is not included.
                if (isLastInTcPackage && isInTcPackage == false) {
                    break;
                }
                builder.append(stackStr).append(" ");
                isLastInTcPackage = isInTcPackage;
            }
            return builder.toString();
        } catch (Throwable t2) {
            // Any failure while walking the frames falls through to the full-trace path below.
            logException(t2);
        }

        // 兜底：获取完整堆栈，失败的话就不要了
        try {
            // Captures the full printed trace, causes included; if even this throws, an empty
            // string is returned.
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            t.printStackTrace(pw);
            return errors.toString();
        } catch (Throwable t2) {
            // 实在没有什么好返回的
            return "";
        }
    }

    public static void logBitmap(@Nonnull String tag, @Nullable Bitmap bitmap){
    }

    public static void logBitmapFile(@Nonnull String tag, @Nonnull File file){
    }
}
