/*
 * A row of share, download, collect, comment and like buttons bound to one feed card, which holds
 * either a post or a video. Construction inflates the layout and reads a dark-theme flag. init()
 * then stores the page lifecycle and card, themes the buttons, fills counts from the card and the
 * locally cached comment list, and registers click listeners. Collect and like clicks go through
 * the user functions of the page lifecycle; their callbacks refresh the views, write the result
 * back into the card and then fire the matching public callback. Share, download and comment
 * clicks only forward to their Action0 fields.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * The overloaded constructors let the bar be inflated from XML; the first attribute of its
 * styleable selects the dark theme.
 */
class TCInteractiveBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Type keys for setVisible; any other value is ignored there.
     */
    companion object {
        const val INTERACTIVE_TYPE_SHARE = 0
        const val INTERACTIVE_TYPE_COLLECT = 1
        const val INTERACTIVE_TYPE_COMMENT = 2
        const val INTERACTIVE_TYPE_LIKE = 3
        const val INTERACTIVE_TYPE_DOWNLOAD = 4
    }
    
    /**
     * Read again at each collect or like click rather than captured, so the current value is used;
     * those clicks act only when it is a TCUserFunctionsOwner. showDownloadBubble also uses it to
     * reach the activity.
     */
    internal var pageLifecycle: PageLifecycle? = null
    /**
     * Stored by init, but the click listeners use the card passed to init directly.
     */
    private var feedCard: FeedCard? = null
    
    private val llRoot: LinearLayout by bind(R.id.interactive_root)

    private val vgShare: ConstraintLayout by bind(R.id.interactive_share)
    private val ivShare: ImageView by bind(R.id.interactive_share_img)
    private val tvShare: TextView by bind(R.id.interactive_share_text)

    private val vgDownload: ConstraintLayout by bind(R.id.interactive_download)
    private val ivDownload: ImageView by bind(R.id.interactive_download_img)
    private val flAnimDownload: ShimmerFrameLayout by bind(R.id.interactive_download_layout)
    private val tvDownload: TextView by bind(R.id.interactive_download_text)

    private val vgCollect: ConstraintLayout by bind(R.id.interactive_collect)
    private val ivCollect: ImageView by bind(R.id.interactive_collect_img)
    private val tvCollect: TextView by bind(R.id.interactive_collect_text)


    private val vgComment: ConstraintLayout by bind(R.id.interactive_comment)
    private val ivComment: ImageView by bind(R.id.interactive_comment_img)
    private val tvComment: TextView by bind(R.id.interactive_comment_text)

    private val vgLike: ConstraintLayout by bind(R.id.interactive_like)
    private val ivLike: ImageView by bind(R.id.interactive_like_img)
    private val tvLike: TextView by bind(R.id.interactive_like_text)

    private val mCommentFireIcon: ImageView by bind(R.id.interactive_comment_fire_icon)
    /**
     * Kept so a restart or cancel can stop the running animation.
     */
    private var mCommentFireAnim: ObjectAnimator? = null


    /**
     * Set once from XML; initTheme and showCommentFireIcon pick black or white resources from it,
     * and changing it later does not re-theme.
     */
    private var isDark: Boolean = false
    
    /**
     * Each runs after the request result has been written into the card and receives that same
     * card instance.
     */
    var onClickPostLikeAction: Action1<PostCard>? = null
    var onClickVideoLikeAction: Action1<VideoCard>? = null
    var onClickPostCollectAction: Action1<PostCard>? = null
    var onClickVideoCollectAction: Action1<VideoCard>? = null


    /**
     * The bar does nothing else on share, download or comment clicks besides invoking these.
     */
    var shareClickAction: Action0? = null

    var downloadClickAction: Action0? = null
    
    var commentClickAction: Action0? = null
    
    
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_interactive_bar, this)
        // The layout must be inflated first so the bound views exist before any later setup
        // touches them.
        obtainAttributes(context, attrs)
    }

    private fun obtainAttributes(context: Context?, attrs: AttributeSet?) {
        if (context == null) return
        val array = context.obtainStyledAttributes(attrs, R.styleable.TCInteractiveBar)
        isDark = array.getBoolean(0, false)
        array.recycle()
    }

    /**
     * Listeners are wired only here, so clicks do nothing until init runs. initTheme resets the
     * comment icon to the plain themed one, so call showCommentFireIcon after init.
     */
    fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard

        initTheme()

        // The post is checked first, so a card with both uses post values; with neither, counts
        // stay unchanged but listeners are still set.
        if (feedCard.postCard != null) {
            updateCollectView(feedCard.postCard.isCollected, feedCard.postCard.collectNum)

            initCommentViewInternal(feedCard)
            
            updateLikeView(feedCard.postCard.is_favorite, feedCard.postCard.favorites)
        } else if (feedCard.videoCard != null) {
            updateCollectView(feedCard.videoCard.isCollected, feedCard.videoCard.collectNum)

            initCommentViewInternal(feedCard)
            
            updateLikeView(feedCard.videoCard.liked, feedCard.videoCard.favorites)
        }

        initListeners(feedCard)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the row.
     */
    fun setVisible(type: Int, isVisible: Boolean) {
        when (type) {
            INTERACTIVE_TYPE_SHARE -> vgShare.visibility = if (isVisible) View.VISIBLE else View.GONE
            INTERACTIVE_TYPE_COLLECT -> vgCollect.visibility = if (isVisible) View.VISIBLE else View.GONE
            INTERACTIVE_TYPE_COMMENT -> vgComment.visibility = if (isVisible) View.VISIBLE else View.GONE
            INTERACTIVE_TYPE_LIKE -> vgLike.visibility = if (isVisible) View.VISIBLE else View.GONE
            INTERACTIVE_TYPE_DOWNLOAD -> vgDownload.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Showing swaps in the group comment icon whatever the theme; hiding restores the themed icon
     * that initTheme sets.
     */
    fun showCommentFireIcon(show: Boolean) {
        if (show) {
            mCommentFireIcon.setVisible(true)
            ivComment.setImageResource(R.drawable.feed_btn_group_comment_icon)
        } else {
            mCommentFireIcon.setVisible(false)
            ivComment.setImageResource(if (isDark) R.drawable.ic_comment_white else R.drawable.ic_comment_black)
        }
    }

    /**
     * Rocks the fire icon from 0 to 20 degrees and back: five repeats in REVERSE mode give six 500
     * ms passes, three seconds in all. The old animator is cancelled first so two never drive the
     * same rotation.
     */
    fun startCommentFireAnim() {
        mCommentFireAnim?.cancel()
        mCommentFireAnim = ObjectAnimator.ofFloat(mCommentFireIcon, "rotation", 0f, 20f).apply {
            repeatCount = 5
            repeatMode = ValueAnimator.REVERSE
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                // Both end and cancel reset the rotation, so the icon is never left tilted.
                override fun onAnimationEnd(animation: Animator?) {
                    mCommentFireIcon.rotation = 0f
                }
                override fun onAnimationCancel(animation: Animator?) {
                    mCommentFireIcon.rotation = 0f
                }
                override fun onAnimationStart(animation: Animator?) {}
            })
        }
        mCommentFireAnim?.start()
    }

    /**
     * Does nothing if no animation was ever started; otherwise the listener resets the rotation.
     */
    fun cancelCommentFireAnim() {
        mCommentFireAnim?.cancel()
    }


    /**
     * Only the root and the share, collect, comment and like buttons are themed; the download icon
     * and text keep their layout styling. Light-theme text uses gray_22, dark-theme text uses
     * white.
     */
    private fun initTheme() {
        val defaultColor = context.resources.getColor(R.color.gray_22)

        llRoot.setBackgroundColor(if (isDark) Color.BLACK else Color.WHITE)

        ivShare.setImageResource(if (isDark) R.drawable.ic_share_white else R.drawable.ic_share_black)
        tvShare.setTextColor(if (isDark) Color.WHITE else defaultColor)

        ivCollect.setImageResource(if (isDark) R.drawable.sl_collect_dark else R.drawable.sl_collect_light)
        tvCollect.setTextColor(if (isDark) Color.WHITE else defaultColor)
        
        ivComment.setImageResource(if (isDark) R.drawable.ic_comment_white else R.drawable.ic_comment_black)
        tvComment.setTextColor(if (isDark) Color.WHITE else defaultColor)
        
        ivLike.setImageResource(if (isDark) R.drawable.sl_like_dark else R.drawable.sl_like_light)
        tvLike.setTextColor(if (isDark) Color.WHITE else defaultColor)
    }

    private fun initListeners(feedCard: FeedCard) {
        vgShare.noDoubleClick {
            shareClickAction?.action()
        }
        
        vgDownload.noDoubleClick {
            downloadClickAction?.action()
        }

        vgCollect.noDoubleClick { 
            
            // If the page lifecycle is not a TCUserFunctionsOwner, the click is silently dropped.
            val lifecycle = pageLifecycle
            if (lifecycle is TCUserFunctionsOwner) {
                if (feedCard.postCard != null) {
                    // The view is updated first, then the card fields, then the callback, so the
                    // callback sees the new state.
                    lifecycle.getUserFunctions().collectPost(lifecycle, feedCard.postCard) { postCard ->
                        updateCollectView(postCard.isCollected, postCard.collectNum)
                        feedCard.postCard.isCollected = postCard.isCollected
                        feedCard.postCard.collectNum = postCard.collectNum
                        onClickPostCollectAction?.action(feedCard.postCard)
                    }
                } else if (feedCard.videoCard != null) {
                    lifecycle.getUserFunctions().collectVideo(lifecycle, feedCard.videoCard) { videoCard ->
                        updateCollectView(videoCard.isCollected, videoCard.collectNum)
                        feedCard.videoCard.isCollected = videoCard.isCollected
                        feedCard.videoCard.collectNum = videoCard.collectNum
                        onClickVideoCollectAction?.action(feedCard.videoCard)
                    }
                }
            }
        }
        
        vgComment.noDoubleClick {
            commentClickAction?.action()
        }
        
        vgLike.noDoubleClick {
            val lifecycle = pageLifecycle
            if (lifecycle is TCUserFunctionsOwner) {
                if (feedCard.postCard != null) {
                    // For posts the like state lives in is_favorite and favorites.
                    lifecycle.getUserFunctions().updatePostLike(lifecycle, feedCard.postCard, callback = { isLiked, likeNum ->
                        updateLikeView(isLiked, likeNum)
                        feedCard.postCard.is_favorite = isLiked
                        feedCard.postCard.favorites = likeNum
                        onClickPostLikeAction?.action(feedCard.postCard)
                    })
                } else if (feedCard.videoCard != null) {
                    // The like reason is always empty here. The page refer and name fall back to
                    // empty strings when the page gives none.
                    lifecycle.getUserFunctions().updateVideoLike(
                        lifecycle, feedCard.videoCard, likeReason = "",
                        pageRefer = this@TCInteractiveBar.pageLifecycle?.toPageRefer()?.pageRefer ?: "",
                        pageName = this@TCInteractiveBar.pageLifecycle?.toPageRefer()?.pageName ?: ""
                    ) { isLiked, likeNum ->
                        updateLikeView(isLiked, likeNum)
                        // Videos keep their like state in liked rather than is_favorite.
                        feedCard.videoCard.liked = isLiked
                        feedCard.videoCard.favorites = likeNum
                        onClickVideoLikeAction?.action(feedCard.videoCard)
                    }
                }
            }
        }
    }

    /**
     * Clears the shimmer configuration, leaving the same state as after showDownloadShimmerAnim
     * finishes.
     */
    fun setDownloadDefaultAnim() {
        flAnimDownload.setShimmer(null)
    }

    fun updateDownloadView(downloadNum: Int) {
        // A zero count shows empty text instead of "0"; the collect, comment and like counts
        // follow the same rule.
        tvDownload.text = if (downloadNum == 0) "" else downloadNum.toCount(2, true)
    }

    fun updateCollectView(isCollected: Boolean, collectNum: Int) {
        // The selected state drives the collect drawable and must match the card's isCollected.
        ivCollect.isSelected = isCollected
        tvCollect.text = if (collectNum == 0) "" else collectNum.toCount(2, true)
    }

    /**
     * Reads the comment count from the locally cached comment list; when the query returns null
     * the comment text is left as it was.
     */
    private fun initCommentViewInternal(feedCard: FeedCard) {
        if (feedCard.postCard != null) {
            val commentList = CommentList.query(CommentListEntry.fromPost(feedCard.postCard))
            commentList?.let {
                updateCommentView(it.totalCommentCount)
            }
        } else if (feedCard.videoCard != null) {
            val commentList = CommentList.query(CommentListEntry.fromVideo(feedCard.videoCard))
            commentList?.let {
                updateCommentView(it.totalCommentCount)
            }
        }
    }

    fun updateCommentView(commentNum: Int) {
        tvComment.text = if (commentNum == 0) "" else commentNum.toCount(2, true)
    }

    /**
     * Public so callers can push like state from elsewhere without a click.
     */
    fun updateLikeView(isLiked: Boolean, likeNum: Int) {
        ivLike.isSelected = isLiked
        tvLike.text = if (likeNum == 0) "" else likeNum.toCount(2, true)
    }

    /**
     * Returns null when no activity can be found. Without an existing bubble it builds one
     * anchored on the download icon and returns what showBubble gives back; with one it refreshes
     * that bubble and returns null, so the caller should keep the first returned view.
     */
    fun showDownloadBubble(bubbleView: View?, container: FrameLayout?, whenDismiss: (() -> Unit)? = null): View? {
        val activity = pageLifecycle?.toActivity() ?: return null
        return if (bubbleView == null) {
            val param = TCBubbleWrapper.BubbleParam(ivDownload, activity, resources.getString(R.string.tc_landing_download_tip)).apply {
                autoFoot = true
                // The bubble is dismissed by tapping the download icon, not by tapping outside it.
                outsideClickToDismiss = false
                targetClickToDismiss = true
                this.whenDismiss = whenDismiss
                parentView = container
                // Places the bubble half the icon height down, e.g. a 48 px icon gives 24; the
                // height is 0 if the icon has not been laid out yet.
                verticalOffset = ivDownload.height / 2
            }
            TCBubbleWrapper.showBubble(param)
        } else  {
            TCBubbleWrapper.refreshBubble(bubbleView)
            null
        }
        
    }
    
    fun showDownloadShimmerAnim() {
        // A second call while the shimmer is running is ignored, so overlapping calls do not
        // restart it.
        if (!flAnimDownload.isShimmerStarted) {
            // The highlight sweeps from alpha 0.3 up to full opacity at a 30 degree tilt;
            // autostart is off, so startShimmer below begins it.
            flAnimDownload.setShimmer(Shimmer.AlphaHighlightBuilder()
                .setAutoStart(false)
                .setBaseAlpha(0.3f)
                .setHighlightAlpha(1f)
                .setTilt(30f)
                .build())
            flAnimDownload.startShimmer()

            // After one second the shimmer stops and its configuration is cleared, as in
            // setDownloadDefaultAnim.
            flAnimDownload.postDelayed(object : Runnable {
                override fun run() {
                    flAnimDownload.stopShimmer()
                    flAnimDownload.setShimmer(null)

                }
            }, 1000)
        }
    }
}
