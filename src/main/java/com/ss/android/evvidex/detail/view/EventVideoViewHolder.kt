/*
 * Binds one video card to a recycler item, showing its cover image plus like and comment counts
 * that appear only when positive. make builds the item view for this class and wraps it with the
 * page lifecycle, init looks up the child views once, and each later updateWithItem passes those
 * views to initItem for the new card.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import kotlin.jvm.JvmStatic

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle

@LayoutResource(R.layout.item_event_video_view)
class EventVideoViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<VideoCard>(itemView){
    private lateinit var ivCoverImage: ImageView
    private lateinit var tvLikeCount: TextView
    private lateinit var tvCommentCount: TextView
    var mContext: Context? = null
    override fun init() {
        mContext = EvviDexApplication.instance()
        ivCoverImage = itemView.findViewByIdCompat(R.id.video_cover_image) as ImageView
        tvLikeCount = itemView.findViewByIdCompat(R.id.video_like) as TextView
        tvCommentCount = itemView.findViewByIdCompat(R.id.video_comment) as TextView
    }

    override fun updateWithItem(videoCard: VideoCard) {
        this.initItem(videoCard, ivCoverImage, tvLikeCount, tvCommentCount)
    }

    fun initItem(videoCard: VideoCard, ivCoverImage: ImageView, tvLikeCount: TextView, tvCount: TextView) {
        // The image load is tied to the page lifecycle, and a dark gray drawable serves as the
        // placeholder.
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.cover, ivCoverImage, ColorDrawable(Color.DKGRAY))
        if (videoCard.favorites > 0) {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.text = videoCard.favorites.toString()
        } else {
            tvLikeCount.visibility = View.GONE
            // Clearing the text as well as hiding the view stops a recycled holder from keeping
            // the previous card's count.
            tvLikeCount.text = ""
        }
        // comments is a string parsed with toIntOrNull(). A non-numeric value hides
        // the count here.
        if ((videoCard.comments.toIntOrNull() ?: 0) > 0) {
            tvCount.visibility = View.VISIBLE
            // Shows the original string, not the parsed number: "007" passes the check as 7 and is
            // displayed as "007", while "0" hides the view.
            tvCount.text = videoCard.comments
        } else {
            tvCount.visibility = View.GONE
            tvCount.text = ""
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): EventVideoViewHolder {
            val view = BaseViewHolder.makeView(EventVideoViewHolder::class.java)
            return EventVideoViewHolder(pageLifecycle, view)
        }
    }
}
