// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: writes each event to
// Logcat, at the LogData's level and with its tag.
package com.bytedance.frameworks.core.logstore.internal.appender;

import android.util.Log;

import com.bytedance.frameworks.core.logstore.internal.entity.LogData;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

public class LogcatAppender extends BaseAppender {
    @Override
    protected void append(LoggingEvent event) {
        Object message = event.getMessage();
        if (message instanceof LogData) {
            LogData data = (LogData) message;
            Log.println(data.logLevel, data.tag == null ? event.loggerName : data.tag, String.valueOf(data.message));
        } else {
            Log.i(event.loggerName, event.getRenderedMessage());
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
