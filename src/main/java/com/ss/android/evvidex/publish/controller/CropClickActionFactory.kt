/*
 * Builds a new CropClickAction on each invoke and hands it this factory so the action can reach
 * the activity.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.panel.rotate.RatioItem

import platform.util.action.Action1

class CropClickActionFactory(val activity: FilterPhotoPagerActivity) : () -> Action1<RatioItem> {

    override fun invoke(): Action1<RatioItem> {
        return CropClickAction(this)
    }
}
