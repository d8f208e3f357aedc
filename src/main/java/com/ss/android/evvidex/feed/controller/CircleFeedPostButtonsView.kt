/*
 * Shows a row of feed action buttons (like, comment, share, collect and more) with counts and
 * state icons for a post or a video card. The constructor reads a boolean style attribute that
 * picks a dark or light layout and the matching icons for the unliked and uncollected states. For
 * posts, like and collect taps, and for videos, collect taps, go through the user functions of the
 * lifecycle. When that lifecycle is a TCUserFunctionsOwner, the callback refreshes the button and
 * then fires the optional callback. Every other tap only invokes its optional Action0.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.http.PageLifecycle
import platform.util.action.Action0

class CircleFeedPostButtonsView : LinearLayout {

    private val mBtnComment by bind<TextView>(R.id.btn_comment)
    private val tvLike by bind<TextView>(R.id.btn_favorite)
    private val mBtnShare by bind<TextView>(R.id.btn_share)
    private val mBtnCollect by bind<TextView>(R.id.btn_collect)
    private val mBtnMore by bind<ImageView>(R.id.btn_more)

    private var isDark = false // true 黑色模式
    var likeClickAction: Action0? = null
    var commentBtnClickAction: Action0? = null
    var shareClickAction: Action0? = null
    var collectClickAction: Action0? = null
    var moreClickAction: Action0? = null

    /**
     * Like and collect requests run only when this is a TCUserFunctionsOwner; if it is null or
     * some other type, those taps do nothing.
     */
    var lifecycle: PageLifecycle? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleFeedPostButtonsView)
        // Index 0 is the first attribute of the styleable; when it is absent, the value is false
        // and the light layout is used.
        isDark = array.getBoolean(0, false)
        array.recycle()
        System.currentTimeMillis()
        // isDark must be read before this call, because it picks the layout; the bound views are
        // then looked up inside that inflated content.
        LayoutInflater.from(context).inflate(
                if (isDark) R.layout.circle_feed_list_post_item_buttons_view_dark else R.layout.circle_feed_list_post_item_buttons_view, this)
    }

    fun setPostUpdateView(postCard: PostCard, hideMore: Boolean = false) {
        updateLike(postCard.is_favorite, postCard.favorites)
        // likeClickAction fires only after the like request calls back with the new state and
        // count, not on the tap itself.
        tvLike.noDoubleClick {
            val lifecycle = this.lifecycle
            if (lifecycle is TCUserFunctionsOwner) {
                lifecycle.getUserFunctions().updatePostLike(lifecycle, postCard, "icon") { isLike: Boolean, likeCount: Int ->
                    updateLike(isLike, likeCount)
                    likeClickAction?.action()
                }
            }
        }
        updateComment(postCard.comments)
        mBtnComment.noDoubleClick {
            commentBtnClickAction?.action()
        }
        updateShare(postCard.shares)
        mBtnShare.noDoubleClick {
            shareClickAction?.action()
        }
        updateCollect(postCard.isCollected, postCard.collectNum)
        mBtnCollect.noDoubleClick {
            val lifecycle = this.lifecycle
            if (lifecycle is TCUserFunctionsOwner) {
                // The count and icon are refreshed from the card that the callback returns.
                lifecycle.getUserFunctions().collectPost(lifecycle, postCard) { _postCard ->
                    updateCollect(_postCard.isCollected, _postCard.collectNum)
                    collectClickAction?.action()
                }
            }
        }
        // Only the post path sets the visibility of the more button; the video path leaves it as
        // it was.
        mBtnMore.visible = !hideMore
        mBtnMore.noDoubleClick {
            moreClickAction?.action()
        }
    }

    fun setVideoUpdateView(video: VideoCard) {
        updateLike(video.liked, video.favorites)
        // A null or non-numeric comment string becomes 0, which getFormatNum shows as blank.
        updateComment(video.comments?.toIntOrNull() ?: 0)
        updateShare(video.shares)
        updateCollect(video.isCollected, video.collectNum)
        mBtnCollect.noDoubleClick {
            val lifecycle = this.lifecycle
            if (lifecycle is TCUserFunctionsOwner) {
                lifecycle.getUserFunctions().collectVideo(lifecycle, video) {
                    updateCollect(it.isCollected, it.collectNum)
                    collectClickAction?.action()
                }
            }
        }
        mBtnShare.noDoubleClick {
            shareClickAction?.action()
        }
        mBtnMore.noDoubleClick {
            moreClickAction?.action()
        }
        mBtnComment.noDoubleClick {
            commentBtnClickAction?.action()
        }
        // For videos, this tap sends no like request and does not refresh the button, so the
        // caller must call updateLike itself.
        tvLike.noDoubleClick {
            likeClickAction?.action()
        }
    }

    fun updateLike(isLike: Boolean, likeCount: Int) {
        tvLike.text = getFormatNum(likeCount)
        // The liked icon is the same in both modes; only the unliked icon depends on isDark.
        if (isLike) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_feed_favorite_ok, 0, 0, 0)
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(
                    if (isDark) R.drawable.ic_circle_feed_favorite_white else R.drawable.ic_circle_feed_favorite
                    , 0, 0, 0)
        }
    }

    fun updateComment(comments: Int) {
        mBtnComment.text = getFormatNum(comments)
    }

    fun updateShare(shares: Int) {
        mBtnShare.text = getFormatNum(shares)
    }

    fun updateCollect(isCollected: Boolean, collectCount: Int) {
        mBtnCollect.text = getFormatNum(collectCount)
        if (isCollected) {
            mBtnCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_feed_collect_ok, 0, 0, 0)
        } else {
            mBtnCollect.setCompoundDrawablesWithIntrinsicBounds(
                    if (isDark) R.drawable.ic_circle_feed_collect_white else R.drawable.ic_circle_feed_collect,
                    0, 0, 0)
        }
    }

    fun hideMoreView() {
        mBtnMore.visible = false
    }

    /**
     * Zero or negative counts show as blank, so 0 gives "" and 12 gives "12".
     */
    private fun getFormatNum(count: Int): String {
        return if (count <= 0)
            ""
        else count.toString()
    }
}
