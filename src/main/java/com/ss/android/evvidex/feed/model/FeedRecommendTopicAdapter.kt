/*
 * Lays out a row of topic cards, one per TagModel, with square cover images and titles. The
 * covers' side length comes from the screen width. Each card is set at holder creation so that
 * about 3.2 cards fit across the screen. Binding fills in the text and loads the cover through
 * Glide, center-cropped with only the top corners rounded. Recycling clears the cover image, but
 * only when a GlideRequests instance was passed in.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequest
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import platform.http.PageLifecycle

//推荐列表话题
class FeedRecommendTopicAdapter(val pageLifecycle: PageLifecycle, private val glideRequests: GlideRequests? = null) : BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.item_feed_recommend_topic) {
    /**
     * Read from application resources once per adapter, in pixels, and reused as the top-corner
     * radius for every cover.
     */
    private val mRoundCornerRadius = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.circle_feed_item_round_corner)

    /**
     * A single drawable instance shared by every item as both placeholder and fallback.
     */
    private val mRoundedDrawable: Drawable = EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_circle_item_sezhi3_round)

    /**
     * Sizing happens here rather than in convert, so each recycled holder keeps the square size it
     * got at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val coverView = holder.getView<ImageView>(R.id.iv_topic_cover)
        val itemWidth = getItemWidth(holder.itemView.context)
        coverView?.apply {
            layoutParams.apply {
                width = itemWidth
                height = itemWidth//图片的宽高设置相等
            }
        }
        return holder
    }

    /**
     * Subtracts three item gaps and one page margin from the screen width and divides by 3.2,
     * truncating toward zero. For example, with a 1080 px screen, 10 px gaps and a 16 px margin,
     * the result is (1080 - 30 - 16) / 3.2 = 323 px.
     */
    fun getItemWidth(context: Context):Int{
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val itemWidth = ((screenWidth -
                context.resources.getDimensionPixelOffset(R.dimen.circle_feed_item_gap) * 3 -
                context.resources.getDimensionPixelSize(R.dimen.margin_page)) / 3.2f).toInt()
        return itemWidth
    }

    override fun convert(helper: BaseViewHolder?, item: TagModel?) {
        if (item == null || helper == null) return
        // The left spacer is hidden only when indexOf, a linear equals-based scan of data, finds
        // the item at position 0.
        helper.setGone(R.id.left_blank_view, data.indexOf(item) == 0)
            .addOnClickListener(R.id.ll_topic_item)
            .setText(R.id.tv_topic_title, FeedTagModel.getFormatTagName(item.tagName))
            .setText(R.id.tv_topic_participant, BaseFeedViewHolder.getFormatCountStr(item.participantCount) + "人")
        val coverView = helper.getView<ImageView>(R.id.iv_topic_cover)
        // Built fresh on every bind and rounds only the top corners. It is applied after
        // CenterCrop, so the cropped square is what gets rounded.
        val roundCorner = RoundedCornersTransformation(mRoundCornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)
        // Every call after this is null-safe, so if no request builder is returned, nothing loads
        // and the view keeps whatever it showed before.
        ImageLoaderUtils.genGlideRequests(
            pageLifecycle,
            coverView.context
        )?.load(item.coverUrl)
            ?.apply(RequestOptions().transforms(CenterCrop(), roundCorner))
            ?.placeholder(mRoundedDrawable)
            ?.fallback(mRoundedDrawable)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(coverView)
    }


    /**
     * Without glideRequests nothing is cleared here, and a recycled cover keeps its old image
     * until convert loads a new one.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (glideRequests != null) {
            holder.getView<ImageView>(R.id.iv_topic_cover)?.apply {
                ImageLoaderUtils.clearView(glideRequests,pageLifecycle,this)
            }
        }
    }
}
