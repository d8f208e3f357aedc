/*
 * Shared single Action0 whose action does nothing.
 */
package com.ss.android.evvidex.detail.controller

import platform.util.action.Action0

object PagerAdapterNoopAction: Action0 {
    override fun action() {

    }

}
