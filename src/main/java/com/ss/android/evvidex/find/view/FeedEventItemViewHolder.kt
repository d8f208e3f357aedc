/*
 * Binds an EventModel to a feed card: a banner with rounded top corners, a title, an event-type
 * tag, a deadline mark, a post count or packet indicator, and a prize line. A holder is built only
 * through make, which pairs a PageLifecycle with the view. init must run first to look up the
 * views and load the placeholder drawable and corner radius; updateWithItem then runs the image,
 * title, type, mark, posts and prize steps for each item. The banner is loaded through
 * ImageLoaderUtils' Glide requests with a BannerLoadListener, which may correct the view height to
 * the image's aspect ratio once it arrives. onViewRecycled passes the banner to
 * ImageLoaderUtils.clearView with the same PageLifecycle.
 */
package com.ss.android.evvidex.find.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.MemoryRecycleUtils
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.find.model.EventModel
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import rx.functions.Action0
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.absoluteValue

@LayoutResource(R.layout.widget_feed_event_item_view)
class FeedEventItemViewHolder private constructor(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<EventModel>(itemView), OnViewRecycledListener {
    private lateinit var ivBanner: ImageView
    private lateinit var llTitle: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var llPrize: LinearLayout
    private lateinit var ivPacket: ImageView
    private lateinit var tvPacket: TextView
    private lateinit var tvPosts: TextView
    private lateinit var vPostsPoint: View
    private lateinit var tvPrize: TextView
    private lateinit var tvEventType: View
    private lateinit var tvMark: TextView
    private lateinit var vMarkTriangle: View

    /**
     * These are the corner radius for the top-only rounding transform and the placeholder shown
     * while the banner loads; both are set in init.
     */
    private var mRoundCornerRadius: Int = 0
    private lateinit var mRoundedDrawable: Drawable

    private fun assignViews() {
        ivBanner = itemView.findViewById(R.id.iv_banner)
        llTitle = itemView.findViewById(R.id.ll_title)
        tvTitle = itemView.findViewById(R.id.tv_title)
        llPrize = itemView.findViewById(R.id.ll_prize)
        ivPacket = itemView.findViewById(R.id.iv_packet)
        tvPacket = itemView.findViewById(R.id.tv_packet)
        tvPosts = itemView.findViewById(R.id.tv_posts)
        vPostsPoint = itemView.findViewById(R.id.v_posts_point)
        tvPrize = itemView.findViewById(R.id.tv_prize)
        tvMark = itemView.findViewById(R.id.tv_mark)
        vMarkTriangle = itemView.findViewById(R.id.v_mark_triangle)
        tvEventType = itemView.findViewById(R.id.tv_event_type)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): FeedEventItemViewHolder {
            val view = BaseViewHolder.makeView(FeedEventItemViewHolder::class.java)
            return FeedEventItemViewHolder(pageLifecycle, view)
        }
    }

    /**
     * This must run before updateWithItem, because the lateinit views and mRoundedDrawable would
     * otherwise throw when first read.
     */
    override fun init() {
        assignViews()
        mRoundedDrawable = EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_event_page_sezhi3_round)
        mRoundCornerRadius = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.user_works_round_corner)
    }

    override fun updateWithItem(item: EventModel) {
        updateImage (item)
        if (item.title.isNotEmpty()) {
            setVisible(llTitle, true)
            tvTitle.text = item.title
        } else {
            setVisible(llTitle, false)
        }

        // This is an exact string match, so only "video_competition" shows the tag; plain
        // "competition" instead drives the mark in updateMark.
        if (item.eventType == "video_competition") {
            tvEventType.visibility = View.VISIBLE
        } else {
            tvEventType.visibility = View.GONE
        }

        updateMark (item)
        updatePosts (item)
        updatePrize (item)

    }

    override fun onViewRecycled() {
        ImageLoaderUtils.clearView(pageLifecycle, itemView.context, ivBanner)
    }

    private fun updateImage(item: EventModel) {
        // The banner is sized to 16:9 of the screen width minus 30dp before any image arrives. For
        // example, a 1080px screen at density 3 gives 1080 - 90 = 990, so the height is 990 * 9 /
        // 16 = 556.875, truncated to 556.
        val itemWidth = UIUtils.getScreenWidth(itemView.context) - UIUtils.dip2Px(itemView.context, 30F)
        val itemHeight = (itemWidth * 9 / 16).toInt()
        val layoutParams = ivBanner.layoutParams
        // The layout params are only reassigned when the height differs, which avoids a relayout
        // on every rebind.
        if (layoutParams.height != itemHeight) {
            layoutParams.height = itemHeight
            ivBanner.layoutParams = layoutParams
        }

        // Only the first image is used. With no image the old bitmap is cleared so a recycled view
        // does not show the previous item's banner.
        val imageUrl = item.images.firstOrNull() ?: ""
        if (imageUrl != "") {
            loadBanner(imageUrl, ivBanner)
        } else {
            ivBanner.setImageBitmap(null)
        }
    }

    /**
     * 加载顶部圆角的封面图片
     */
    private fun loadBanner(
            url: String, imageView: ImageView
    ) {
        val transformation = RoundedCornersTransformation(
                mRoundCornerRadius, 0, RoundedCornersTransformation.CornerType.TOP
        )

        // Under memory pressure, a reload action that repeats this same load for the view is
        // registered with MemoryRecycleUtils.
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, Action0 {
                loadBanner(url, imageView)
            })
        }

        // Every call in the chain is null-safe, so if genGlideRequests returns null nothing is
        // loaded and the view keeps its current content.
        ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context, imageView)
                ?.load(url)
                ?.transform(transformation)
                ?.placeholder(mRoundedDrawable)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.listener(BannerLoadListener(imageView, url))
                ?.into(imageView)
    }

    private fun updatePrize(item: EventModel) {
        if (item.prizeDesc != "") {
            setVisible(tvPrize, true)
            tvPrize.text = item.prizeDesc
        } else {
            setVisible(tvPrize, false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePosts(item: EventModel) {
        if (item.isPacketEvent) {
            setVisible(ivPacket, true)
            setVisible(tvPacket, true)
            setVisible(tvPosts, false)
            setVisible(vPostsPoint, true)
        } else {
            setVisible(ivPacket, false)
            setVisible(tvPacket, false)

            // Packet events show the packet icon and text in place of the count. Otherwise counts
            // below 50 hide the count and its dot, 50 to 9999 show the exact number, and larger
            // counts show tens of thousands with one decimal: 25400 becomes "2.5万件作品".
            // Locale.ENGLISH keeps ASCII digits and a dot separator.
            val postCount = item.imageCount
            if (postCount < 50) {
                setVisible(tvPosts, false)
                setVisible(vPostsPoint, false)
            } else if (postCount < 10000) {
                setVisible(tvPosts, true)
                tvPosts.text = String.format(Locale.ENGLISH, "%d件作品", postCount)
                setVisible(vPostsPoint, true)
            } else {
                setVisible(tvPosts, true)
                tvPosts.text = String.format(Locale.ENGLISH, "%.1f万件作品", postCount/10000.0)
                setVisible(vPostsPoint, true)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateMark(item: EventModel) {
        // Only "competition" events show the mark. Closed events read "ended". With a deadline, a
        // positive dueDays counts down to the submission deadline ("距截稿3天" for 3), and otherwise
        // remainingDays counts down to judging. Without a deadline, remainingDays is shown as the
        // submission countdown.
        if (item.eventType == "competition") {
            setVisible(tvMark, true)
            setVisible(vMarkTriangle, true)
            if (item.status == "closed") {
                tvMark.text = "已结束"
            } else if (item.deadline != "") {
                if (item.dueDays > 0) {
                    tvMark.text = "距截稿" + item.dueDays + "天"
                } else {
                    tvMark.text = "距评奖" + item.remainingDays + "天"
                }
            } else {
                tvMark.text = "距截稿" + item.remainingDays + "天"
            }
        } else {
            setVisible(tvMark, false)
            setVisible(vMarkTriangle, false)
        }
    }

    class BannerLoadListener(
            private val imageView: ImageView,
            private val url: String
    ) : RequestListener<Drawable> {
        /**
         * Returning false lets Glide handle the failure itself, keeping the placeholder or any
         * error drawable.
         */
        override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            // The height adjustment always returns false, so Glide still sets the drawable into
            // the target.
            return adjustBannerHeight(resource, model, target, dataSource, isFirstResource)
        }

        fun adjustBannerHeight(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            if (resource == null || resource.intrinsicWidth <= 0 &&
                    resource.intrinsicHeight <= 0) {
                return false
            }

            // The new height keeps the image's aspect ratio at the view's current width, using
            // integer division. For example, a 1280x720 image in a 990px view gives 720 * 990 /
            // 1280 = 556.
            val width: Int = imageView.width
            val resHeight: Int = resource.intrinsicHeight
            val resWidth: Int = resource.intrinsicWidth
            val height = resHeight * width / resWidth
            val layoutParams = imageView.layoutParams
            val originHeight = layoutParams.height
            val diff = originHeight - height
            val validDiff = 3
            // Differences under 3px are ignored, so the 16:9 height from updateImage is kept for
            // images close to that ratio. A square image in a 990px view gives 990, a difference
            // of 434, so the view is resized.
            if (diff.absoluteValue >= validDiff) {
                layoutParams.height = height
                imageView.layoutParams = layoutParams
            }
            return false
        }
    }
}
