/*
 * Reacts to each banner list by showing or hiding the banner area and, when banners exist,
 * inflating the banner view, wiring clicks and feeding it converted models.
 */
package com.ss.android.evvidex.course.ui

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.ss.android.evvidex.course.model.BannerModel
import platform.http.PageLifecycle

internal class BannerListObserver(
    val fragment: HomeCourseFragment
) : Observer<List<BannerModel>> {
    override fun onChanged(banners: List<BannerModel>?) {
        Log.d("HomeCourse", "banners size = ${banners?.size}")
        // Null and empty lists both hide the layout, and the same check below skips inflation and
        // update.
        fragment.mBannerLayout?.setVisibility(if (banners.isNullOrEmpty()) View.GONE else View.VISIBLE)
        if (!banners.isNullOrEmpty()) {
            fragment.inflateBanner()
            fragment.mBannerView?.setOnPagerClickListener(BannerPagerClickListener(this))
            // Convert course banners into the common banner model shown by the banner view
            fragment.mBannerView?.updateView(fragment as PageLifecycle, banners.map {
                // Three course banners give three "normal" models; a null course_link becomes an
                // empty link.
                com.ss.android.evvidex.common.model.BannerModel("normal").also { model ->
                    model.linkUrl = it.course_link ?: ""
                    model.imageUrl = it.cover_url
                }
            })
        }
    }
}
