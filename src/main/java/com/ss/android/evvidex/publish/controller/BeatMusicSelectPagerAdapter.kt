/*
 * Tab pager adapter: whenever a page becomes primary and implements
 * HeaderScrollHelper.ScrollableContainer, it becomes the HeaderViewPager's current scrollable
 * container; other pages leave the previous container in place.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter

class BeatMusicSelectPagerAdapter(
    context: Context,
    fm: FragmentManager,
    var mHeaderViewPager: HeaderViewPager?
) : TabFragmentPagerAdapter(context, fm) {

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (obj is HeaderScrollHelper.ScrollableContainer) {
            mHeaderViewPager?.setCurrentScrollableContainer(obj)
        }
    }

}
