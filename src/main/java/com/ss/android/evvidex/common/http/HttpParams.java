/*
 * Deprecated holder of request-parameter key strings, kept as interface constants so that every
 * caller uses one spelling per key. The nested Value interface holds two default query sizes, 10
 * and 20.
 */
package com.ss.android.evvidex.common.http;

@Deprecated
public interface HttpParams {

    String PARAM_TAG_NAME = "tag_name";
    String PARAM_SOURCE = "source";
    String PARAM_POST_ID = "post_id";
    String PARAM_TAG_ID = "tag_id";
    String PARAM_TAG_TYPE = "tag_type";
    String PARAM_TYPE = "type";
    String PARAM_USER_ID = "user_id";
    String PARAM_TOP_POST_ID = "top_post_id";
    String PARAM_TIMESTAMP = "before_timestamp";

    String PARAM_ORDER = "order";
    String PARAM_SOFFEST = "offset";
    String PARAM_PAGE = "page";
    String PARAM_COUNT = "count";

    String PARAM_MAX_CURSOR = "max_cursor";
    String PARAM_MIN_CURSOR = "min_cursor";
    String PARAM_BEFORE_ID = "before_id";

    // 值
    interface Value {
        int DEFAULT_QUERY_COUNT = 10;
        int DEFAULT_COUNT_QUERY = 20;
    }
}
