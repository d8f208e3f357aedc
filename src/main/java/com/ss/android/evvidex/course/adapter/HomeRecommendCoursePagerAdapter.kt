/*
 * Pairs each HomeRecommendCourseFragment with the title at the same index for a tabbed ViewPager,
 * while the fragment list alone sets the page count.
 */
package com.ss.android.evvidex.course.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ss.android.evvidex.course.ui.HomeRecommendCourseFragment

class HomeRecommendCoursePagerAdapter(
    private val mFragments: List<HomeRecommendCourseFragment>,
    private val mTitles: List<String>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * The title list must be at least as long as the fragment list, or this lookup throws.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }
}
