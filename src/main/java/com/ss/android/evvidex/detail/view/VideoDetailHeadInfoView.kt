/*
 * A header view for a video detail page that shows one VideoCard's title, like count, comment
 * count, collect state, author and follow state, and forwards taps to optional callbacks. The host
 * assigns the action properties, then calls setVideoCard with a page lifecycle, which the avatar
 * image load uses. Taps that need a card are ignored until one is set. The public update methods
 * refresh single counts or states without rebinding the whole card. Follow taps flip the button
 * locally before the callback runs.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.social.share.SharePlatform
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class VideoDetailHeadInfoView(context: Context) : FrameLayout(context) {

    private val tvTitleLayout: View
    private val tvTitle: TextView
    private val tvFavorite: CheckedTextView
    private val tvComment: TextView
    private val ctvCollect: CheckedTextView
    private val ivAvatar: ImageView
    private val tvUserName: TextView
    private val ctFollow: CheckedTextView
    private val ivSharePYQ: ImageView
    private val ivShareWX: ImageView

    var userClickAction: Action1<UserModel>? = null
    var shareClickAction: Action2<String, VideoCard>? = null
    var favoriteClickAction: Action2<Boolean, VideoCard>? = null
    var commentClickAction: Action0? = null
    var collectClickAction: Action0? = null
    var followClickAction: Action2<Boolean, VideoCard>? = null

    /**
     * Only setVideoCard assigns this. Handlers read it at tap time, so with no card the like,
     * share, avatar, name and follow taps do nothing, while comment and collect taps still fire.
     */
    var videoCard: VideoCard? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.video_detail_head_info_view, this)
        tvTitleLayout = findViewById(R.id.title_layout)
        tvTitle = findViewById(R.id.title)
        tvFavorite = findViewById(R.id.btn_favorite)
        tvComment = findViewById(R.id.btn_comment)
        ctvCollect = findViewById(R.id.btn_collect)
        ivAvatar = findViewById(R.id.avatar_small)
        tvUserName = findViewById(R.id.user_name)
        ctFollow = findViewById(R.id.btn_user_follow)
        ivSharePYQ = findViewById(R.id.btn_share_pyq)
        ivShareWX = findViewById(R.id.btn_share_wchat)
        // initView registers listeners on the views above, so it must run after every field is
        // assigned.
        initView()
    }

    fun initView() {
        // Passes the checked state as shown at tap time. Nothing here toggles it, so the button
        // changes only when updateFavorite is called.
        tvFavorite.noDoubleClick {
            videoCard?.let { card ->
                favoriteClickAction?.action(tvFavorite.isChecked, card)
            }
        }

        ivSharePYQ.noDoubleClick {
            videoCard?.let { card ->
                shareClickAction?.action(SharePlatform.SHARE_TYPE_PYQ, card)
            }
        }

        ivShareWX.noDoubleClick {
            videoCard?.let { card ->
                shareClickAction?.action(SharePlatform.SHARE_TYPE_WEIXIN, card)
            }
        }

        tvComment.noDoubleClick {
            commentClickAction?.action()
        }

        ctvCollect.noDoubleClick {
            collectClickAction?.action()
        }

        // The avatar and the user name both forward the author, and only when the card has one.
        ivAvatar.noDoubleClick {
            videoCard?.let {
                if (it.author != null) {
                    userClickAction?.action(it.author ?: throw NullPointerException())
                }
            }
        }

        tvUserName.noDoubleClick {
            videoCard?.let {
                if (it.author != null) {
                    userClickAction?.action(it.author ?: throw NullPointerException())
                }
            }
        }

        // Uses a plain listener rather than noDoubleClick, so every tap flips the state. For
        // example, unchecked goes to updateFollow(true, isFollower), then the callback receives
        // true, because updateFollow has already set isChecked.
        ctFollow.setOnClickListener {
            val card = videoCard ?: return@setOnClickListener
            val isChecked = !ctFollow.isChecked
            updateFollow(isChecked, card.isFollower())
            followClickAction?.action(ctFollow.isChecked, card)
        }

    }

    /**
     * A null card is still stored, which disables the card-based taps, but setPostValue then
     * returns early, so the views keep the previous card's values.
     */
    fun setVideoCard(pageLifecycle: PageLifecycle, pVideoCard: VideoCard?) {
        this.videoCard = pVideoCard
        setPostValue(pageLifecycle, pVideoCard)
    }

    private fun setPostValue(pageLifecycle: PageLifecycle, videoCard: VideoCard?) {
        videoCard ?: return

        // A null or empty title hides the whole title layout, not just its text.
        if (videoCard.title.isNullOrEmpty()) {
            tvTitleLayout.visibility = View.GONE
        } else {
            tvTitleLayout.visibility = View.VISIBLE
            tvTitle.text = (videoCard.title)
        }

        tvComment.text = videoCard.comments
        updateFavorite(videoCard.liked, videoCard.favorites)
        // Only the checked state is set here. The collect count text changes only through
        // updateCollect.
        ctvCollect.isChecked = videoCard.isCollected

        // author
        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvatar)
        tvUserName.text = videoCard.author?.name
        // The label from Utils.getFollowText depends on both flags, so a mutual follow can read
        // differently from a one-way follow.
        updateFollow(videoCard.isFollowing(), videoCard.isFollower())

        // This replaces the raw text set above. A comments string that is not a number keeps the
        // raw text.
        videoCard.comments.toIntOrNull()?.let { updateCommentCount(it) }
    }

    /**
     * A count of zero or less shows empty text. For example, 0 gives "" and 12 gives "12".
     */
    fun updateFavorite(isLiked: Boolean, count: Int) {
        tvFavorite.isChecked = isLiked
        if (count > 0) {
            tvFavorite.text = count.toString()
        } else {
            tvFavorite.text = ""
        }
    }

    fun updateFollow(isFollowing: Boolean, isFollower: Boolean = false) {
        ctFollow.isChecked = isFollowing
        ctFollow.text = Utils.getFollowText(isFollowing, isFollower)
    }

    fun updateCommentCount(count: Int) {
        if (count > 0) {
            tvComment.text = count.toString()
        } else {
            tvComment.text = ""
        }
    }


    /**
     * Same rule as updateFavorite, applied to the collect button's checked state and text.
     */
    fun updateCollect(isCollected: Boolean, count: Int) {
        ctvCollect.isChecked = isCollected
        if (count > 0) {
            ctvCollect.text = count.toString()
        } else {
            ctvCollect.text = ""
        }
    }

}
