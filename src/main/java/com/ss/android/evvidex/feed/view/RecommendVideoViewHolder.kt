/*
 * Binds one feed card's video into a feed row: the author avatar, name, relative time and follow
 * button, the video face, a bold title with a quote image in front, the action buttons, and the
 * like and comment totals. Taps are not handled here. They are passed on through nullable action
 * fields that the owner sets, and most of them hand over the holder itself. init() must run before
 * updateWithItem(), because it fills the lateinit views. The update* methods write new state back
 * into the current item's video card and refresh only the affected views, without a full rebind.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.CenteredImageSpan
import com.ss.android.evvidex.feed.controller.FeedPostButtonsView
import com.ss.android.evvidex.feed.controller.RecommendFragment

import platform.android.extension.setVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.findDrawable
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * pageName decides whether the follow button gets a click handler. Only a name equal to the
 * recommend fragment's page name wires it.
 */
@LayoutResource(R.layout.widget_feed_video_item)
class RecommendVideoViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String
) : BaseFeedViewHolder(itemView) {

    /**
     * Looked up on first use. Every successful bind touches it near the end, to show or hide the
     * verification reason.
     */
    private val mVerifyView by lazy { itemView.findViewById<TextView>(R.id.feed_header_tv_user_verify) }

    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvTitle: TextView
    private lateinit var mBottomLayout: View
    private lateinit var tvVideoLike: TextView
    private lateinit var tvVideoCommentCount: TextView
    private lateinit var ivDislike: ImageView
    private lateinit var videoButtonsView: FeedPostButtonsView
    /**
     * Public, so the owner can reach the face view, for example as the anchor passed to
     * playAreaClickAction.
     */
    lateinit var mFaceView: VideoFaceView
    lateinit var ctvUserFollow: CheckedTextView

    /**
     * Arguments are the holder, a share type and a position. The buttons view always sends "" and
     * "share", while the face view passes its own values through.
     */
    var shareClickAction: Action3<RecommendVideoViewHolder, String, String>? = null
    var moreClickAction: Action3<RecommendVideoViewHolder, String, String>? = null
    var collectVideoClickAction: Action1<RecommendVideoViewHolder>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var videoCloseClickAction: Action1<RecommendVideoViewHolder>? = null
    var videoUserFollowClickAction: Action1<RecommendVideoViewHolder>? = null
    /**
     * Receives the face view, this holder and the type string from the face view. The VideoCard
     * the face view supplies is dropped here.
     */
    var playAreaClickAction: Action3<View, RecommendVideoViewHolder, String>? = null
    var videoLikeClickAction: Action1<RecommendVideoViewHolder>? = null

    var bottomClickAction: Action1<VideoCard>? = null

    /**
     * Fills every lateinit view. Any method that touches them before this has run throws
     * UninitializedPropertyAccessException.
     */
    override fun init() {
        mFaceView = itemView.findViewById(R.id.video_faceview) as VideoFaceView
        mFaceView.initViewAction()
        mSmallAvatar = itemView.findViewById(R.id.avatar_small) as AvatarImageView
        tvUserName = itemView.findViewById(R.id.user_name) as TextView
        tvTime = itemView.findViewById(R.id.video_time) as TextView
        ivDislike = itemView.findViewById(R.id.btn_dislike) as ImageView
        ctvUserFollow = itemView.findViewById(R.id.btn_video_site_follow) as CheckedTextView
        tvTitle = itemView.findViewById(R.id.video_title) as TextView
        mBottomLayout = itemView.findViewById(R.id.video_item_bottom_layout)
        videoButtonsView = itemView.findViewById(R.id.feed_item_video_buttons_view) as FeedPostButtonsView
        tvVideoLike = itemView.findViewById(R.id.tv_video_like) as TextView
        tvVideoCommentCount = itemView.findViewById(R.id.tv_video_comment_count) as TextView
    }

    /**
     * Writes the state into the bound card's author. It only ever makes the button visible, and
     * callers that want it hidden must do that afterwards, as updateWithItem does.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        item?.videoCard?.author?.isFollowing = isFollowing
        ctvUserFollow.isChecked = isFollowing
        ctvUserFollow.text = Utils.getFollowText(isFollowing, isFollower)
        if (!isFollowing) ctvUserFollow.setVisible(true)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        // A card without a video returns early and leaves every view showing the previous bind.
        val b = feedCard.videoCard ?: return
        // Without an author the default avatar shows, not the one the holder last bound.
        mSmallAvatar.updateItem(pageLifecycle, b.author?.icon ?: "", b.author?.verifications ?: 0, b.author?.verificationList)
        // The handler is replaced on each bind, so it captures this card. Taps on an authorless
        // card do nothing.
        mSmallAvatar.noDoubleClick {
            if (b.author != null) {
                videoUserClickAction?.action(b)
            }
        }
        tvUserName.text = b.author?.name
        tvTime.text = b.created
        tvTime.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(b.created))
        ivDislike.setVisible(false)
        // On other pages no follow listener is set in this method.
        if (pageName == PageNameUtils.getName(RecommendFragment::class.java))
            ctvUserFollow.noDoubleClick {
                videoUserFollowClickAction?.action(this@RecommendVideoViewHolder)
            }
        // Following authors get the checked state and then a hidden button. Others get an
        // unchecked, visible button whose text depends on isFollower().
        if (b.author?.isFollowing == true) {
            updateFollow(true, b.isFollower())
            ctvUserFollow.setVisible(false)
        } else {
            updateFollow(false, b.isFollower())
            ctvUserFollow.setVisible(true)
        }

        mFaceView.setVideoData(pageLifecycle, feedCard.videoCard, pageName)
        // Resetting to PLAY_NONE keeps a recycled row from carrying over the previous video's play
        // state.
        mFaceView.setFaceViewStatus(VideoFaceView.PLAY_NONE)
        // Hidden first, so an empty title hides a title left over from an earlier bind.
        tvTitle.visibility = View.GONE
        if (b.title.length > 0) {
            tvTitle.visibility = View.VISIBLE
            // the leading spaces leave room for the quotation mark image
            val builder = SpannableStringBuilder("   " + b.title)
            // The bold span covers the padding spaces too.
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val d = itemView.findDrawable(R.drawable.ic_quotation_mark_black)
            // Width keeps the drawable's aspect ratio at 0.8 of the text size. For example, a
            // 20x30 drawable with textSize 45 gives height 36 and width 20/30*36 = 24. The 1f
            // forces float division.
            val w = 1f * d.intrinsicWidth / d.intrinsicHeight * tvTitle.textSize * 0.8f
            d.setBounds(0, 0, w.toInt(), (tvTitle.textSize * 0.8f).toInt())
            // The image replaces only the first space, so the other two spaces leave a gap before
            // the text.
            builder.setSpan(CenteredImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle.setText(builder)
        }
        videoButtonsView.setPageLifecycle(this.pageLifecycle)
        videoButtonsView.setPostUpdateView(b.liked, b.isCollected)
        // Flips the bound card's liked flag before notifying, so the owner reads the toggled
        // value.
        videoButtonsView.likeClickAction = object : Action0 {
            override fun action() {
                b.liked = !b.liked
                videoLikeClickAction?.action(this@RecommendVideoViewHolder)
            }
        }
        videoButtonsView.commentBtnClickAction = object : Action0 {
            override fun action() {
                videoCommentClickAction?.action(b)
            }
        }
        videoButtonsView.shareClickAction = object : Action0 {
            override fun action() {
                shareClickAction?.action(this@RecommendVideoViewHolder, "", "share")
            }
        }
        videoButtonsView.collectClickAction = object : Action0 {
            override fun action() {
                // Same order as like: the flag flips first, then the owner is told.
                b.isCollected = !b.isCollected
                collectVideoClickAction?.action(this@RecommendVideoViewHolder)
            }
        }
        videoButtonsView.moreClickAction = object : Action0 {
            override fun action() {
                moreClickAction?.action(this@RecommendVideoViewHolder, "", "share")
            }
        }
        mFaceView.playClickAction = object : Action2<VideoCard, String> {
            override fun action(videoCard: VideoCard, type: String) {
                playAreaClickAction?.action(mFaceView, this@RecommendVideoViewHolder, type)
            }
        }
        mFaceView.shareClickAction = object : Action3<VideoCard, String, String> {
            override fun action(videoCard: VideoCard, shareType: String, position: String) {
                shareClickAction?.action(this@RecommendVideoViewHolder, shareType, position)
            }
        }
        mBottomLayout.noDoubleClick { bottomClickAction?.action(b) }
        // The label is hidden when there are no likes, not shown as a zero.
        updateLikeCount(b.favorites)
        if (b.favorites > 0) {
            tvVideoLike.visibility = View.VISIBLE
        } else {
            tvVideoLike.visibility = View.GONE
        }
        // A comments string that is not a number makes parseInt throw. The catch then skips the
        // rest of this block, so the comment label keeps its earlier text, visibility and
        // listener.
        try {
            updateCommentCount(b.comments)
            if (Integer.parseInt(b.comments) > 0) {
                tvVideoCommentCount.visibility = View.VISIBLE
            } else {
                tvVideoCommentCount.visibility = View.GONE
            }
            tvVideoCommentCount.setOnClickListener { videoCommentClickAction?.action(b) }
        } catch (e: Exception) {
        }

        val user = b.author
        if (user != null && user.showVerificationTitle()) {
            // Shows only the first verification's reason. The !! throws if showVerificationTitle()
            // is true while the list is null.
            mVerifyView.text = user.verificationList!![0].verification_reason
            mVerifyView.setVisible(true)
        } else {
            mVerifyView.setVisible(false)
        }
    }

    /**
     * 更新点赞数
     */
    private fun updateLikeCount(likeCount: Int) {
        // Zero and negative counts both show "0"; for example -3 gives "共0人喜欢".
        var likeCountText = "0"
        if (likeCount > 0) {
            likeCountText = likeCount.toString()
        }
        tvVideoLike.text = "共" + likeCountText + "人喜欢"
    }

    /**
     * 更新评论数量显示
     */
    private fun updateCommentCount(commentNum: String?) {
        // A null count is treated as 0. A non-numeric string throws from parseInt, which
        // updateWithItem catches, and negatives display as "0".
        var commentNum = commentNum
        var num = 0
        if (commentNum != null) {
            num = Integer.parseInt(commentNum)
        }
        commentNum = "0"
        if (num > 0) {
            commentNum = num.toString()
        }
        tvVideoCommentCount.text = "共" + commentNum + "条评论"
    }

    /**
     * Updates the card and the text but not the label's visibility. A row bound with 0 likes keeps
     * its like label hidden after a like arrives.
     */
    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
        item?.videoCard?.liked = isFavorite
        item?.videoCard?.favorites = favoriteCount

        videoButtonsView.liked = isFavorite
        updateLikeCount(favoriteCount)
    }

    override fun updateComment(comments: Int) {
        // Stored as a string because the card keeps comments as text. That string always parses
        // here, since it comes from an Int.
        item?.videoCard?.comments = comments.toString()

        videoButtonsView.commentCount = comments
        updateCommentCount(comments.toString())
    }

    override fun updateShare(shareCount: Int) {

    }

    override fun updateCollect(isCollected: Boolean) {
        item?.videoCard?.isCollected = isCollected

        videoButtonsView.isCollected = isCollected
    }

    override fun updateCircleWorkTop(isCircleWorkTop: Boolean) {

    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, view: View? = null): RecommendVideoViewHolder {
            val v = view ?: BaseViewHolder.makeView(RecommendVideoViewHolder::class.java)
            return RecommendVideoViewHolder(pageLifecycle, v, pageName)
        }
    }
}
