package com.ss.android.evvidex.publish

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class ZoomOutPageTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE = 0.8f
    private val MAX_SCALE = 1.0f
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        val scale = when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                // Modify the default slide transition to shrink the page as well
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
                MIN_SCALE
            }

            position <= 1 -> { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                val scaleFactor = MIN_SCALE + (1 - abs(position)) * (MAX_SCALE - MIN_SCALE)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                scaleFactor
            }

            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                // Modify the default slide transition to shrink the page as well
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
                MIN_SCALE
            }
        }
        val compensateScale = 1 - scale
        val accentuatedHeight = pageHeight * compensateScale / 2
        val accentuatedWidth = pageWidth * compensateScale / 2
        // Pages pull toward the center. At width 1000, height 1600 and scale 0.9, a left page
        // moves 50 − 40 = 10 px right and a right page moves 10 px left. The centred page, at
        // scale 1, stays put.
        if (position < 0) {
            view.translationX = accentuatedWidth - accentuatedHeight / 2
        } else {
            view.translationX = -accentuatedWidth + accentuatedHeight / 2
        }
    }
}
