/*
 * Holds one log call: the logger and its name, the message, a timestamp, an optional int tag and
 * the thread name. The text form of the message and the thread name are worked out on first
 * request and then cached in the event. The logger, the message and the caller class name are
 * transient, so only the other fields survive Java serialization.
 */
package com.bytedance.frameworks.core.logstore.internal.entity;

import java.io.Serializable;

public class LoggingEvent implements Serializable {

    static final long serialVersionUID = -868428216207166145L;

    /**
     * Set once when the class loads and shared by every event.
     */
    private static long startTime = System.currentTimeMillis();

    public final transient String fqnOfCategoryClass;
    private transient Logger logger;
    public final String loggerName;
    private transient Object message;
    private String renderedMessage;
    private String threadName;
    public final long timeStamp;
    /**
     * -1 unless the second constructor supplies a value.
     */
    private final int extraInt;

    public LoggingEvent(String fqnOfCategoryClass, Logger logger, Object message) {
        this.fqnOfCategoryClass = fqnOfCategoryClass;
        this.logger = logger;
        // The first three constructors read the name from logger and so need a non-null logger;
        // only the thread-name constructor accepts null.
        this.loggerName = logger.getName();
        this.message = message;
        this.extraInt = -1;
        this.timeStamp = System.currentTimeMillis();
    }

    public LoggingEvent(String fqnOfCategoryClass, Logger logger, Object message, int extraInt) {
        this.fqnOfCategoryClass = fqnOfCategoryClass;
        this.logger = logger;
        this.loggerName = logger.getName();
        this.message = message;
        this.extraInt = extraInt;
        this.timeStamp = System.currentTimeMillis();
    }

    public LoggingEvent(String fqnOfCategoryClass, Logger logger, long timeStamp, Object message) {
        this.fqnOfCategoryClass = fqnOfCategoryClass;
        this.logger = logger;
        this.loggerName = logger.getName();
        this.message = message;
        this.extraInt = -1;
        this.timeStamp = timeStamp;
    }

    public LoggingEvent(String fqnOfCategoryClass, Logger logger, long timeStamp, Object message, String threadName) {
        this.fqnOfCategoryClass = fqnOfCategoryClass;
        this.logger = logger;
        if (logger != null) {
            this.loggerName = logger.getName();
        } else {
            this.loggerName = null;
        }

        this.message = message;
        this.extraInt = -1;
        this.timeStamp = timeStamp;
        // A name given here is kept; otherwise getThreadName fills it in later.
        this.threadName = threadName;
    }

    public Object getMessage() {
        if (this.message != null) {
            return this.message;
        } else {
            return null;
        }
    }

    public String getRenderedMessage() {
        // Computed once. A String message is used as is and anything else goes through toString,
        // e.g. Integer 42 becomes "42". A null message leaves this null and is checked again on
        // each call.
        if (this.renderedMessage == null && this.message != null) {
            if (this.message instanceof String) {
                this.renderedMessage = (String) this.message;
            } else {
                this.renderedMessage = this.message.toString();
            }
        }
        return this.renderedMessage;
    }

    public static long getStartTime() {
        return startTime;
    }

    public int getExtraInt() {
        return extraInt;
    }

    public String getThreadName() {
        if (threadName == null) {
            // Filled from whichever thread first asks, so a call from a thread other than the
            // logging one records that other thread's name.
            threadName = Thread.currentThread().getName();
        }
        return threadName;
    }
}
