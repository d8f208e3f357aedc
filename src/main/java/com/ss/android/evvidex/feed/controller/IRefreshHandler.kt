/*
 * Interface for a pull-to-refresh indicator that draws, tracks progress and animates.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Canvas

interface IRefreshHandler {
    fun draw(canvas: Canvas)

    fun updatePercentage(percentage: Float)

    fun startRefreshAnimation()

    fun stopRefreshAnimation()

    fun setBounds(bottom: Int)

    fun isRunning(): Boolean
}
