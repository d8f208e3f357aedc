/*
 * Binds a VideoCard to one feed list row. It looks up the row's child views once, then on each
 * bind fills in text, images and counts, and wires click listeners that forward to nullable
 * callback properties set by the host. Every click path first calls cancelAutoPlay on the embedded
 * VideoFaceView, so any user interaction stops pending automatic playback before the hand-off.
 * updateWithItem resets the row to its collapsed state before updateItemData runs, and a tap on
 * the play area later expands the row through showMoreInfo. init must run before either bind
 * method because every view field is lateinit.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.video.view.VideoFaceView
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

@LayoutResource(R.layout.feed_list_video_item)
class FeedVideoViewHolder(val pageLifecycle: PageLifecycle, itemView: View, pageName: String) : BaseViewHolder<VideoCard>(itemView) {

    /**
     * Page name passed to the VideoFaceView on every bind; it is public and mutable, so a change
     * takes effect from the next bind onward.
     */
    var mPageName: String
    init {
        mPageName = pageName
    }

    lateinit var mVideoFaceView: VideoFaceView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserName_2: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivAvartar: ImageView
    private lateinit var ivAvartar_2: ImageView
    private lateinit var mBottomLayout: View
    private lateinit var mBtnShare: ImageView
    private lateinit var mFavoritesCheckBox: CheckedTextView
    private lateinit var tvTitle: TextView
    private lateinit var mCount: TextView
    private lateinit var mTitleLaout: View
    private lateinit var mBtnComment: TextView
    private lateinit var mBottom_1: View
    private lateinit var mBottom_2: View
    private lateinit var userLayout2: View

    /**
     * Host-supplied callbacks, each nullable and called with ?., so an unset one leaves a click
     * doing nothing beyond cancelling auto play. The share callback receives the card, a share
     * type and a position; the row's own share button passes an empty type and "share".
     */
    var playAreaClickAction: Action3<View, FeedVideoViewHolder, String>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null
    var shareClickAction: Action3<VideoCard, String, String>? = null
    var userClickAction: Action1<VideoCard>? = null
    var bottomClickAction: Action1<VideoCard>? = null
    var videoLikeClickAction: Action1<FeedVideoViewHolder>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null


    /**
     * Caches every child view and calls initViewAction once. Reading any lateinit field before
     * this runs throws.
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
        tvTitle = itemView.findViewById(R.id.video_title)
        mCount = itemView.findViewById(R.id.viedeo_review_count)
        mBottom_2 = itemView.findViewById(R.id.bottom_2)
        mFavoritesCheckBox = itemView.findViewById(R.id.btn_favorite)
        mBtnComment = itemView.findViewById(R.id.btn_comment)
        mBtnShare = itemView.findViewById(R.id.btn_share)
        userLayout2 = itemView.findViewById(R.id.video_user_layout_2)
        ivAvartar_2 = itemView.findViewById(R.id.video_user_avartar_2)
        tvUserName_2 = itemView.findViewById(R.id.video_user_name_2)
    }


    /**
     * A recycled row may still show the expanded state left by showMoreInfo, with the author views
     * hidden and mBottom_2 visible. This method restores the collapsed layout and sets the face
     * view to PLAY_NONE before applying the new card.
     */
    override fun updateWithItem(videoCard: VideoCard) {
        mBottom_1.visibility = View.VISIBLE
        tvUserName.visibility = View.VISIBLE
        tvTime.visibility = View.VISIBLE
        ivAvartar.visibility = View.VISIBLE
        mBottom_2.visibility = View.GONE
        mVideoFaceView.setFaceViewStatus(VideoFaceView.PLAY_NONE)
        updateItemData(videoCard)
    }


    fun updateItemData(videoCard: VideoCard) {
        // Stores the card as the holder's item, so the like callback, which receives the holder
        // rather than the card, can read it back.
        item = videoCard
        mVideoFaceView.setVideoData(pageLifecycle, videoCard, mPageName)
        tvUserName.text = videoCard.author?.name
        tvUserName_2.text = videoCard.author?.name
        tvTime.text = videoCard.created
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvartar)
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvartar_2)
        // Replaces the raw created text set just above with the pretty-formatted parse of the same
        // string.
        var date = DateTimeUtils.parse(videoCard.created)
        tvTime.text = DateTimeUtils.formatPretty(date)
        // Null and empty titles both hide the title layout with INVISIBLE, which keeps its space,
        // and clear the text so a recycled row shows no stale title.
        if (videoCard.title == null || videoCard.title.isNullOrEmpty()) {
            mTitleLaout.visibility = View.INVISIBLE
            tvTitle.text = ""
        } else {
            mTitleLaout.visibility = View.VISIBLE
            tvTitle.text = videoCard.title
        }
        // The formatted count is always set but is only visible when views is above zero; with 0
        // the counter is GONE.
        mCount.text = NumberUtils.parseToString(videoCard.views)
        if (videoCard.views > 0) {
            mCount.visibility = View.VISIBLE
        } else {
            mCount.visibility = View.GONE
        }

        // Listeners are reattached on every bind, so each lambda captures the card currently shown
        // rather than an earlier one.
        mBottomLayout.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            bottomClickAction?.action(videoCard)
        }

        // The name, title, time and second user layout all trigger the same author callback, and
        // only when the card has an author.
        tvUserName.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author != null) {
                userClickAction?.action(videoCard)
            }

        }
        tvTitle.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author != null) {
                userClickAction?.action(videoCard)
            }
        }
        tvTime.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author != null) {
                userClickAction?.action(videoCard)
            }
        }
        userLayout2.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author != null) {
                userClickAction?.action(videoCard)
            }
        }

        updateLikeCheckBos(videoCard.liked, videoCard.favorites)
        // Flips both the checkbox and the card's liked flag locally, then passes the whole holder
        // to the callback. The favorites count text is not touched here; the public
        // updateLikeCheckBos can refresh it.
        mFavoritesCheckBox.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            if (videoCard.author != null) {
                val checked = mFavoritesCheckBox.isChecked
                mFavoritesCheckBox.isChecked = !checked
                videoCard.liked = !checked
                videoLikeClickAction?.action(this@FeedVideoViewHolder)
            }
        }

        // Play-area taps report the face view, this holder and the tap type, then expand the
        // bottom bar.
        mVideoFaceView.playClickAction = object : Action2<VideoCard, String> {
            override fun action(videoCard: VideoCard, type: String) {
                mVideoFaceView.cancelAutoPlay()
                playAreaClickAction?.action(mVideoFaceView, this@FeedVideoViewHolder, type)
                showMoreInfo()
            }
        }

        // comments is a string and is shown only if it parses to a positive integer: "12" shows
        // 12, while "0", "" or non-numeric text leaves the button blank.
        mBtnComment.text = if ((videoCard.comments.toIntOrNull() ?: 0) > 0) videoCard.comments else ""
        mBtnComment.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            videoCommentClickAction?.action(videoCard)
        }

        mBtnShare.noDoubleClick {
            mVideoFaceView.cancelAutoPlay()
            shareClickAction?.action(videoCard,"","share")
        }

        // Share and next-play events raised inside the face view go through the same holder
        // callbacks as the row's own buttons, after cancelling auto play.
        mVideoFaceView.shareClickAction = object : Action3<VideoCard, String, String>{
            override fun action(videoCard: VideoCard, shareType: String, position: String) {
                mVideoFaceView.cancelAutoPlay()
                shareClickAction?.action(videoCard, shareType, position)
            }
        }

        mVideoFaceView.nextPlayClickAction = object : Action1<VideoCard>{
            override fun action(it: VideoCard) {
                mVideoFaceView.cancelAutoPlay()
                nextPlayClickAction?.action(it)
            }
        }


    }

    /**
     * Sets the checked state and shows the favorites count as text, so 5 shows "5"; zero or
     * negative counts show blank.
     */
    fun updateLikeCheckBos(isChecked: Boolean, favorites: Int) {
        mFavoritesCheckBox.isChecked = isChecked
        if (favorites > 0) {
            mFavoritesCheckBox.text = favorites.toString()
        } else {
            mFavoritesCheckBox.text = ""
        }
    }

    // Hides the author row and slides the second bottom bar in from the right
    fun showMoreInfo(){
        // Expands only from the collapsed state that updateWithItem leaves, with mBottom_1 visible
        // and mBottom_2 GONE. A repeat call finds mBottom_1 GONE and does nothing, so repeated
        // play taps do not restart the animation.
        if(mBottom_1.visibility == View.VISIBLE){
            if(mBottom_2.visibility == View.GONE){
                mBottom_1.visibility = View.GONE
                tvUserName.visibility = View.GONE
                tvTime.visibility = View.GONE
                ivAvartar.visibility = View.GONE
                mBottom_2.visibility = View.VISIBLE
                val animationSet = AnimationSet(true)
                // Starts shifted one full own width to the right (1.0 relative to self) and ends
                // at its normal position, with no vertical movement.
                val mTranslateAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,1.0f, TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f)
                mTranslateAnimation.interpolator = DecelerateInterpolator()
                animationSet.addAnimation(mTranslateAnimation)
                animationSet.duration = 400
                // The 400 ms duration is set on the set, which applies it to the child
                // translation, and fillAfter keeps the final transform once the animation ends.
                animationSet.fillAfter = true
                mBottom_2.startAnimation(animationSet)
            }
        }

    }


    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): FeedVideoViewHolder {
            // Inflates the row view through makeView, keyed by this class, then builds the holder
            // with the given lifecycle and page name.
            val itemView = makeView(FeedVideoViewHolder::class.java)
            return FeedVideoViewHolder(pageLifecycle, itemView, pageName)
        }
    }
}
