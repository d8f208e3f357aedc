/*
 * Reason strings passed to loadMoreAction when more data is requested.
 */
package com.ss.android.evvidex.common.base.recycler;

public interface LoadMoreReason {
    String ERROR_CLICK = "error_click";
    String BIND_MORE = "bind_more";
}
