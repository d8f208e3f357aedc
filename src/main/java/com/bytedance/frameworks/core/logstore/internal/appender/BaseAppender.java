/*
 * Base for appenders: it holds a name, a layout and a linked chain of filters. doAppend runs each
 * event through that chain under the appender's own lock, and only events the chain lets through
 * reach the subclass's append. Once closed is set, every event is dropped.
 */
package com.bytedance.frameworks.core.logstore.internal.appender;

import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;
import com.bytedance.frameworks.core.logstore.internal.filter.Filter;

public abstract class BaseAppender implements Appender {
    protected boolean closed = false;
    protected String name;
    protected PatternLayout layout;
    /**
     * Head and tail of the filter chain are null together when no filter is set; keeping the tail
     * lets addFilter link a new filter without walking the chain.
     */
    protected Filter headFilter;
    protected Filter tailFilter;

    @Override
    public void addFilter(Filter filter) {
        if (headFilter == null) {
            tailFilter = filter;
            headFilter = filter;
        } else {
            tailFilter.setNext(filter);
            tailFilter = filter;
        }
    }

    @Override
    public void clearFilters() {
        // Only the appender's references are dropped; links already set between the filters are
        // left as they were.
        tailFilter = null;
        headFilter = null;
    }

    @Override
    public void finalize() {
        if (this.closed) {
            return;
        }
        close();
    }

    @Override
    public Filter getFilter() {
        return headFilter;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public void doAppend(LoggingEvent event) {
        // The lock covers both the filter walk and append, so one appender never writes two events
        // at once.
        synchronized (this) {
            if (closed) {
                return;
            }

            Filter f = this.headFilter;

            // -1: 拒绝, 0: 交给下一个过滤器, 1: 接受
            FILTER_LOOP:
            while (f != null) {
                switch (f.decide(event)) {
                    case -1:
                        return;
                    case 0:
                        f = f.getNext();
                        break;
                    case 1:
                        // An accepting filter ends the walk and later filters are skipped. Running
                        // off the end after only 0 answers also appends.
                        break FILTER_LOOP;
                }
            }
            this.append(event);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    protected abstract void append(LoggingEvent event);
}
