/*
 * A ViewPagerFixed that changes which child views count as horizontally scrollable, deciding when
 * nested pagers keep a swipe or give it up to this one.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager

class MusicAlbumUserViewPager : ViewPagerFixed {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun canScroll(v: View?, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {

        // A nested CycleViewPager never claims the drag, so this pager takes it.
        return if (v != this && v is CycleViewPager) {
            false
        } else if (v != this && v is ViewPager && currentItem == 1) {
            if (v.currentItem == 0 && dx >= 0) {
                false
            } else {
                true
            }
        } else {
            super.canScroll(v, checkV, dx, x, y)
        }
    }

}
