/*
 * Shows a banner image whose size comes from the screen width and the card's aspect ratio, with a
 * close button that reports taps through bannerCloseClickAction. init only looks up the two image
 * views, and updateWithItem does the sizing, loading and button setup on each bind.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.find.controller.SearchAllListFragment

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.feed_list_item_banner)
class RecommendBannerViewHolder(val pageLifecycle: PageLifecycle, var pageName: String, itemView: View) : BaseViewHolder<FeedCard>(itemView) {

    private lateinit var mBannerImage: ImageView
    private lateinit var mBtnClose: ImageView
    /**
     * Set by the owner to react to the close tap. It is read at tap time, so setting it after
     * binding still takes effect, and a null value makes the tap do nothing.
     */
    var bannerCloseClickAction: Action1<RecommendBannerViewHolder>? = null

    override fun init() {
        mBannerImage = itemView.findViewById(R.id.banner_image)
        mBtnClose = itemView.findViewById(R.id.btn_banner_close)
    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): RecommendBannerViewHolder {
            val view = BaseViewHolder.makeView(RecommendBannerViewHolder::class.java)
            return RecommendBannerViewHolder(pageLifecycle, pageName, view)
        }
    }

    override fun updateWithItem(item: FeedCard) {
        val recommendCard = item.bannerCard
        val width = UiUtils.getScreenWidth(EvviDexApplication.instance())
        // The default height is 28% of the screen width and is used when there is no card or its
        // size is not positive: a 1080 px screen gives 302.
        val height = (width * 0.28).toInt()
        var newHeight = height
        if (recommendCard != null) {
            if (recommendCard.width > 0 && recommendCard.height > 0) {
                // Keeps the image's aspect ratio using integer division: a 750 x 300 image on a
                // 1080 px screen gives 1080 * 300 / 750 = 432.
                newHeight = width * recommendCard.height / recommendCard.width
            }
        }
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight)

        mBannerImage.layoutParams = params
        mBtnClose.setOnClickListener { bannerCloseClickAction?.action(this) }
        // A null url would throw in displayImage; an empty one shows the placeholder.
        val url = recommendCard?.src ?: ""
        // The image is loaded at the same width and height that the view's layout is given.
        ImageLoaderUtils.displayImage(pageLifecycle, url, mBannerImage, width, newHeight)
        if (pageName == PageNameUtils.getName(SearchAllListFragment::class.java)) {
            mBtnClose.setVisible(false)//搜索结果页面不展示
        }
    }

}
