/*
 * Handles a tap on a banner page by logging a banner_click event with the fragment's page name and
 * referrer, then passing the banner's link to the fragment for navigation.
 */
package com.ss.android.evvidex.course.ui

import android.util.Log
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.model.BannerModel

class BannerPagerClickListener internal constructor(
    private val observer: BannerListObserver
): CyclePagerAdapter.OnPagerClickListener {

    override fun onPagerClick(pos: Int, item: BannerModel) {
        Log.d("HomeCourse", "$pos banner clicked, link url: ${item.linkUrl}")
        FeedLogHelper.courseRecommendClick("banner_click",
            observer.fragment.pageName,
            enterFrom = observer.fragment.pageRefer)
        observer.fragment.jumpByUrl(item.linkUrl)
    }

}
