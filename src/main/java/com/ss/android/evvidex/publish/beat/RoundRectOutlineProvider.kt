/*
 * Gives a view a rounded-rectangle outline with a 5dp radius, sized from its on-screen visible
 * area, so views clipping to their outline show rounded corners.
 */
package com.ss.android.evvidex.publish.beat

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.DataTools

class RoundRectOutlineProvider : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        // Keeps only the visible width and height, moved to the view's own origin.
        val selfRect = Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0)
        outline?.setRoundRect(selfRect, DataTools.dip2px(EvviDexApplication.instance(), 5f).toFloat())
        val alpha = outline?.alpha
    }
}
