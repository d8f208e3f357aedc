/*
 * Handles the crop panel's direction toggle. When the current page has a holder, it saves the
 * holder's crop rect as the shown rect, advances the parameter's direction, marks the parameter
 * changed and re-applies the filter for the current photo.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF

import platform.util.action.Action1

class PanelDirectionChangeAction(private val factory: PanelDirectionChangeActionFactory) : Action1<RotateCropParam> {
    override fun action(item: RotateCropParam) {
        val imageHolder = factory.activity.currentHolder()
        if (imageHolder != null) {
            item.showRectF = SerializableRectF.copyFrom(imageHolder.cropRateRect)
            item.nextDirection()
            item.changed = true
            // 裁剪横屏和竖屏切换时，校正边框
            val photoUpImageItem = factory.activity.currentItem()
            if (photoUpImageItem != null) {
                imageHolder.resetFilter(photoUpImageItem, true)
            }
        }
    }
}
