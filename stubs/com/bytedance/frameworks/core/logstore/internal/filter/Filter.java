// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: one link of an appender's
// filter chain. decide answers -1 (drop the event), 0 (ask the next filter) or 1 (write it).
package com.bytedance.frameworks.core.logstore.internal.filter;

import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

public abstract class Filter {
    private Filter mNext;

    public abstract int decide(LoggingEvent event);

    public Filter getNext() {
        return mNext;
    }

    public void setNext(Filter next) {
        mNext = next;
    }
}
