/*
 * A named logger that wraps each trace call in a LoggingEvent and hands it to every appender
 * attached to it. The appender set is created on the first addAppender. Methods that touch the set
 * lock the logger, so attaching, dispatching and closing don't interleave.
 */
package com.bytedance.frameworks.core.logstore.internal.entity;

import com.bytedance.frameworks.core.logstore.internal.appender.Appender;
import com.bytedance.frameworks.core.logstore.internal.manager.AppenderAttachableImpl;
import com.bytedance.frameworks.core.logstore.internal.manager.LogManager;

import java.util.Enumeration;

public class Logger {
    /**
     * Stored in each event as the name of the calling class.
     */
    private static final String FQCN = "com.bytedance.frameworks.core.logstore.internal.entity.Logger";
    AppenderAttachableImpl aai;
    protected String name;

    protected Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public static Logger getRootLogger() {
        return LogManager.getRootLogger();
    }

    public void trace(Object message) {
        forcedLog(FQCN, message);
    }

    public synchronized void addAppender(Appender newAppender) {
        if (this.aai == null) {
            this.aai = new AppenderAttachableImpl();
        }
        this.aai.addAppender(newAppender);
    }

    public void callAppenders(LoggingEvent event) {
        synchronized (this) {
            if (this.aai != null) {
                // Dispatch runs under the logger lock, so a slow appender holds up other threads
                // logging through this logger.
                this.aai.appendLoopOnAppenders(event);
            }
        }
    }

    public void closeNestedAppenders() {
        synchronized (this) {
            // Null when no appender was ever added. Appenders are closed here but stay attached.
            Enumeration enumeration = this.getAllAppenders();
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    Appender a = (Appender) enumeration.nextElement();
                    a.close();
                }
            }
        }
    }

    protected void forcedLog(String fqcn, Object message) {
        callAppenders(new LoggingEvent(fqcn, this, message));
    }

    public synchronized Enumeration getAllAppenders() {
        if (this.aai == null) {
            // Before the first addAppender, callers get null rather than an empty enumeration.
            return null;
        } else {
            return this.aai.getAllAppenders();
        }
    }

    public synchronized Appender getAppender(String name) {
        if (this.aai != null && name != null) {
            return this.aai.getAppender(name);
        }
        return null;
    }

}
