/*
 * Contract for components that reload their content on demand.
 */
package com.ss.android.evvidex.base;

/**
 *刷新
 */
public interface Refreshable {

    void refresh();
}
