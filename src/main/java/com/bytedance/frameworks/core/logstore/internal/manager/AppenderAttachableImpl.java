package com.bytedance.frameworks.core.logstore.internal.manager;

import com.bytedance.frameworks.core.logstore.internal.appender.Appender;
import com.bytedance.frameworks.core.logstore.internal.entity.LogData;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

import java.util.Enumeration;
import java.util.Vector;

public class AppenderAttachableImpl {

    protected Vector appenderList;

    /**
     * Add an appender to the list of appenders.
     * <p/>
     * <p>
     * If the appender is already in the list it won't be added again.
     */
    public void addAppender(Appender newAppender) {

        // Null values for newAppender parameter are ignored.
        if (newAppender == null) {
            return;
        }
        if (appenderList == null) {
            // Created lazily, so until the first non-null add, getAllAppenders returns null and
            // appendLoopOnAppenders calls nothing.
            appenderList = new Vector(1);
        }
        // contains compares with equals, so an appender equal to one already in the list is
        // skipped.
        if (!appenderList.contains(newAppender)) {
            appenderList.addElement(newAppender);
        }
    }

    /**
     * Call the <code>doAppend</code> method on all attached appenders.
     */
    public int appendLoopOnAppenders(LoggingEvent event) {
        int size = 0;
        Appender appender;
        if (appenderList != null) {
            size = appenderList.size();
            for (int i = 0; i < size; i++) {
                appender = (Appender) appenderList.elementAt(i);
                appender.doAppend(event);
            }
        }
        // Recycling runs after every appender has had the event, and also when none are attached.
        // The returned count is the number of appenders called, 0 for none.
        if (event.getMessage() instanceof LogData) {
            LogData log = (LogData) event.getMessage();
            log.recycle();
        }
        return size;
    }

    /**
     * Get all attached appenders as an Enumeration. If there are no attached
     * appenders <code>null</code> is returned.
     *
     * @return Enumeration An enumeration of attached appenders.
     */
    public Enumeration getAllAppenders() {
        if (appenderList == null) {
            return null;
        } else {
            return appenderList.elements();
        }
    }

    /**
     * Look for an attached appender named as <code>name</code>.
     * <p/>
     * <p>
     * Return the appender with that name if in the list. Return null otherwise.
     */
    public Appender getAppender(String name) {
        if (appenderList == null || name == null) {
            return null;
        }
        int size = appenderList.size();
        Appender appender;
        for (int i = 0; i < size; i++) {
            appender = (Appender) appenderList.elementAt(i);
            // Calling equals on the argument rather than on the appender's name lets appenders
            // with a null name be passed over.
            if (name.equals(appender.getName())) {
                return appender;
            }
        }
        return null;
    }
}
