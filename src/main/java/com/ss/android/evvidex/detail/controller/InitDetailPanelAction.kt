/*
 * Provides an Action0 singleton whose action has no effect.
 */
package com.ss.android.evvidex.detail.controller

import platform.util.action.Action0

object InitDetailPanelAction : Action0 {

    override fun action() {
        // Intentionally does nothing
    }
}
