/*
 * Shows the action column of a feed post: the author avatar, a follow button, and like, comment,
 * share, collect and download buttons with their counts. Hosts set the public Action0 hooks, and
 * initListeners wires these to taps during construction, so a tap never changes the view by
 * itself. Callers then pass a PostCard to updateData, and each update overwrites what the previous
 * card set. The comment count is the one value read from CommentList instead of from the card.
 */
package com.ss.android.evvidex.newfeed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

class NewFeedUserPanelView : FrameLayout {

    private val mIvAvatar by bind<AvatarImageView>(R.id.iv_user_avatar)
    private val mIvFollowBtn by bind<ImageView>(R.id.iv_follow_btn)
    private val mLlLikeBtn by bind<LinearLayout>(R.id.ll_like_btn)
    private val mIvLikedState by bind<ImageView>(R.id.iv_liked_state)
    private val mIvLikedCount by bind<TextView>(R.id.tv_liked_count)
    private val mLlCommentBtn by bind<LinearLayout>(R.id.ll_comment_btn)
    private val mTvCommentCount by bind<TextView>(R.id.tv_comment_count)
    private val mLlShareBtn by bind<LinearLayout>(R.id.ll_share_btn)
    private val mTvSharedCount by bind<TextView>(R.id.tv_shared_count)
    private val mLlCollectBtn by bind<LinearLayout>(R.id.ll_collect_btn)
    private val mIvCollectedState by bind<ImageView>(R.id.iv_collected_state)
    private val mTvCollectedCount by bind<TextView>(R.id.tv_collected_count)
    private val mLlDownloadBtn by bind<LinearLayout>(R.id.ll_download_btn)
    private val mTvDownloadedCount by bind<TextView>(R.id.tv_download_count)

    /**
     * Tap hooks that the host sets. If a hook is null, the matching tap does nothing. Listeners
     * read the hooks at tap time, so they can be set or replaced at any point after construction.
     */
    var collectAction: Action0? = null
    var commentAction: Action0? = null
    var downloadAction: Action0? = null
    var followAction: Action0? = null
    var likeAction: Action0? = null
    var shareAction: Action0? = null
    var userDetailAction: Action0? = null

    /**
     * Runs in every constructor, after the super call. The layout must be inflated and attached to
     * this view before initListeners runs, because the listeners are set on views of that layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_feed_user_panel, this, true)

        initListeners()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only the avatar load needs the PageLifecycle; the other updates read just the card.
     */
    fun updateData(pageLifecycle: PageLifecycle, data: PostCard) {
        updateUserAvatar(pageLifecycle, data)
        updateFollowStatus(data)
        updateLikedStatus(data)
        updateCommentCount(data)
        updateSharedCount(data)
        updateCollectedStatus(data)
        updateDownloadCount(data)
    }

    private fun initListeners() {
        mIvAvatar.noDoubleClick {
            userDetailAction?.action()
        }

        mIvFollowBtn.noDoubleClick {
            followAction?.action()
        }

        mLlLikeBtn.noDoubleClick {
            likeAction?.action()
        }

        mLlCommentBtn.noDoubleClick {
            commentAction?.action()
        }

        mLlShareBtn.noDoubleClick {
            shareAction?.action()
        }

        mLlCollectBtn.noDoubleClick {
            collectAction?.action()
        }

        mLlDownloadBtn.noDoubleClick {
            downloadAction?.action()
        }
    }

    private fun updateUserAvatar(pageLifecycle: PageLifecycle, data: PostCard) {
        // When the card has no site, the avatar is left untouched and keeps the image of whichever
        // card was bound before.
        data.site?.let { site ->
            mIvAvatar.updateItem(pageLifecycle,
                    site.icon,
                    0,
                    site.verification_list)
        }
    }

    private fun updateLikedStatus(data: PostCard) {
        mIvLikedState.isSelected = data.is_favorite
        // A count of zero or less shows the fixed label instead of a number. For example,
        // favorites 0 or -1 shows the label, while favorites 15 goes through getOptCount.
        mIvLikedCount.text = if (data.favorites <= 0) "喜欢" else getOptCount(data.favorites)
    }

    private fun updateCommentCount(data: PostCard) {
        // The count comes from CommentList, looked up by this post, so it can differ from anything
        // on the card. A missing entry shows the label, just as a zero total does.
        val count = CommentList.query(CommentListEntry.fromPost(data))

        if (count != null) {
            mTvCommentCount.text = if (count.totalCommentCount <= 0) "评论" else getOptCount(count.totalCommentCount)
        } else {
            mTvCommentCount.text = "评论"
        }
    }

    private fun updateSharedCount(data: PostCard) {
        mTvSharedCount.text = if (data.shares <= 0) "分享" else getOptCount(data.shares)
    }

    private fun updateCollectedStatus(data: PostCard) {
        mIvCollectedState.isSelected = data.isCollected
        mTvCollectedCount.text = if (data.collectNum <= 0) "收藏" else getOptCount(data.collectNum)
    }

    private fun updateDownloadCount(data: PostCard) {
        mTvDownloadedCount.text = if (data.downloads <= 0) "下载" else getOptCount(data.downloads)
    }

    fun updateFollowStatus(data: PostCard) {
        // Public so a caller can refresh only the follow button after a follow. The button is
        // hidden once the card says the user is already followed.
        mIvFollowBtn.setVisible(!data.isFollowing)
    }

    /**
     * Formats all five counts. It is only called with positive values, because each caller checks
     * for zero or less first.
     */
    private fun getOptCount(count: Int): String {
        return count.toCount(2, false)
    }

}
