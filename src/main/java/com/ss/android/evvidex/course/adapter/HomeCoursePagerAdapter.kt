/*
 * Serves prebuilt CourseItemListFragment instances and tab names by position: getCount follows
 * mFragments, and getPageTitle indexes mTabs at the same position, so mTabs needs at least as many
 * entries as mFragments or that lookup throws IndexOutOfBoundsException.
 */
package com.ss.android.evvidex.course.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ss.android.evvidex.course.model.CourseTabModel
import com.ss.android.evvidex.course.ui.CourseItemListFragment

/**
 * 课程Tab Adapter
 */
class HomeCoursePagerAdapter(private val mFragments: List<CourseItemListFragment>,
                             private val mTabs: List<CourseTabModel>,
                             fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

    override fun getCount(): Int = mFragments.size

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getPageTitle(position: Int): CharSequence = mTabs[position].displayName
}
