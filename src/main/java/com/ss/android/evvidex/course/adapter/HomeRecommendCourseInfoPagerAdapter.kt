/*
 * Serves a fixed list of RecommendCourseInfoFragment pages to a ViewPager through
 * FragmentPagerAdapter, with page count and order taken from the list passed in.
 */
package com.ss.android.evvidex.course.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ss.android.evvidex.course.ui.RecommendCourseInfoFragment

class HomeRecommendCourseInfoPagerAdapter(
    private val mFragments: List<RecommendCourseInfoFragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Throws on an out-of-range position.
        return mFragments[position]
    }
}
