/*
 * Page transformer that fades pages in and out in place. A page at position -0.5 gets alpha 0.5
 * and a translationX of half its width, which cancels the pager's own scroll so pages cross-fade
 * instead of sliding.
 */
package com.ss.android.evvidex.course.ui

import android.view.View
import androidx.viewpager.widget.ViewPager

class MyPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val width = page.width
        when (position) {
            in -1.0..0.0 -> {
                page.alpha = 1 + position
                page.translationX = -width * position
            }
            in 0.0..1.0 -> {
                page.alpha = 1 -position
                page.translationX = width.toFloat()
                page.translationX = -width * position
            }
            else -> {
                // Pages more than one width away are fully hidden.
                page.alpha = 0F
            }
        }
    }
}
