/*
 * Static logging facade over at most one Logger instance. Builder.build stores the group type and
 * calls one of two init overloads. Each init double-checks mInstance under the class lock,
 * prepares the log directory with checkInitState, then constructs an MLogger. The constructor
 * attaches appenders and sets the static logFile only on success, and that decides whether the
 * instance is published. Date grouping attaches one rolling file appender behind a minimum-level
 * filter, while level grouping attaches one size-rolling file per level behind exact-level
 * filters. The v/d/i/w/e helpers route through println, which drops messages until an instance
 * exists.
 */
package com.bytedance.frameworks.core.logstore.logger;

import com.bytedance.frameworks.core.logstore.SizeLimitDailyRollingFileBaseAppender;
import com.bytedance.frameworks.core.logstore.SizeRollingFileBaseAppender;
import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.appender.LogcatAppender;
import com.bytedance.frameworks.core.logstore.internal.encrypt.callback.IEncryptCallback;
import com.bytedance.frameworks.core.logstore.internal.entity.LogData;
import com.bytedance.frameworks.core.logstore.internal.entity.Logger;
import com.bytedance.frameworks.core.logstore.internal.filter.Filter;
import com.bytedance.frameworks.core.logstore.internal.filter.LogLevelFilter;
import com.bytedance.frameworks.core.logstore.internal.filter.LogLevelMinFilter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Constructors are protected, and in the shown code only the init methods create instances,
 * keeping at most one in mInstance.
 */
public class MLogger extends Logger {
    /**
     * LogLevelMinFilter keeps levels numerically at or above its threshold, so this numeric order
     * decides which levels survive.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static final int GROUP_BY_DATE = 1;
    public static final int GROUP_BY_LEVEL = 2;

    /**
     * Bit flags combined with | into appenderType; both constructors test them with &, so 6
     * enables logcat and file output together.
     */
    public static int ENABLE_LOGCAT_APPENDER = 2;
    public static int ENABLE_FILE_APPENDER = 4;


    /**
     * Set only by init once a constructor has set logFile; while it is null println discards every
     * message.
     */
    private static MLogger mInstance;

    /**
     * Written by setGroupType and Builder.build; build reads it right after writing it to choose
     * the init overload.
     */
    private static int groupType = GROUP_BY_DATE;

    /**
     * 日志文件路径
     */
    private static String logFile;


    /**
     * 初始化Log
     *
     * @param logFile              日志文件路径
     * @param logLevel             日志等级，MLogger.VERBOSE，MLogger.DEBUG，MLogger.INFO，MLogger.WARN，MLogger.ERROR
     * @param callback             日志加密回调
     * @param maxDateLogFileNum    日志按日期分割数
     * @param appenderType         输出类型，MLogger.ENABLE_LOGCAT_APPENDER  只输出到控制台   MLogger.ENABLE_FILE_APPENDER   只输出大log文件
     */
    private static void init(String logFile, int logLevel, IEncryptCallback callback,
                             int maxDateLogFileNum, int appenderType) {
        // The outer test skips the lock once an instance exists, and the inner test stops two
        // racing builds from both constructing. Only the first successful build takes effect;
        // later builds with other settings are ignored.
        if (mInstance == null) {
            synchronized (MLogger.class) {
                if (mInstance == null ) {
                    // If directory preparation fails, nothing is constructed and mInstance stays
                    // null, so a later build can try again.
                    if(checkInitState(logFile)) {
                        Filter filter = new LogLevelMinFilter(logLevel);
                        MLogger logger = new MLogger(logFile, filter, callback, maxDateLogFileNum, appenderType);
                        // logFile is assigned only at the end of the constructor's try block and
                        // stays null until some build succeeds, so non-null here means this
                        // construction finished without an IOException.
                        if (MLogger.logFile != null) {
                            mInstance = logger;
                        }
                    }
                }
            }
        }
    }

