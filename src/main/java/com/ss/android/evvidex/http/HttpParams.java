/*
 * Holds the names of shared query parameters, with defaults under Value, for the request builders;
 * TCPageList implements this interface so its subclasses can use the names without qualifying
 * them.
 */
package com.ss.android.evvidex.http;

public interface HttpParams {
    public static final String PARAM_PAGE = "page";

    public static final String PARAM_COUNT = "count";

    public static final String PARAM_SOFFEST = "offset";

    public static final String PARAM_ORDER = "order";

    public static final String PARAM_MAX_CURSOR = "max_cursor";

    public static final String PARAM_MIN_CURSOR = "min_cursor";

    public static final String PARAM_USER_ID = "user_id";

    public static final String PARAM_TYPE = "type";

    public static final String PARAM_SOURCE = "source";

    public static final String PARAM_TIMESTAMP = "before_timestamp";

    public static final String PARAM_TAG_TYPE = "tag_type";

    public interface Value{
        /**
         * Page size that the site search sends as its count parameter.
         */
        public static final int DEFAULT_QUERY_COUNT = 20;
    }

}
