/*
 * Forwards a cancel on an option panel to the activity held by its factory, passing the panel's
 * parameter through unchanged.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.params.PanelParam

import platform.util.action.Action1

class PanelCancelAction(private val factory: PanelCancelActionFactory) : Action1<PanelParam> {
    override fun action(item: PanelParam) {
        factory.activity.cancelOptPanel(item)
    }
}
