/*
 * Binds one event to a recycler card that shows a contest banner, title, status mark, prize and a
 * packet or count line. updateView is the entry point: it sets the card margins, then calls
 * updateImage (which sizes the item and its banner and hands off to loadBanner), then
 * updateTimeText and updateCountView. The drawable and pixel sizes are read once in init and
 * reused on every bind. Because holders are recycled, the title, badge, mark, prize, packet and
 * count views get their visibility set again on each call.
 */
package com.ss.android.evvidex.find.view

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.find.model.EventModel

import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class PhotographyContestHolder(v: View) : BaseViewHolder(v) {
    /**
     * Resources come from the application instance, not from the item view's context.
     */
    private val resources: Resources = EvviDexApplication.instance().resources

    /**
     * These four are filled once in init and only read afterwards.
     */
    private var mRoundedDrawable: Drawable
    private var mRoundCornerRadius: Int
    private val pageMargin: Int
    private val elevation: Int

    /**
     * Declared nullable and only touched through a safe call in updateView.
     */
    private val mCardView: CardView? by bind(itemView, R.id.event_item_card_view)
    private val mBannerView: ImageView by bind(itemView, R.id.iv_banner)
    private val mTitleContainer: ViewGroup by bind(itemView, R.id.ll_title)
    private val mTitleTextView: TextView by bind(itemView, R.id.tv_title)
    private val mEventTypeView: View by bind(itemView, R.id.tv_event_type) //视频活动
    private val mMarkTextView: TextView by bind(itemView, R.id.tv_mark) //众任务 活动 众创 终止

    private val mPrizeView: TextView by bind(itemView, R.id.tv_prize)

    private val mPacketImageView: ImageView by bind(itemView, R.id.iv_packet)
    private val mPacketTextView: TextView by bind(itemView, R.id.tv_packet)

    private val mImageCountView: TextView by bind(itemView, R.id.tv_posts)
    private val mImageCountPointView: View by bind(itemView, R.id.v_posts_point)

    init {
        mRoundedDrawable = resources.getDrawable(R.drawable.shape_event_page_sezhi3_round)
        mRoundCornerRadius = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.event_item_round_corner)
        pageMargin = resources.getDimensionPixelSize(R.dimen.margin_page)
        elevation = resources.getDimensionPixelSize(R.dimen.event_item_elevation)
    }

    /**
     * useFullWidth picks between a full-width card and a narrower carousel card; isFirstItem only
     * matters in the carousel case.
     */
    fun updateView(lifecycle: PageLifecycle, item: EventModel, useFullWidth: Boolean, isFirstItem: Boolean = false) {
        // Before Lollipop, CardView pads its content when preventCornerOverlap is on, so the
        // narrow card turns it off.
        if (!EvviDexMethod.isAboveLollipop && !useFullWidth) {
            mCardView?.preventCornerOverlap = false
        }
        itemView.layoutParams?.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                // Before Lollipop the elevation size is subtracted from the first item's left
                // margin; for example, pageMargin 16 and elevation 4 give 12, while later versions
                // keep 16.
                val margin = if (EvviDexMethod.isAboveLollipop) 0 else elevation
                // Full width clears all four margins, while the carousel branch only sets left and
                // right and keeps the layout's top and bottom.
                if (useFullWidth) {
                    leftMargin = 0
                    rightMargin = 0
                    bottomMargin = 0
                    topMargin = 0
                    itemView.setBackgroundResource(R.drawable.bg_event_item)
                } else {
                    if(isFirstItem){
                        leftMargin = pageMargin - margin
                    }else{
                        leftMargin = 0
                    }
                    rightMargin = 0
                }
            }
        }

        // In carousel mode this call also overwrites the item's width.
        updateImage(lifecycle, item, useFullWidth)

        mTitleContainer.visible = item.title.isNotBlank()
        mTitleTextView.text = item.title

        mEventTypeView.visible = item.eventType == "video_competition"

        mMarkTextView.visible = item.isCompetition() || item.isCrowdTask() || item.isContributionTask()
        // The mark keeps its earlier text when the model gives an empty time text.
        updateTimeText(item)

        updateCountView(item)
    }

    /**
     * The mark background is picked in order, so a closed event gets the end background whatever
     * its task type is.
     */
    fun updateTimeText(item: EventModel) {
        val formTimeTextFromModel = item.formTimeTextFromModel()
        if (formTimeTextFromModel.isNotEmpty()) {
            mMarkTextView.text = formTimeTextFromModel
        }

        when {
            item.status == "closed" -> {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_end)
            }
            item.isContributionTask() -> {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_contribution_open)
            }
            item.isCrowdTask() -> {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_crowd_open)
            }
            else -> {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_competition_open)
            }
        }
    }

    /**
     * Width is the screen width minus 30 dp, and the carousel first takes 6/7 of the screen; for
     * example, a 1080 px screen with 30 dp = 90 px gives about 990 x 556 full width, or about 835
     * x 469 in the carousel.
     */
    private fun updateImage(lifecycle: PageLifecycle, item: EventModel, useFullWidth: Boolean) {
        val context = itemView.context
        val width = if (useFullWidth) {
            (UiUtils.getScreenWidth(context) - UiUtils.dip2Px(context, 30f))
        } else {
            (UiUtils.getScreenWidth(context) * 6 / 7 - UiUtils.dip2Px(context, 30f)).also { itemWidth ->
                itemView.layoutParams?.width = itemWidth.toInt()
            }
        }
        // Banner keeps a 16:9 aspect ratio
        val height = (width * 9 / 16).toInt()
        val newLayoutParams = mBannerView.layoutParams
        // Layout params are reassigned only when the height changes, which avoids a new layout
        // pass on every bind.
        if (newLayoutParams.height != height) {
            newLayoutParams.height = height
            mBannerView.layoutParams = newLayoutParams
        }
        val bannerImage = item.getEventCover(false)
        // With no cover URL the image is cleared, so a recycled holder does not keep the previous
        // event's banner.
        if (bannerImage != "") {
            loadBanner(lifecycle, bannerImage, mBannerView)
        } else {
            mBannerView.setImageBitmap(null)
        }
    }

    /**
     * The image is center-cropped first and only its top corners are then rounded. If
     * genGlideRequests returns null, the safe calls skip loading entirely.
     */
    private fun loadBanner(lifecycle: PageLifecycle, url: String, imageView: ImageView) {
        val transformation = RoundedCornersTransformation(mRoundCornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)
        ImageLoaderUtils.genGlideRequests(lifecycle, imageView.context, imageView)?.load(url)
                ?.transforms(CenterCrop(), transformation)
                ?.placeholder(mRoundedDrawable)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)
    }

    /**
     * The point view separates the prize from the next item, so it only shows when a prize and the
     * packet or count are both visible.
     */
    private fun updateCountView(item: EventModel) {
        val hasPrize = item.prizeDesc.isNotBlank()
        mPrizeView.visible = hasPrize
        if (hasPrize) {
            mPrizeView.text = item.prizeDesc
        }

        if (item.isPacketEvent) {
            mPacketImageView.visible = true
            mPacketTextView.visible = true
            mImageCountView.visible = false
            mImageCountPointView.visible = hasPrize
        } else {
            mPacketImageView.visible = false
            mPacketTextView.visible = false

            // The count text joins quant and measure; when both are empty the text is blank and
            // the count and point are hidden.
            val sub = "${item.quant}${item.measure}"
            if (sub.isBlank()) {
                mImageCountView.visible = false
                mImageCountPointView.visible = false
            } else {
                mImageCountView.visible = true
                mImageCountPointView.visible = hasPrize
                mImageCountView.text = sub
            }
        }
    }
}
