/*
 * Shows a row of action buttons for one feed item (comment, like, share, collect, more and
 * certificate), inflated from a layout into this RelativeLayout. Callers set the post or video
 * card and a page lifecycle, then call setPostUpdateView. That call paints the like and collect
 * icons and wires all six buttons. Like and collect clicks go through the page's user functions
 * when the lifecycle is a TCUserFunctionsOwner, and their callbacks repaint the icon before firing
 * the matching hook. The other buttons only forward to their hooks.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class FeedPostButtonsView : RelativeLayout {
    private val mBtnComment: ImageView by bind(R.id.btn_comment)
    private val ivLike: ImageView by bind(R.id.btn_favorite)
    private val mBtnShare: ImageView by bind(R.id.btn_share)
    private val mBtnCollect: ImageView by bind(R.id.btn_collect)
    private val mBtnMore: ImageView by bind(R.id.btn_more)
    private val mBtnCertificate: ImageView by bind(R.id.btn_certificate)


    /**
     * Each hook is optional; a null hook makes its button's click a no-op through the safe call.
     */
    var likeClickAction : Action0? = null
    var commentBtnClickAction: Action0?=null
    var shareClickAction : Action0?=null
    var collectClickAction : Action0?=null
    var moreClickAction : Action0?=null
    var certificateClickAction : Action0?=null

    /**
     * Stays null until setPageLifecycle runs, and while it is null, like and collect clicks do
     * nothing.
     */
    private var mPageLifecycle: PageLifecycle? = null
    constructor(context : Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        System.currentTimeMillis()
        LayoutInflater.from(context).inflate(R.layout.feed_list_post_item_buttons_view, this)
    }

    /**
     * When both are set, the like and collect handlers use the post and ignore the video; when
     * neither is set, those clicks do nothing.
     */
    var post: PostCard? = null
    var video: VideoCard? = null

    fun setPostUpdateView(isLike: Boolean, isCollected: Boolean) {
        this.updateLike(isLike)
        // For a post, the like goes through updatePostLike with the "icon" source, and the icon is
        // repainted from the liked state the callback returns. For a video, only the hook fires
        // and the icon is left as it was.
        ivLike.noDoubleClick(Action1<Void>{
            this.mPageLifecycle?.let {
                if (it is TCUserFunctionsOwner) {

                    if (this.post != null) {

                        it.getUserFunctions().updatePostLike(it, post!!, "icon") { isLiked, _ ->
                            updateLike(isLiked)
                            likeClickAction?.action()
                        }

                    } else if (this.video!=null) {

                        likeClickAction?.action()

                    }

                }
            }
        })
        mBtnComment.setOnClickListener {
            commentBtnClickAction?.action()
        }
        mBtnShare.setOnClickListener {
            shareClickAction?.action()
        }
        updateCollect(isCollected)
        // The icon is repainted from the returned card's isCollected, not from a local toggle, so
        // it follows whatever the user functions report.
        this.mBtnCollect.noDoubleClick(Action1<Void>{
            this.mPageLifecycle?.let {
                lifecycle ->
                if (lifecycle is TCUserFunctionsOwner) {

                    if (this.post != null) {

                        lifecycle.getUserFunctions().collectPost(lifecycle, post!!) { p: PostCard ->
                            this.updateCollect(p.isCollected)
                            collectClickAction?.action()
                        }

                    } else if (this.video != null) {

                        lifecycle.getUserFunctions().collectVideo(lifecycle, video!!) { v: VideoCard ->
                            this.updateCollect(v.isCollected)
                            collectClickAction?.action()
                        }

                    }

                }
            }
        })

        mBtnCertificate.setOnClickListener {
            certificateClickAction?.action()
        }
        mBtnMore.setOnClickListener {
            moreClickAction?.action()
        }
    }


    /**
     * Both click handlers read this field at click time, so it may be set before or after
     * setPostUpdateView, as long as it is set before the user taps.
     */
    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.mPageLifecycle = pageLifecycle
    }

    /**
     * A liked state shows the red heart and any other state shows the black one. Both click
     * callbacks and setPostUpdateView reuse this method.
     */
    fun updateLike(isLike: Boolean) {
        if (isLike) {
            this.ivLike.setImageResource(R.drawable.feed_like_red)
        } else {
            this.ivLike.setImageResource(R.drawable.feed_like_black)
        }
    }

    fun updateCollect(isCollected: Boolean) {
        if (isCollected) {
            this.mBtnCollect.setImageResource(R.drawable.feed_collect)
        } else {
            this.mBtnCollect.setImageResource(R.drawable.feed_collect_black)
        }
    }

    fun updateCertificate(isEnabled: Boolean) {
        // The certificate button is always hidden, whatever the flag says.
        this.mBtnCertificate.setVisible(false)
    }

    fun updateComment(comments: Int) {
    }

    fun updateShare(shares: Int) {
    }
}
