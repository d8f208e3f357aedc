// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: a place log events are
// written to, after its filters let them through; BaseAppender is this project's base implementation.
package com.bytedance.frameworks.core.logstore.internal.appender;

import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;
import com.bytedance.frameworks.core.logstore.internal.filter.Filter;

public interface Appender {
    void addFilter(Filter filter);

    void clearFilters();

    Filter getFilter();

    String getName();

    void setName(String name);

    void doAppend(LoggingEvent event);

    void close();
}
