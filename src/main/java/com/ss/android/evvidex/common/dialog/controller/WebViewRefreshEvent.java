/*
 * Immutable value holding one string id, passed along as an event.
 */
package com.ss.android.evvidex.common.dialog.controller;

public class WebViewRefreshEvent {

    public final String id;

    public WebViewRefreshEvent(String id) {
        this.id = id;
    }
}
