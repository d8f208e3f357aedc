/*
 * Extra payload carrying the query string of a search event.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class QueryExtraBean extends ExtraBean {

    public String query;
}
