/*
 * Keeps the image counter in step with the pager. It calls updateEquipInfo for the current page
 * only once scrolling settles to idle, not during a swipe.
 */
package com.ss.android.evvidex.detail.controller

import androidx.viewpager.widget.ViewPager

internal class ImagePagerScrollListenerFactory(
    val fragment: NewBlogDetailPicFragment
) : () -> ViewPager.OnPageChangeListener {
    override fun invoke(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        fragment.updateEquipInfo(fragment.mImagePager.currentItem)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so the first of five pages shows "1/5". The total is
                // read from the adapter on every selection.
                fragment.mImageCounter.text = StringBuilder()
                    .append(position + 1)
                    .append("/")
                    .append(fragment.mImagePagerAdapter.count)
                    .toString()

            }

        }
    }
}
