/*
 * Passes events whose LogData message level is at or above a threshold; MLogger's date grouping
 * uses it as the minimum level.
 */
package com.bytedance.frameworks.core.logstore.internal.filter;

import com.bytedance.frameworks.core.logstore.internal.entity.LogData;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

public class LogLevelMinFilter extends Filter {
    private int logLevel;

    public LogLevelMinFilter(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int decide(LoggingEvent event) {
        // With threshold INFO (4), WARN (5) gets 1 and DEBUG (3) gets -1.
        if (event.getMessage() instanceof LogData && ((LogData) event.getMessage()).logLevel >= logLevel) {
            return 1;
        }
        return -1;
    }
}
