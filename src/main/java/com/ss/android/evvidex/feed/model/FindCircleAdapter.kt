/*
 * Binds TagModel items as tiles, each with a square cover, a title, a participant count, a post
 * count and click handling. Resources come from the application instance and are cached in fields
 * when the adapter is built. Tile width is set once, in onCreateViewHolder, from the screen width.
 * Margins and content are set on every bind. The constructor's glideRequests is used only to clear
 * covers of recycled holders.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder

import platform.http.PageLifecycle

class FindCircleAdapter(val pageLifecycle: PageLifecycle,
                        val tagCollectionType: String,
                        @LayoutRes val layoutResId: Int,
                        private val glideRequests: GlideRequests? = null)
    : BaseQuickAdapter<TagModel, BaseViewHolder>(layoutResId){

    /**
     * The resources come from the application rather than from the parent view, and the values
     * below are read only once.
     */
    private val resources: Resources = EvviDexApplication.instance().resources

    private val mRoundCornerRadius = resources.getDimensionPixelSize(R.dimen.circle_feed_item_round_corner)

    /**
     * This single Drawable instance is shared by every row, as both placeholder and fallback.
     */
    private val mRoundedDrawable: Drawable =
        resources.getDrawable(R.drawable.shape_circle_item_sezhi3_round)

    private val pageMargin = resources.getDimensionPixelSize(R.dimen.margin_page)

    private val elevation = resources.getDimensionPixelSize(R.dimen.event_item_elevation)

    /**
     * Sizing happens once per holder, not on every bind. The cover becomes a square and the item
     * view gets the same width while keeping its height. Without a cover view, nothing is resized.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val coverImageView: ImageView? = holder.getView(R.id.iv_topic_cover)
        coverImageView?.let {
            val itemWidth = getItemWidth(holder.itemView.context)

            val lp = it.layoutParams
            lp.width = itemWidth
            lp.height = itemWidth

            holder.itemView.layoutParams?.let {
                it.width = itemWidth
            }
        }

        return holder
    }

    /**
     * Subtracts three gaps and one page margin from the screen width, then divides by 3.1.
     * Example: 1080 screen, gap 20, margin 40 gives (1080 - 100) / 3.1 = 316.1, truncated to 316.
     */
    fun getItemWidth(context: Context): Int{
        return (((ScreenUtil.getScreenWidth(context)
                - (context.resources.getDimensionPixelOffset(R.dimen.circle_feed_item_gap) * 3 + context.resources.getDimensionPixelSize(R.dimen.margin_page))) / 3.1F).toInt())
    }

    override fun convert(helper: BaseViewHolder?, item: TagModel?) {
        item ?: return
        helper ?: return

        // Margins are rewritten on each bind because holders are reused. Only the item found at
        // index 0 gets a left margin. That margin is pageMargin when isAboveLollipop is true;
        // otherwise it is pageMargin minus elevation, so 16 and 2 give 14. indexOf returns the
        // first equal item, so a later item equal to the first one also gets the margin.
        val lp = helper.itemView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams){
            val rightMargin = if (EvviDexMethod.isAboveLollipop) 0 else elevation
            if (data.indexOf(item) == 0){
                lp.leftMargin = pageMargin - rightMargin
            } else {
                lp.leftMargin = 0
            }

            lp.rightMargin = 0
        }

        // Both counts go through getFormatCountStr and are then followed by fixed suffix text.
        helper.addOnClickListener(R.id.ll_topic_item)
            .setText(R.id.tv_topic_title, FeedTagModel.getFormatTagName(item.tagName))
            .setText(R.id.tv_topic_participant,
                "${BaseFeedViewHolder.getFormatCountStr(item.participantCount)}人已加入")
            .setText(R.id.tv_topic_work,
                "${BaseFeedViewHolder.getFormatCountStr(item.postCount)}组作品")


        val coverImageView: ImageView = helper.getView(R.id.iv_topic_cover)

        // Only the top corners are rounded, with a margin of 0.
        val transformation = RoundedCornersTransformation(
            mRoundCornerRadius, 0,
            RoundedCornersTransformation.CornerType.TOP
        )

        // The fallback drawable shows when coverUrl is null. If no request object is returned, the
        // cover is not loaded.
        ImageLoaderUtils.genGlideRequests(pageLifecycle, coverImageView.context)
            ?.load(item.coverUrl)
            ?.apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        transformation
                    )
            )
            ?.placeholder(mRoundedDrawable)
            ?.fallback(mRoundedDrawable)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(coverImageView)
    }

    /**
     * Clearing the cover happens only when glideRequests was given to the constructor.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        glideRequests?.let {
            val iv = holder.getView<ImageView>(R.id.iv_topic_cover)
            iv?.let {
                ImageLoaderUtils.clearView(glideRequests, pageLifecycle, iv)
            }

        }
    }
}
