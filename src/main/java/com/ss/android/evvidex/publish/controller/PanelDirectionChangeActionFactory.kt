/*
 * Each invoke returns a new PanelDirectionChangeAction bound to this factory, through which the
 * action reaches the activity.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.params.RotateCropParam

import platform.util.action.Action1

class PanelDirectionChangeActionFactory(val activity: FilterPhotoPagerActivity) : () -> Action1<RotateCropParam> {

    override fun invoke(): Action1<RotateCropParam> {
        return PanelDirectionChangeAction(this)
    }

}
