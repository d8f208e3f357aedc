/*
 * Serves a fixed list of prebuilt fragments to a ViewPager by index. The page count is the list
 * size, and each position returns its stored fragment.
 */
package com.ss.android.evvidex.detail.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NewBlogDetailPicTabAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>
): FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
