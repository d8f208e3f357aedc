/*
 * Binds one list row that shows up to two video cards side by side, each with a cover image, a
 * like count and a comment count. init sizes the row and looks up both slots' views once.
 * updateWithItem then fills slot one from the first card, and slot two from the second card when
 * there is one, routing taps to videoItemClickAction. initItem does the per-slot work, so both
 * slots follow the same show-or-hide rules.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_user_video_view)
class UserVideoViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<List<VideoCard>>(itemView) {

    /**
     * Read at tap time rather than when the listener is attached, so it can be set after binding;
     * while it is null, taps do nothing.
     */
    var videoItemClickAction: Action1<VideoCard>? = null
    var mContext: Context? = null

    private lateinit var viewLayout_1: View
    private lateinit var ivCoverImage_1: ImageView
    private lateinit var tvLikeCount_1: TextView
    private lateinit var tvCommentCount_1: TextView

    private lateinit var viewLayout_2: View
    private lateinit var ivCoverImage_2: ImageView
    private lateinit var tvLikeCount_2: TextView
    private lateinit var tvCommentCount_2: TextView

    override fun init() {
        mContext = EvviDexApplication.instance()
        // row height: 16:9 of half the screen width
        val width = itemView.resources.displayMetrics.widthPixels / 2 * 9 / 16
        val layoutLp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width)
        // Replaces any layout params from inflation, so every row gets this fixed height.
        itemView.layoutParams = layoutLp

        viewLayout_1 = itemView.findViewById(R.id.itemView_1)
        ivCoverImage_1 = itemView.findViewByIdCompat(R.id.video_cover_image_1) as ImageView
        tvLikeCount_1 = itemView.findViewByIdCompat(R.id.video_like_1) as TextView
        tvCommentCount_1 = itemView.findViewByIdCompat(R.id.video_comment_1) as TextView
        viewLayout_2 = itemView.findViewById(R.id.itemView_2)
        ivCoverImage_2 = itemView.findViewByIdCompat(R.id.video_cover_image_2) as ImageView
        tvLikeCount_2 = itemView.findViewByIdCompat(R.id.video_like_2) as TextView
        tvCommentCount_2 = itemView.findViewByIdCompat(R.id.video_comment_2) as TextView
    }

    /**
     * Expects at least one card, since an empty list makes videoList[0] throw. Listeners are set
     * again on each bind, so taps report the cards of the current list rather than those of an
     * earlier bind.
     */
    override fun updateWithItem(videoList: List<VideoCard>) {
        initItem(videoList[0], ivCoverImage_1, tvLikeCount_1, tvCommentCount_1)
        viewLayout_1.noDoubleClick(
                object : rx.functions.Action1<Void> {
                    override fun call(t: Void?) {
                        videoItemClickAction?.action(videoList[0])
                    }
                }
        )
        if (videoList.size > 1) {
            viewLayout_2.visibility = View.VISIBLE
            initItem(videoList[1], ivCoverImage_2, tvLikeCount_2, tvCommentCount_2)
            viewLayout_2.noDoubleClick(
                    object : rx.functions.Action1<Void> {
                        override fun call(t: Void?) {
                            videoItemClickAction?.action(videoList[1])
                        }
                    }
            )
        } else {
            // INVISIBLE, unlike GONE, still takes up the slot's space in the layout.
            viewLayout_2.visibility = View.INVISIBLE
        }
    }

    fun initItem(videoCard: VideoCard, ivCoverImage: ImageView, tvLikeCount: TextView, tvCount: TextView) {
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.cover, ivCoverImage, ColorDrawable(Color.DKGRAY))
        // Counts are shown only when positive. A hidden count also has its text cleared, so a
        // reused view never keeps an old number.
        if (videoCard.favorites.toInt() > 0) {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.text = "" + videoCard.favorites
        } else {
            tvLikeCount.visibility = View.GONE
            tvLikeCount.text = ""
        }
        // The comment count is parsed leniently: a non-numeric value such as "abc" becomes 0 and
        // hides the label, while "12" is shown exactly as written.
        if ((videoCard.comments.toIntOrNull() ?: 0) > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = videoCard.comments
        } else {
            tvCount.visibility = View.GONE
            tvCount.text = ""
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): UserVideoViewHolder {
            return UserVideoViewHolder(pageLifecycle, makeView(UserVideoViewHolder::class.java))
        }
    }
}
