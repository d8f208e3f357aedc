/*
 * Shows the works a user has liked, fetched from a favorites URL built from the user id, and keeps
 * that list in step with like and unlike events. Both event handlers work the same way on the
 * adapter's data: drop any existing entry for the same post or video, put a fresh card at the top
 * if the event says liked, then refresh. Events are ignored before the first fetch and when they
 * concern another user. Paged loading wraps the caller's handler, forwarding its callbacks but
 * dropping successes without a work list and sending the user to login on error number 1.
 */
package com.ss.android.evvidex.mine.controller

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.mine.model.MultipleUserWorksItem
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler

import okhttp3.Call

import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult

class UserWorksLikeFragment : UserWorksBaseFragment() {

    override fun initView(view: View) {
        super.initView(view)
        try {
            mAdapter.showTop = false
        } catch (e: Throwable) {
        }
    }

    override val url: String get() {
        return String.format(Urls.TC_USER_GET_USER_FAVORITES, mUserId)
    }

    /**
     * Runs on the main thread for post like events. The search stops at the first card whose post
     * id matches, so at most one entry is removed; for example, unliking a post shown at index 2
     * removes index 2 and adds nothing.
     */
    fun onEventMainThread(likeEvent: LikePostEvent) {
        // Until the first page has been fetched, the list is left untouched.
        if (!isDataFetched) return
        if (mUserId != likeEvent.user.site_id) {
            return
        }
        var foundIndex = -1
        val dataList = mAdapter.data
        var i = 0
        for (item in dataList) {
            if (item.postCard != null && item.postCard.post_id == likeEvent.postId) {
                foundIndex = i
                break
            }
            i++
        }
        // Removing before re-adding means a liked post that is already listed moves to the top
        // instead of showing twice.
        if (foundIndex != -1) {
            mAdapter.data.removeAt(foundIndex)
        }
        if (likeEvent.liked) {
            val feedCard = FeedCard()
            // A post that is not text and has a music model is typed film; anything else,
            // including a null post, is typed post.
            feedCard.type = if (likeEvent.post != null && !likeEvent.post.isPostText && likeEvent.post.musicModel != null) "film" else "post"
            feedCard.postCard = likeEvent.post
            mAdapter.data.add(0, MultipleUserWorksItem(feedCard))
        }
        mAdapter.notifyDataSetChanged()

        // Unliking the last remaining entry switches the page to the no-content state.
        if (mAdapter.data.size == 0) {
            showNoContent()
        }
    }

    /**
     * Same remove-then-reinsert steps as the post handler, matched by video id instead of post id.
     */
    fun onEventMainThread(videoLikeEvent: VideoLikeEvent) {
        if (!isDataFetched) return
        if (mUserId != videoLikeEvent.user.site_id) {
            return
        }
        var foundIndex = -1
        val dataList = mAdapter.data
        var i = 0
        for (item in dataList) {
            if (item.videoCard != null && item.videoCard.vid == videoLikeEvent.vid) {
                foundIndex = i
                break
            }
            i++
        }
        if (foundIndex != -1) {
            mAdapter.data.removeAt(foundIndex)
        }
        if (videoLikeEvent.liked) {
            val feedCard = FeedCard()
            feedCard.type = if (videoLikeEvent.videoCard.isBeatVideo()) "new_film" else "video"
            feedCard.videoCard = videoLikeEvent.videoCard
            mAdapter.data.add(0, MultipleUserWorksItem(feedCard))
        }
        mAdapter.notifyDataSetChanged()

        if (mAdapter.data.size == 0) {
            showNoContent()
        }
    }

    /**
     * isLoadMore is not read here: the pager carries the page position, and the same url is used
     * on every call.
     */
    override fun getUserWorksList(pager: Pager, isLoadMore: Boolean, handler: WorksListResponseHandler<UserWorksListResultModel>): Call? {
        return UserHttpAgent.getUserWorksList(pager, url, object : WorksListResponseHandler<UserWorksListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@UserWorksLikeFragment
            }
            override fun success(response: UserWorksListResultModel) {
                // A response with a null work list never reaches the caller's success, so the list
                // does not change; begin and end are still forwarded.
                if (response.workList != null) {
                    handler.success(response)
                }
            }

            override fun begin() {
                handler.begin()
            }

            override fun end(result: IResult) {
                handler.end(result)
            }

            override fun failed(r: FailedResult) {
                handler.failed(r)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // Only error number 1 is handled: accounts are cleared, the activity is closed and
                // the login screen opens with a bottom slide-in. Other error numbers are neither
                // handled nor forwarded.
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    activity?.finish()
                    IntentUtils.startLoginStartActivity(activity,
                            pageName,
                            pageName,
                            null)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
            }
        })
    }

    override val pageName: String get() {
        // The name differs between the signed-in user's own likes and another user's likes, and it
        // is also passed to the login screen.
        return if (isAccountUser()) "tab_me_like" else "tab_user_like"
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override val loadMoreFrom: Int get() {
        return 3
    }

}
