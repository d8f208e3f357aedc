/*
 * Matches events whose LogData message has exactly the configured level; MLogger gives each
 * per-level file one of these.
 */
package com.bytedance.frameworks.core.logstore.internal.filter;

import com.bytedance.frameworks.core.logstore.internal.entity.LogData;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

public class LogLevelFilter extends Filter {
    private int logLevel;

    public LogLevelFilter(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int decide(LoggingEvent event) {
        // A null or non-LogData message fails the instanceof test and yields -1.
        if (event.getMessage() instanceof LogData && ((LogData) event.getMessage()).logLevel == logLevel) {
            return 1;
        }
        return -1;
    }
}