    /**
     * Level-grouping variant; logLevel here is the lowest level that gets its own file, and every
     * level above it also gets one.
     */
    private static void init(String logFile, int appenderType, IEncryptCallback callback,
                             int logLevel, long verboseLevelFileSizeLimit,
                             long debugLevelFileSizeLimit, long infoLevelFileSizeLimit,
                             long warnLevelFileSizeLimit, long errorLevelFileSizeLimit,
                             long assertLevelFileSizeLimit) {
        if (mInstance == null) {
            synchronized (MLogger.class) {
                if (mInstance == null) {
                    if(checkInitState(logFile)) {
                        MLogger logger = new MLogger(logFile, logLevel, callback, appenderType,
                                verboseLevelFileSizeLimit, debugLevelFileSizeLimit, infoLevelFileSizeLimit,
                                warnLevelFileSizeLimit, errorLevelFileSizeLimit, assertLevelFileSizeLimit);
                        if (MLogger.logFile != null) {
                            mInstance = logger;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true unless something throws. A null path makes new File throw, and a missing file
     * whose path has no parent makes getParentFile return null; both are caught and give false. An
     * existing file skips all directory work.
     */
    private static boolean checkInitState(String logFile) {
        boolean isCheckState = false;
        try {
            File file = new File(logFile);
            if(!file.exists()) {
                // A missing directory is created instead of cleaned; mkdirs' boolean result is
                // ignored and true is still returned.
                if(!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                } else {
                    // Remove files in the log directory that don't belong to this log
                    File[] files = file.getParentFile().listFiles();
                    if(files != null) {
                        for(File clearFile : files) {
                            // A substring test: for app.log, siblings such as VERBOSE_app.log or
                            // app.log.1 are kept and other.txt is deleted. Deletion results are
                            // not checked.
                            if(!clearFile.getName().contains(file.getName())) {
                                clearFile.delete();
                            }
                        }
                    }
                }
            }
            isCheckState = true;
        } catch (Exception e) {
        }
        return isCheckState;
    }

    /**
     * Only changes the stored value; an existing instance keeps the appenders it was built with,
     * and Builder.build overwrites this value anyway.
     */
    public static void setGroupType(int groupType) {
        MLogger.groupType = groupType;
    }

    /**
     * 获取日志文件路径
     *
     * @return 日志文件路径
     */
    public static String getLogFile() {
        return logFile;
    }

    /**
     * Date grouping: one SizeLimitDailyRollingFileBaseAppender on logFile with the date pattern
     * yyyy-MM-dd-HH-mm, filtered by the given minimum-level filter, with maxDateLogFileNum passed
     * to setMaxFileSize.
     */
    protected MLogger(String logFile, Filter filter, IEncryptCallback callback,
                      int maxDateLogFileNum, int appenderType) {
        super("Monitor Logger");
        // > 0 works because both flags are positive powers of two; appenderType 2 gives logcat
        // true and file false.
        boolean logcatAppenderEnable = ((appenderType & ENABLE_LOGCAT_APPENDER) > 0);
        boolean fileAppenderEnable = ((appenderType & ENABLE_FILE_APPENDER) > 0);
        PatternLayout layout = new PatternLayout("%m%n");

        try {
            // Built before the file flag is checked, so in logcat-only mode an IOException here
            // still aborts setup and leaves no logcat appender.
            SizeLimitDailyRollingFileBaseAppender appender = new SizeLimitDailyRollingFileBaseAppender(
                    layout, logFile, "yyyy-MM-dd-HH-mm");
            appender.setMaxFileSize(maxDateLogFileNum);
            appender.addFilter(filter);
            if (callback != null) {
                appender.setEncryptCallback(callback);
            }
            // The file appender is attached before logcat, so appendLoopOnAppenders reaches it
            // first for each event.
            if (fileAppenderEnable) {
                addAppender(appender);
            }
            if (logcatAppenderEnable) {
                addAppender(new LogcatAppender());
            }
            // Reached only if the appender constructor did not throw. On an IOException nothing
            // has been attached, getLogFile keeps its old value, and init does not store this
            // instance, so a later build may try again.
            MLogger.logFile = logFile;
        } catch (IOException e) {

        }
    }

    /**
     * Level grouping: for each level from logLevel up to ASSERT, one SizeRollingFileBaseAppender
     * writes to the log file's name with a level prefix in the same directory. For example,
     * /logs/app.log with logLevel WARN gives WARN_app.log, ERROR_app.log and ASSERT_app.log.
     * Exact-level filters send each event only to its own level's file.
     */
    protected MLogger(String logFile, int logLevel, IEncryptCallback callback,
                      int appenderType, long verboseLevelFileSizeLimit,
                      long debugLevelFileSizeLimit, long infoLevelFileSizeLimit,
                      long warnLevelFileSizeLimit, long errorLevelFileSizeLimit,
                      long assertLevelFileSizeLimit) {
        super("Monitor Logger");
        boolean logcatAppenderEnable = ((appenderType & ENABLE_LOGCAT_APPENDER) > 0);
        boolean fileAppenderEnable = ((appenderType & ENABLE_FILE_APPENDER) > 0);

        // An IOException from any appender constructor skips the rest: appenders already added
        // stay on this discarded instance, logcat is not added and logFile stays unset, so init
        // does not publish it.
        try {
            if (fileAppenderEnable) {
                // preFile keeps the original path while preSizeFile is reassigned per level; the
                // loop increments the logLevel parameter itself. A start below VERBOSE, such as 0,
                // runs through 0 and 1 with no matching case before reaching VERBOSE, and a start
                // above ASSERT creates no file appender.
                for (File logFileTemp = new File(logFile), preFile = logFileTemp, preSizeFile = logFileTemp;
                     logLevel <= ASSERT; logLevel++) {

                    PatternLayout layout = new PatternLayout("%m%n");
                    SizeRollingFileBaseAppender appender = null;
                    switch (logLevel) {
                        case VERBOSE:
                            preSizeFile = new File(preFile.getParentFile(), "VERBOSE_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(VERBOSE));
                            appender.setMaximumFileSize(verboseLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                        case DEBUG:
                            preSizeFile = new File(preFile.getParentFile(), "DEBUG_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(DEBUG));
                            appender.setMaximumFileSize(debugLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                        case INFO:
                            preSizeFile = new File(preFile.getParentFile(), "INFO_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(INFO));
                            appender.setMaximumFileSize(infoLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                        case WARN:
                            preSizeFile = new File(preFile.getParentFile(), "WARN_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(WARN));
                            appender.setMaximumFileSize(warnLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                        case ERROR:
                            preSizeFile = new File(preFile.getParentFile(), "ERROR_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(ERROR));
                            appender.setMaximumFileSize(errorLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                        case ASSERT:
                            preSizeFile = new File(preFile.getParentFile(), "ASSERT_" + preFile.getName());
                            appender = new SizeRollingFileBaseAppender(layout,
                                    preSizeFile.getAbsolutePath(), true);
                            appender.addFilter(new LogLevelFilter(ASSERT));
                            appender.setMaximumFileSize(assertLevelFileSizeLimit);
                            addAppender(appender);
                            break;
                    }

                    // Levels with no case leave appender null, so the callback is set only on
                    // appenders actually created.
                    if (appender != null && callback != null) {
                        appender.setEncryptCallback(callback);
                    }
                }
            }
            // Added after all level files, independently of fileAppenderEnable.
            if (logcatAppenderEnable) {
                addAppender(new LogcatAppender());
            }
            MLogger.logFile = logFile;
        } catch (IOException e) {

        }
    }


    public static void v(String tag, String message) {
        println(VERBOSE, tag, message);
    }

    public static void v(String tag, String message, Throwable t) {
        // String concatenation turns a null message into "null", and an empty trace leaves a
        // trailing newline.
        println(VERBOSE, tag, message + '\n' + getStackTraceString(t));
    }


    public static void d(String tag, String message) {
        println(DEBUG, tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        println(DEBUG, tag, message + '\n' + getStackTraceString(t));
    }

    public static void i(String tag, String message) {
        println(INFO, tag, message);
    }

    public static void i(String tag, String message, Throwable t) {
        println(INFO, tag, message + '\n' + getStackTraceString(t));
    }


    public static void w(String tag, String message) {
        println(WARN, tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        println(WARN, tag, message + '\n' + getStackTraceString(t));
    }

    /**
     * The message is only the trace, so it is empty when t is null or its cause chain holds an
     * UnknownHostException.
     */
    public static void w(String tag, Throwable t) {
        println(WARN, tag, getStackTraceString(t));
    }

    public static void e(String tag, String message) {
        println(ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        println(ERROR, tag, message + '\n' + getStackTraceString(t));
    }

    /**
     * Returns "" for null or when any throwable in the cause chain is an UnknownHostException; an
     * IOException caused by one yields "". Otherwise it returns the full printStackTrace text,
     * including its Caused by sections.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * messageLevel is not range-checked: a value such as 9 gets 1 from LogLevelMinFilter(VERBOSE)
     * but -1 from every LogLevelFilter.
     */
    public static void println(int messageLevel, String tag, String message) {
        if (mInstance != null) {
            // Calls made before a successful build are dropped, not queued.
            mInstance.trace(LogData.obtain(messageLevel, tag, message));
        }
    }

    /**
     * Every field has a default, so new Builder().build(path) gives date grouping, a VERBOSE
     * minimum, logcat plus file output and maxDateLogFileNum 20. The size limits apply only to
     * level grouping, and maxDateLogFileNum applies only to date grouping.
     */
    public static class Builder {
        private IEncryptCallback callback = null;
        private int groupType = GROUP_BY_DATE;
        private int logLevel = VERBOSE;
        private int maxDateLogFileNum = 20;
        private int appenderType = ENABLE_LOGCAT_APPENDER | ENABLE_FILE_APPENDER;
        /**
         * 1 * 1024 * 1024 = 1,048,576, passed unchanged to setMaximumFileSize for that level's
         * appender.
         */
        private long verboseLevelFileSizeLimit = 1 * 1024 * 1024;
        private long debugLevelFileSizeLimit = 1 * 1024 * 1024;
        private long infoLevelFileSizeLimit = 1 * 1024 * 1024;
        private long warnLevelFileSizeLimit = 1 * 1024 * 1024;
        private long errorLevelFileSizeLimit = 1 * 1024 * 1024;
        private long assertLevelFileSizeLimit = 1 * 1024 * 1024;

        public Builder withMaxDateFileNum(int num) {
            this.maxDateLogFileNum = num;
            return this;
        }

        public Builder withEncryptCallback(IEncryptCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
        public Builder withGroupType(int groupType) {
            this.groupType = groupType;
            return this;
        }
        public Builder withAppenderType(int appenderType) {
            this.appenderType = appenderType;
            return this;
        }

        public Builder withVerboseLevelFileSizeLimit(long verboseLevelFileSizeLimit) {
            this.verboseLevelFileSizeLimit = verboseLevelFileSizeLimit;
            return this;
        }

        public Builder withDebugLevelFileSizeLimit(long debugLevelFileSizeLimit) {
            this.debugLevelFileSizeLimit = debugLevelFileSizeLimit;
            return this;
        }

        public Builder withInfoLevelFileSizeLimit(long infoLevelFileSizeLimit) {
            this.infoLevelFileSizeLimit = infoLevelFileSizeLimit;
            return this;
        }

        public Builder withWarnLevelFileSizeLimit(long warnLevelFileSizeLimit) {
            this.warnLevelFileSizeLimit = warnLevelFileSizeLimit;
            return this;
        }

        public Builder withErrorLevelFileSizeLimit(long errorLevelFileSizeLimit) {
            this.errorLevelFileSizeLimit = errorLevelFileSizeLimit;
            return this;
        }

        public Builder withAssertLevelFileSizeLimit(long assertLevelFileSizeLimit) {
            this.assertLevelFileSizeLimit = assertLevelFileSizeLimit;
            return this;
        }

        public void build(String logFile) {
            // Written even when an instance already exists; init then returns at once and the
            // earlier appenders remain.
            MLogger.groupType = this.groupType;
            if(MLogger.groupType == GROUP_BY_DATE) {
                init(logFile, logLevel, callback, maxDateLogFileNum, appenderType);
            } else {
                // Any groupType other than 1 takes this path, including GROUP_BY_LEVEL and unknown
                // values such as 0.
                init(logFile, appenderType,callback, logLevel, verboseLevelFileSizeLimit,
                        debugLevelFileSizeLimit, infoLevelFileSizeLimit, warnLevelFileSizeLimit,
                        errorLevelFileSizeLimit, assertLevelFileSizeLimit);
            }
        }
    }
}
