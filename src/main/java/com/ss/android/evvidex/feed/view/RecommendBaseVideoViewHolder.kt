package com.ss.android.evvidex.feed.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.CenteredImageSpan
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.feed.controller.CommentGuideBubbleDelegate
import com.ss.android.evvidex.feed.controller.FeedPostButtonsView
import com.ss.android.evvidex.feed.controller.RecommendFragment

import platform.android.extension.findDrawable
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * Binds the videoCard of a FeedCard into the views of one feed row and hands taps on to the
 * nullable Action callbacks that the owner sets. The view fields are lateinit and are assigned
 * only in init(). init() must therefore run before updateWithItem or any update* method, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
open class RecommendBaseVideoViewHolder(
    val pageLifecycle: PageLifecycle,
    itemView: View,
    val pageName: String
) : BaseFeedViewHolder(itemView), TCBubbleWrapper.BubbleOwner {

    /**
     * Each lateinit view below is looked up once in init() and reused on every later bind of a
     * recycled row.
     */
    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivDislike: ImageView
    private lateinit var llUserUpperLayout: LinearLayout
    lateinit var ctvUserFollow: CheckedTextView
    private lateinit var mCircleVideoRemoveTv: TextView
    protected lateinit var tvTitle: TextView
    private lateinit var mBottomLayout: View
    private lateinit var videoButtonsView: FeedPostButtonsView
    private lateinit var tvVideoLike: TextView
    private lateinit var tvVideoCommentCount: TextView
    /**
     * The callbacks start out null, and each tap calls them through ?. so a callback that was
     * never set makes its tap do nothing.
     */
    var videoCommentClickAction: Action1<VideoCard>? = null
    var videoLikeCountClickAction: Action1<VideoCard>? = null
    var bottomClickAction: Action1<VideoCard>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var otherAreaClickAction: Action1<VideoCard?>? = null
    /**
     * The bind passes this holder, an empty string and "share" to both shareClickAction and
     * moreClickAction.
     */
    var shareClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null
    var collectVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var ownerBeatVideoRemoveClickAction: Action1<RecommendBaseVideoViewHolder?>? = null
    var videoLikeClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var videoUserFollowClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var videoCloseClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var moreClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null

    /**
     * The view is looked up on first access, and the only place it is read is the verification
     * step of updateWithItem.
     */
    private val mVerifyView: TextView by lazy {
        itemView.findViewById(R.id.feed_header_tv_user_verify)
    }

    protected val mHeaderLayout: View by bind(
        itemView, R.id.avatar_layout
    )

    protected var mGuideBubbleContainer: FrameLayout? = null
    /**
     * init() sets this to the comment button, and showBubble hands it to the delegate as the entry
     * the bubble points at.
     */
    protected var mGuideBubbleEntry: View? = null
    /**
     * Each holder owns one delegate and points it at its entry and container again on every
     * showBubble call.
     */
    protected val mCommentGuideBubbleDelegate = CommentGuideBubbleDelegate()

    /**
     * Writes the new state into the bound card first, so a later rebind shows the same values. The
     * like label's visibility is only worked out again in updateWithItem.
     */
    override fun updateLike(isLiked: Boolean, favorite: Int) {
        item?.videoCard?.liked = isLiked
        item?.videoCard?.favorites = favorite
        videoButtonsView.updateLike(isLiked)
        updateLikeCount(favorite)
    }

    /**
     * The card keeps the count as a String, so the Int is converted before it is stored.
     */
    override fun updateComment(comments: Int) {
        item?.videoCard?.comments = comments.toString()
        videoButtonsView.updateComment(comments)
        updateCommentCount(comments.toString())
    }

    override fun updateShare(shares: Int) {}

    override fun updateCollect(isCollected: Boolean, collects: Int) {
        item?.videoCard?.isCollected = isCollected
        videoButtonsView.updateCollect(isCollected)
    }

    /**
     * Only isFollowing is saved on the author. isFollowed only changes the label text that
     * Utils.getFollowText picks.
     */
    override fun updateFollow(isFollowing: Boolean, isFollowed: Boolean) {
        item?.videoCard?.author?.isFollowing = isFollowing
        ctvUserFollow.isChecked = isFollowing
        ctvUserFollow.text = Utils.getFollowText(isFollowing, isFollowed)
    }

    override fun updateHotComments(post: PostCard) {}

    /**
     * Every view field used by the update methods is assigned here.
     */
    override fun init() {
        mSmallAvatar = itemView.findViewById(R.id.avatar_small)
        tvUserName = itemView.findViewById(R.id.user_name)
        tvTime = itemView.findViewById(R.id.video_time)
        ivDislike = itemView.findViewById(R.id.btn_dislike)
        llUserUpperLayout = itemView.findViewById(R.id.user_upper_group)
        ctvUserFollow = itemView.findViewById(R.id.btn_video_site_follow)
        mCircleVideoRemoveTv = itemView.findViewById(R.id.btn_remove)
        tvTitle = itemView.findViewById(R.id.video_title)
        mBottomLayout = itemView.findViewById(R.id.video_item_bottom_layout)
        videoButtonsView = itemView.findViewById(R.id.feed_item_video_buttons_view)
        tvVideoLike = itemView.findViewById(R.id.tv_video_like)
        tvVideoCommentCount = itemView.findViewById(R.id.tv_video_comment_count)
        mGuideBubbleEntry = itemView.findViewById(R.id.btn_comment)
    }

    /**
     * Nothing happens when videoCard is null, so a recycled row keeps the views of its last bind.
     * Every listener set below captures this bind's videoCard, and the next bind replaces it.
     */
    override fun updateWithItem(sItem: FeedCard) {
        val videoCard = sItem.videoCard
        if (videoCard != null) {
            // Without an author the default avatar shows, not the one the holder last bound.
            mSmallAvatar.updateItem(
                pageLifecycle,
                videoCard.author?.icon ?: "",
                videoCard.author?.verifications ?: 0,
                videoCard.author?.verificationList
            )
            // Taps on the avatar are ignored when the card has no author.
            mSmallAvatar.noDoubleClick() {
                if (videoCard.author != null) {
                    videoUserClickAction?.action(videoCard)
                }
            }
            updateUserName(videoCard)
            tvTime.text = videoCard.created
            tvTime.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(videoCard.created))
            ivDislike.setVisible(false)
            // The follow tap is wired only on these three pages, and on any other page this bind
            // sets no follow listener.
            if (pageName == PageNameUtils.getName(RecommendFragment::class.java) ||
                pageName == PageNameUtils.getName(
                    CircleFeedListFragment::class.java
                ) ||
                pageName == "tab_topic_recommend"
            ) {
                ctvUserFollow.noDoubleClick() { videoUserFollowClickAction?.action(this) }
            }
            val author = videoCard.author
            // Compares the logged-in user id with the author's siteId as a string, which hides the
            // follow button on the user's own video. A null author puts null on the right side of
            // the comparison.
            if (AccountManager.instance()
                    .isLogin && AccountManager.instance().userId == (author?.let {
                    it.siteId.toString()
                })
            ) {
                ctvUserFollow.setVisible(false)
            } else {
                // The button for an author already followed stays visible only when pageLifecycle
                // is a CircleFeedListFragment, while an unfollowed author always gets a visible
                // button.
                if (author?.isFollowing == true) {
                    updateFollow(true, videoCard.isFollower())
                    ctvUserFollow.setVisible(pageLifecycle is CircleFeedListFragment)
                } else {
                    updateFollow(false, videoCard.isFollower())
                    ctvUserFollow.setVisible(true)
                }
            }

            // The remove button is shown only to a logged-in owner of the video and is hidden in
            // every other case.
            if (AccountManager.instance().isLogin && videoCard.isOwner()) {
                mCircleVideoRemoveTv.visibility = View.VISIBLE
                mCircleVideoRemoveTv.noDoubleClick() {
                    ownerBeatVideoRemoveClickAction?.action(
                        this
                    )
                }
            } else {
                mCircleVideoRemoveTv.visibility = View.GONE
            }

            // The title is hidden first so that an empty title does not leave a recycled row's old
            // title on screen.
            tvTitle.visibility = View.GONE
            if (videoCard.title.isNotEmpty()) {
                tvTitle.visibility = View.VISIBLE
                // leading spaces leave room for the quotation mark image placed over the first character
                val ssb = SpannableStringBuilder("   " + videoCard.title)
                // The bold span covers the whole text, the three leading spaces included.
                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val drawable = itemView.findDrawable(R.drawable.ic_quotation_mark_black)
                // Keeps the icon's aspect ratio at 80% of the text height. For example, a 30x20
                // drawable with textSize 40px gives ratio 1.5, wi 48 and hi 32.
                val ratio = 1.0f * drawable.intrinsicWidth / drawable.intrinsicHeight
                val wi = (tvTitle.textSize * ratio * 0.80f).toInt()
                val hi = (tvTitle.textSize * 0.80f).toInt()
                drawable.setBounds(0, 0, wi, hi)
                val span =
                    CenteredImageSpan(drawable)
                // The image replaces only the first of the three spaces.
                ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvTitle.text = ssb
            }

            videoButtonsView.video = videoCard
            videoButtonsView.setPageLifecycle(pageLifecycle)
            videoButtonsView.setPostUpdateView(videoCard.liked, videoCard.isCollected)
            // The card's liked flag is flipped before the callback runs, so the callback sees the
            // new state. favorites is left unchanged here.
            videoButtonsView.likeClickAction = Action0 {
                videoCard.liked = !videoCard.liked
                videoLikeClickAction?.action(this)
            }
            videoButtonsView.commentBtnClickAction = Action0 {
                videoCommentClickAction?.action(
                    videoCard
                )
            }
            videoButtonsView.shareClickAction = Action0 { shareClickAction?.action(this, "", "share") }
            videoButtonsView.collectClickAction = Action0 { collectVideoClickAction?.action(this) }
            videoButtonsView.moreClickAction = Action0 { moreClickAction?.action(this, "", "share") }

            // The bottom layout and the header both send taps to bottomClickAction.
            mBottomLayout.noDoubleClick() { bottomClickAction?.action(videoCard) }
            // The label text is always set, but the label is shown only for a positive count, so 0
            // likes hides it.
            updateLikeCount(videoCard.favorites)
            if (videoCard.favorites > 0) {
                tvVideoLike.visibility = View.VISIBLE
            } else {
                tvVideoLike.visibility = View.GONE
            }
            tvVideoLike.noDoubleClick() { videoLikeCountClickAction?.action(videoCard) }
            // A count that is not a plain integer reads as 0.
            try {
                // Any exception in this block is caught and ignored, and the steps after the
                // failing one (visibility and click listener) are skipped for this bind.
                updateCommentCount(videoCard.comments)
                if ((videoCard.comments.toIntOrNull() ?: 0) > 0) {
                    tvVideoCommentCount.visibility = View.VISIBLE
                } else {
                    tvVideoCommentCount.visibility = View.GONE
                }
                tvVideoCommentCount.setOnClickListener { videoCommentClickAction?.action(videoCard) }
            } catch (ex: Exception) {
            }

            // Reads index 0 of verificationList, so the list must hold at least one entry whenever
            // showVerificationTitle() returns true.
            if (author != null && author.showVerificationTitle()) {
                mVerifyView.text = author.verificationList[0].verification_reason
                mVerifyView.setVisible(true)
            } else {
                mVerifyView.setVisible(false)
            }

            // The card is read from sItem when the tap happens, not from the videoCard captured at
            // bind time.
            mHeaderLayout.noDoubleClick() {
                if (sItem.videoCard != null) {
                    bottomClickAction?.action(sItem.videoCard)
                }
            }
        }
    }

    /**
     * Counts of zero or below show as "0": favorite -3 shows "0", and 12 shows "12".
     */
    private fun updateLikeCount(favorite: Int) {
        val likeCount = if (favorite > 0) favorite.toString() else "0"
        tvVideoLike.text = "共${likeCount}人喜欢"
    }

    private fun updateCommentCount(comments: String?) {
        // A null or non-numeric count shows as 0.
        val commentCount = comments?.toIntOrNull() ?: 0
        // A negative number shows as "0" too. For example, "15" shows 15 and "-2" parses to -2 and
        // shows "0".
        val commentAvator = if (commentCount > 0) commentCount.toString() else "0"
        tvVideoCommentCount.text = "共${commentAvator}条评论"
    }

    /**
     * Marks the certificate as set on the buttons view and wires its tap to the activity's dialog
     * factory. When toActivity() yields null, the tap does nothing.
     */
    fun updateCertificateIcon() {
        videoButtonsView.updateCertificate(true)
        videoButtonsView?.certificateClickAction = Action0 {
            val frozenDialog = pageLifecycle.toActivity()?.dialogFactory
            frozenDialog?.showBlockchainServiceDialog(pageName, false)
        }
    }

    /**
     * The name is null when the card has no author, and the tap listener captures this card so it
     * is ignored when the card is null.
     */
    private fun updateUserName(videoCard: VideoCard?) {
        tvUserName.text = videoCard?.author?.name
        tvUserName.noDoubleClick() {
            if (videoCard != null) {
                videoUserClickAction?.action(videoCard)
            }
        }
    }

    /**
     * Sets the delegate's entry and container before each show, and the returned view is whatever
     * the delegate produces.
     */
    override fun showBubble(lifecycle: PageLifecycle?): View? {
        mCommentGuideBubbleDelegate.commentEntry = mGuideBubbleEntry
        mCommentGuideBubbleDelegate.bubbleContainer = mGuideBubbleContainer
        return mCommentGuideBubbleDelegate.showBubble(lifecycle, true)
    }
}
