/*
 * Binds a banner feed card into a list row: a header showing the card's site and type text, a
 * full-width image sized from the card's dimensions, and either a join bar or a close button, plus
 * an ad tip. The row views are lateinit fields set in init, so init has to run before
 * updateWithItem or those fields throw on access. Header clicks are relayed to the holder's
 * nullable public actions, and the relay closures are rebuilt on each bind. Follow state goes on
 * to the header. Like, comment, collect, share and hot-comment updates are ignored for this card
 * type.
 */
package com.ss.android.evvidex.feed.view

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderView
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.feed_list_banner_item)
class FeedBannerViewHolder(val pageLifecycle:PageLifecycle,val pageRefer:PageRefer, itemView: View) :
        BaseFeedViewHolder(itemView) {
    companion object {
        @JvmStatic
        fun make(pageLifecycle:PageLifecycle,pageRefer:PageRefer): FeedBannerViewHolder {
            val itemView = BaseViewHolder.makeView(FeedBannerViewHolder::class.java)
            return FeedBannerViewHolder(pageLifecycle,pageRefer,itemView)
        }
    }
    private lateinit var mFeedHeaderView: FeedHeaderView
    private lateinit var ivBannerImage: ImageView
    private lateinit var ivBannerClose: ImageView
    private lateinit var llJoin: LinearLayout
    private lateinit var tvJoin: TextView
    private lateinit var tvAdTips: TextView
    /**
     * Callbacks the host assigns; a null action makes the matching click do nothing, since every
     * call goes through ?.
     */
    var userBannerClickAction: Action1<FeedCard>? = null
    var disLikeClickAction: Action1<FeedCard>? = null
    var followBannerClickAction: Action1<FeedBannerViewHolder>? = null
    var medalClickAction: Action1<String>? = null

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        mFeedHeaderView.updateUserFollow(isFollowing, isFollower)
    }

    override fun init() {
        val mHeaderContainer = itemView.findViewById<FrameLayout>(R.id.fl_feed_header_container)
        mFeedHeaderView = FeedHeaderView(itemView.context)
        mFeedHeaderView.bindView(mHeaderContainer)
        ivBannerImage = itemView.findViewById(R.id.banner_image)
        ivBannerClose = itemView.findViewById(R.id.btn_banner_close)
        llJoin = itemView.findViewById(R.id.ll_join)
        tvJoin = itemView.findViewById(R.id.tv_join)
        tvAdTips = itemView.findViewById(R.id.tv_ad_tip)
    }

    /**
     * A card with no bannerCard leaves the row exactly as the previous bind left it, including
     * visibilities and image.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        feedCard.bannerCard?.let { bannerCard ->
            var site = bannerCard.site
            val typeText = bannerCard.typeText
            mFeedHeaderView.setInitUpdateView(site, typeText)
            // Rebound on every bind so each closure captures the current feedCard; the header's
            // userModel and source are dropped and the whole card is forwarded instead.
            mFeedHeaderView.userClickAction = Action2<UserModel, String> { userModel, source ->
                userBannerClickAction?.action(feedCard)
            }
            mFeedHeaderView.disLikeClickAction = Action0 {
                disLikeClickAction?.action(feedCard)
            }
            mFeedHeaderView.followClickAction = Action0() {
                // Passes the holder itself rather than the card, so the receiver can later call
                // updateFollow on this row.
                followBannerClickAction?.action(this)
            }
            mFeedHeaderView.medalClickAction = Action0 {
                // Without a site the medal click is ignored; otherwise the site id goes out as a
                // string.
                site?.let {
                    medalClickAction?.action(site.siteId.toString())
                }
            }

            // Banners without a site get a close button instead of the join bar
            if (site != null) {
                if (!TextUtils.isEmpty(bannerCard.barText)) {
                    llJoin.visibility = View.VISIBLE
                    tvJoin.text = bannerCard.barText
                } else {
                    llJoin.visibility = View.GONE
                }
                ivBannerClose.visibility = View.GONE
            } else {
                ivBannerClose.visibility = View.VISIBLE
                llJoin.visibility = View.GONE
                // The close button shares disLikeClickAction with the header, so both reach the
                // same handler with the same card.
                ivBannerClose.setOnClickListener { disLikeClickAction?.action(feedCard) }
            }
            if (bannerCard.isAd) {
                tvAdTips.visibility = View.VISIBLE
            } else {
                tvAdTips.visibility = View.GONE
            }
            updateBannerImageView(bannerCard)
        }
    }

    private fun updateBannerImageView(bannerCard: BannerCard) {
        var screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance())
        // Fallback height is 28% of screen width, e.g. 1080 px wide gives 302 px.
        var height = (screenWidth * 0.28).toInt()
        // With both dimensions known, the card's aspect ratio is kept in integer math, multiplying
        // before dividing: 1080 * 300 / 750 = 432.
        if (bannerCard.width > 0 && bannerCard.height > 0) {
            height = screenWidth * bannerCard.height / bannerCard.width
        }
        val imageLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height)
        ivBannerImage.layoutParams = imageLayoutParams

        val imageUrl = bannerCard.src
        // Requests the image at the same width and height just given to the view.
        ImageLoaderUtils.displayImage(pageLifecycle,imageUrl, ivBannerImage, screenWidth, height)
    }

    /**
     * The remaining updates are empty because this row shows no counters or comments.
     */
    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {}

    override fun updateComment(comments: Int) {}

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {}

    override fun updateShare(shareCount: Int) {}

    override fun updateHotComments(post: PostCard) {}
}
