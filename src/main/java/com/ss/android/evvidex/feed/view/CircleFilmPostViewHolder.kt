/*
 * Feed view holder for a film post: it fills the inherited image container with a film layout
 * sized from the post's first image, then animates a tip icon and a bubble layout when told to
 * play. updateImageContainer sets the click action and builds the layout, and records
 * mFilmTipImageView and bubbleLayout, which startPlay and stopPlay later rely on. The play methods
 * share isPlaying, mRotateAnimator and mCurrentPlayTime. The value that stopRotateAnimation
 * returns is stored and handed back to startRotateAnimator on the next start.
 */
package com.ss.android.evvidex.feed.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.photomovie.view.BubbingLayout
import com.ss.android.ui.tools.RecycleBin

import platform.http.PageLifecycle
import platform.util.action.Action1

class CircleFilmPostViewHolder(pageLifecycle: PageLifecycle, pageRefer: PageRefer, itemView: View, recycleBin: RecycleBin<View>?) : BaseCirclePostFeedViewHolder(itemView, pageLifecycle, pageRefer, recycleBin), OnFilmPostPlayOrStopListener {
    private var musicAlbumPlayerView: ImageView? = null
    private var mFilmTipImageView: ImageView? = null
    /**
     * Kept between plays so the same animator object is passed back to startRotateAnimator.
     */
    var mRotateAnimator: ObjectAnimator? = null
    var mCurrentPlayTime: Long = 0
    private var bubbleLayout: BubbingLayout? = null
    override fun updateImageContainer(postCard: PostCard) {
        // The post action is looked up when the click happens, not when the card is bound, so a
        // handler set later is still used; with no handler the click does nothing.
        itemClickAction = Action1 {
            if (getPostItemClickAction() != null) {
                getPostItemClickAction()!!.action(postCard)
            }
        }
        updateImageView(pageLifecycle, mContainerView, postCard, recycleBin)
    }

    private fun updateImageView(pageLifecycle: PageLifecycle, containerView: LinearLayout, card: PostCard, recycleBin: RecycleBin<View>?) {
        var view: View? = null
        if (recycleBin != null) {
            // Reuses a recycled view stored under this layout id; inflation happens only when the
            // bin is absent or has none.
            view = recycleBin.get(R.layout.circle_feed_film_container)
        }
        if (view == null) {
            view = LayoutInflater.from(containerView.context)
                    .inflate(R.layout.circle_feed_film_container, containerView, false)
        }
        if (view != null) {
            // Records which layout the view came from, under the same id used for recycleBin.get.
            view.setTag(R.id.cache_layout_res_id, R.layout.circle_feed_film_container)
            mFilmTipImageView = view.findViewById<View>(R.id.filmTipImageView) as ImageView?
            musicAlbumPlayerView = view.findViewById<View>(R.id.film_player_view) as ImageView?
            if (musicAlbumPlayerView != null) {
                if (card.images.size > 0) {
                    val imageEntity = card.images[0]
                    val params = musicAlbumPlayerView!!.layoutParams
                    // Only positive sizes go through getShowWidthHeight; a zero or negative side
                    // falls back to full width and wrapped height.
                    if (imageEntity.width > 0 && imageEntity.height > 0) {
                        val tuple2 = getShowWidthHeight(imageEntity.width, imageEntity.height)
                        // A null side leaves that dimension as the layout already declared it.
                        if (tuple2.first != null) {
                            params.width = tuple2.first!!.toInt()
                        }
                        if (tuple2.second != null) {
                            params.height = tuple2.second!!.toInt()
                        }
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // The film view is added only when there is at least one image.
                    containerView.addView(view, LinearLayout.LayoutParams(params.width, params.height))
                    showImage(pageLifecycle, musicAlbumPlayerView!!, imageEntity, true)
                } else {
                    // With no images the whole container is hidden and the film view is never
                    // attached.
                    containerView.visibility = View.GONE
                }
            }
            bubbleLayout = view.findViewById(R.id.bubble_layout)
            if (bubbleLayout != null) {
                bubbleLayout!!.setRecycleBin(recycleBin)
            }
        }
    }


    companion object {
        @JvmStatic
        fun make(
                pageLifecycle: PageLifecycle,
                pageRefer: PageRefer,
                recycleBin: RecycleBin<View>?,
                pItemView: View? = null
        ): CircleFilmPostViewHolder {
            // Without a supplied view, one is built for BaseCirclePostFeedViewHolder.
            val itemView = pItemView ?: BaseViewHolder.makeView(BaseCirclePostFeedViewHolder::class.java)
            return CircleFilmPostViewHolder(pageLifecycle, pageRefer, itemView, recycleBin)
        }
    }


    private var isPlaying = false

    override fun startPlay() {
        // Guards against starting the animations twice for one post.
        if (isPlaying)
            return
        if (item?.postCard == null)
            return
        mFilmTipImageView?.let {
            mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, it, 4000, mCurrentPlayTime, pageLifecycle)
            // bubbles only animate for posts that carry music
            if (item!!.postCard.mItemList.size >= 1 &&
                    item?.postCard?.musicModel != null) {
                // isPlaying is set only for posts with at least one item and a music model, so
                // stopPlay acts only on those.
                isPlaying = true
                bubbleLayout?.startMyAnimationSet(1000)
            }
        }
    }

    override fun stopPlay() {
        // Returns early unless startPlay set isPlaying.
        if (!isPlaying)
            return
        isPlaying = false

        mFilmTipImageView?.let {
            mCurrentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, it)
            bubbleLayout?.stopMyAnimationSetSafe()
        }
    }
}
