/*
 * Creates a new PanelConfirmAction on each invoke, passing this factory so the action can reach
 * the activity.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.params.PanelParam

import platform.util.action.Action1

class PanelConfirmActionFactory(val activity: FilterPhotoPagerActivity) : () -> Action1<PanelParam> {

    override fun invoke(): Action1<PanelParam> {
        return PanelConfirmAction(this)
    }
}
