/*
 * Builds a rect with a 15 dp margin on every side, converted to pixels on each call. At density
 * 2.0 that is 30 px per side.
 */
package com.ss.android.evvidex.publish.controller

import android.graphics.Rect

import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.util.UiUtils

internal object TouchExpandRectProvider : () -> Rect {
    override fun invoke(): Rect {
        val expand_dp = 15f
        val expand = UiUtils.dip2Px(EvviDexApplication.instance(), expand_dp).toInt()
        return Rect(expand, expand, expand, expand)
    }
}
