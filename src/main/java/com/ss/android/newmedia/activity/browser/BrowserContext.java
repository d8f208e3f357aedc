/*
 * Lets callers show or hide browser menu operations by key.
 */
package com.ss.android.newmedia.activity.browser;

public interface BrowserContext {

    void setOperationButtonVisible(String key, int visible);
}
