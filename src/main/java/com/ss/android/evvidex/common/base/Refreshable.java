/*
 * Implemented by components that reload their content on request.
 */
package com.ss.android.evvidex.common.base;

public interface Refreshable {
    public void refresh();
}
