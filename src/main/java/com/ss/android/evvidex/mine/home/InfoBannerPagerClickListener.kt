package com.ss.android.evvidex.mine.home

import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper.clickBtnMe
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.model.BannerModel

/**
 * Forwards taps on the info banner pager: it logs the tapped banner's name, link and slot, then
 * opens the link through the fragment.
 */
class InfoBannerPagerClickListener(private val bannerModels: List<BannerModel>, private val fragment: MainUserFragment, private val banners: ArrayList<*>) : CyclePagerAdapter.OnPagerClickListener {
    override fun onPagerClick(position: Int, model: BannerModel) {
        // A position outside bannerModels does nothing. The entry is read from bannerModels by
        // index, not from the model argument.
        if (position in 0 until bannerModels.size) {
            // The slot is logged 1-based, so the banner at position 2 is reported as 3.
            clickBtnMe(fragment.pageName, fragment.pageRefer, bannerModels[position].name, bannerModels[position].linkUrl, position + 1)
            fragment.jumpByUrl(bannerModels[position].linkUrl)
        }
    }
}
