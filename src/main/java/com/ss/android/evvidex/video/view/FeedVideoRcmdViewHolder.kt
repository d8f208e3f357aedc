/*
 * Binds one feed card's video to a list item that shows author, title, view count, comment count,
 * a favorite toggle and a video face view. updateWithItem puts the item back into its first
 * layout, with the author row shown and the second bottom bar hidden, and then calls
 * updateItemData. updateItemData fills the views and sets click listeners that read the nullable
 * callback properties at click time, so the owner may assign them before or after binding. All
 * listeners except the bottom layout's stop the face view's auto play first. A click on the play
 * area calls showMoreInfo, which swaps the first bottom bar for the second and slides the second
 * in from the right.
 */
package com.ss.android.evvidex.video.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.video.view.VideoFaceView

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

@LayoutResource(R.layout.feed_list_video_item)
class FeedVideoRcmdViewHolder(
    val pageLifecycle: PageLifecycle,
    itemView: View,
    pageName: String
) : BaseViewHolder<FeedCard>(itemView) {

    /**
     * Passed to setVideoData on every bind, so a new value takes effect at the next
     * updateItemData.
     */
    var mPageName: String = pageName

    /**
     * Unlike the other views this one is public, and the callbacks that receive the holder itself
     * can reach it through this field.
     */
    lateinit var mVideoFaceView: VideoFaceView
    private lateinit var tvUserName: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivAvartar: ImageView
    private lateinit var mBottomLayout: View
    private lateinit var mBottom_1: View
    private lateinit var mTitleLaout: View
    private lateinit var tvTitle: TextView
    private lateinit var mCount: TextView
    private lateinit var mBottom_2: View
    private lateinit var mFavoritesCheckBox: CheckedTextView
    private lateinit var mBtnComment: TextView
    private lateinit var mBtnShare: ImageView
    private lateinit var userLayout2: View
    private lateinit var ivAvartar_2: ImageView
    private lateinit var tvUserName_2: TextView

    /**
     * Each callback may stay null; the click then does nothing beyond cancelling auto play, or
     * nothing at all for the bottom layout.
     */
    var bottomClickAction: Action2<VideoCard, Int>? = null
    var userClickAction: Action1<VideoCard>? = null
    var videoLikeClickAction: Action1<FeedVideoRcmdViewHolder>? = null
    var videoCommentClickAction: Action2<VideoCard, Int>? = null
    var shareClickAction: Action3<VideoCard, String, String>? = null
    var playAreaClickAction: Action3<View?, FeedVideoRcmdViewHolder, String>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null

    /**
     * All view fields are lateinit, so this must run before updateWithItem or any update method;
     * the face view is readied right after it is found.
     */
    override fun init() {
        mVideoFaceView = itemView.findViewById(R.id.video_faceview)
        mVideoFaceView.initViewAction()
        tvUserName = itemView.findViewById(R.id.video_user_name)
        tvTime = itemView.findViewById(R.id.video_publish)
        ivAvartar = itemView.findViewById(R.id.video_user_avartar)
        mBottomLayout = itemView.findViewById(R.id.video_bottom_layout)
        mBottom_1 = itemView.findViewById(R.id.bottom_1)
        mTitleLaout = itemView.findViewById(R.id.title_layout)
        tvTitle = itemView.findViewByIdCompat(R.id.video_title) as TextView
        mCount = itemView.findViewByIdCompat(R.id.viedeo_review_count) as TextView
        mBottom_2 = itemView.findViewById(R.id.bottom_2)
        mFavoritesCheckBox = itemView.findViewByIdCompat(R.id.btn_favorite) as CheckedTextView
        mBtnComment = itemView.findViewByIdCompat(R.id.btn_comment) as TextView
        mBtnShare = itemView.findViewByIdCompat(R.id.btn_share) as ImageView
        userLayout2 = itemView.findViewById(R.id.video_user_layout_2)
        ivAvartar_2 = itemView.findViewByIdCompat(R.id.video_user_avartar_2) as ImageView
        tvUserName_2 = itemView.findViewByIdCompat(R.id.video_user_name_2) as TextView
    }

    /**
     * Holders are reused, and an earlier showMoreInfo may have left the second bar showing, so
     * visibility is reset here before any data is bound. The publish time is filled in later but
     * stays hidden in this state.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        val videoCard = feedCard.videoCard
        mBottom_1.visibility = View.VISIBLE
        tvUserName.visibility = View.VISIBLE
        tvTime.visibility = View.GONE
        ivAvartar.visibility = View.VISIBLE
        mBottom_2.visibility = View.GONE
        mVideoFaceView.setFaceViewStatus(0)
        updateItemData(videoCard)
    }

    fun updateItemData(videoCard: VideoCard) {
        mVideoFaceView.setVideoData(pageLifecycle, videoCard, mPageName)

        tvUserName.text = videoCard.author?.name
        tvUserName_2.text = videoCard.author?.name
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvartar)
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvartar_2)
        val date = DateTimeUtils.parse(videoCard.created)
        tvTime.text = DateTimeUtils.formatPretty(date)

        // INVISIBLE rather than GONE keeps the title area's space, so items with and without a
        // title keep the same height.
        if (videoCard.title.isNullOrEmpty()) {
            mTitleLaout.visibility = View.INVISIBLE
            tvTitle.text = ""
        } else {
            mTitleLaout.visibility = View.VISIBLE
            tvTitle.text = videoCard.title
        }

        // 浏览数为 0 时不展示
        mCount.text = NumberUtils.parseToString(videoCard.views)
        if (videoCard.views > 0) {
            mCount.visibility = View.VISIBLE
        } else {
            mCount.visibility = View.GONE
        }
        updateComments(videoCard)

        // position is read inside the lambda, so the callback gets the holder's position at click
        // time, not at bind time; this listener does not cancel auto play.
        mBottomLayout.noDoubleClick { bottomClickAction?.action(videoCard, position) }

        // Auto play is cancelled before the author check, so a tap stops playback even when the
        // card has no author and no callback runs.
        val action = rx.functions.Action1<Void> call@{
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author == null) return@call
            userClickAction?.action(videoCard)
        }

        tvUserName.noDoubleClick(action = action)
        tvTime.noDoubleClick(action = action)
        ivAvartar.noDoubleClick(action = action)
        // The second user row repeats the logic of the shared action above.
        userLayout2.noDoubleClick(action = {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author == null) return@noDoubleClick
            userClickAction?.action(videoCard)
        })

        // The count text comes from the card and is not changed when the box is toggled below.
        updateLikeCheckBos(videoCard.liked, videoCard.favorites)
        // The toggle flips the box and videoCard.liked together before the callback runs; e.g.
        // unchecked becomes checked and liked becomes true. A card with no author is left
        // unchanged.
        mFavoritesCheckBox.noDoubleClick(action = {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author == null) return@noDoubleClick
            val checked = mFavoritesCheckBox.isChecked
            mFavoritesCheckBox.isChecked = !checked
            videoCard.liked = !checked
            videoLikeClickAction?.action(this)
        })

        // After the owner is told about the play click, the item switches to the second bottom
        // bar; repeat clicks do not replay the switch because showMoreInfo returns early.
        mVideoFaceView.playClickAction = object : Action2<Any, String> {
            override fun action(source: Any, type: String) {
                mVideoFaceView.cancelAutoPlay()
                playAreaClickAction?.action(mVideoFaceView, this@FeedVideoRcmdViewHolder, type)
                showMoreInfo()
            }
        }

        mBtnComment.noDoubleClick(action = {
            mVideoFaceView.cancelAutoPlay()
            videoCommentClickAction?.action(videoCard, position)
        })

        // The share button passes an empty share type and "share" as the third argument, while
        // shares from the face view below forward their own values unchanged.
        mBtnShare.noDoubleClick(action = {
            mVideoFaceView.cancelAutoPlay()
            shareClickAction?.action(videoCard, "", "share")
        })
        mVideoFaceView.shareClickAction = object : Action3<VideoCard, String, String> {
            override fun action(videoCard: VideoCard, shareType: String, position: String) {
                mVideoFaceView.cancelAutoPlay()
                shareClickAction?.action(videoCard, shareType, position)
            }
        }

        // The card passed on is the one the face view supplies, which need not be the card bound
        // to this holder.
        mVideoFaceView.nextPlayClickAction = object : Action1<VideoCard> {
            override fun action(card: VideoCard) {
                mVideoFaceView.cancelAutoPlay()
                nextPlayClickAction?.action(card)
            }
        }
    }

    /**
     * Public so it can be called again after comments change without a full rebind. A cached total
     * takes precedence over the card's own count; e.g. a cached total of 12 shows "12".
     */
    fun updateComments(video: VideoCard) {
        // If no cached comment list is found, the card's own count is shown. A total of 0
        // shows an empty label.
        val count = CommentList.query(CommentListEntry.fromVideo(video))?.totalCommentCount ?: video.getComments()
        mBtnComment.text = if (count > 0) count.toString() else ""
    }

    /**
     * Sets the checked state and the count text only; no listener is involved. E.g. favorites 5
     * shows "5", and 0 or less shows an empty label.
     */
    fun updateLikeCheckBos(isChecked: Boolean, favorites: Int) {
        mFavoritesCheckBox.isChecked = isChecked
        if (favorites > 0) {
            mFavoritesCheckBox.text = favorites.toString()
        } else {
            mFavoritesCheckBox.text = ""
        }
    }

    /**
     * Runs only when the item is still in its first state, with the first bar visible and the
     * second gone; otherwise it returns without changing anything.
     */
    fun showMoreInfo() {
        if (mBottom_1.visibility != View.VISIBLE) {
            return
        }
        if (mBottom_2.visibility != View.GONE) {
            return
        }
        mBottom_1.visibility = View.GONE
        tvUserName.visibility = View.GONE
        tvTime.visibility = View.GONE
        ivAvartar.visibility = View.GONE
        mBottom_2.visibility = View.VISIBLE
        // 第二栏从右侧滑入
        val animationSet = AnimationSet(true)
        // The X offset goes from 1f to 0f of the bar's own width, so the bar starts one full width
        // to the right and ends in place; Y does not move.
        val transAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        transAnim.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(transAnim)
        // The slide lasts 400 ms, and fillAfter keeps the bar at its end position once the
        // animation finishes.
        animationSet.duration = 400
        animationSet.fillAfter = true
        mBottom_2.startAnimation(animationSet)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): FeedVideoRcmdViewHolder {
            // The item view is built from this class by BaseViewHolder.makeView; init is not
            // called here.
            return FeedVideoRcmdViewHolder(pageLifecycle, BaseViewHolder.makeView(FeedVideoRcmdViewHolder::class.java), pageName)
        }
    }
}
