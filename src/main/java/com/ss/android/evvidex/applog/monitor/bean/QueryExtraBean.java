/*
 * Extra payload carrying a query string for an event body.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class QueryExtraBean extends ExtraBean {

    public String query;
}
