package com.ss.android.evvidex.mine.controller

import android.content.pm.ActivityInfo
import android.os.Message
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.ttvideoengine.model.VideoModel
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.StatusCodeFailedResult

@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner,
        WeakHandler.IHandler, IHasVideoController {

    private val MSG_DELAY_REFRESH_LIST: Int
    private var asyncLayoutInflater: AsyncLayoutInflater? = null
    private lateinit var mFeedListAdapter: FollowListAdapter
    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    private lateinit var mRootContainer: RelativeLayout
    lateinit var mListView: RecyclerView
    lateinit var mVideoController: VideoViewController
    lateinit var mContainerLayout: FrameLayout

    private fun updateSiteFollowState(follow: Boolean, user: UserModel) {
        UserHttpAgent.updateUserFollowState(this, follow, "${user.siteId}", pageName) {
            if (it == null) {
                // The request failed, so this undoes the optimistic toggle by setting isFollowing
                // back to the opposite of the requested state. The follow events are posted only
                // on success.
                user.isFollowing = !follow
            } else {
                ToastUtils.showCenter(it.isShowPoint)
                EventBus.getDefault().post(UserFollowStateEvent(follow, "${user.siteId}", pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    fun updatePostTopWork(postCard: PostCard) {
        // The new state is the inverse of the current one. isWorkTop is written only after the
        // server succeeds, so a failure leaves the card unchanged.
        val topWork = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, topWork)
        val post_id = postCard.post_id
        UserHttpAgent.updateUserPostTopWork(topWork, post_id, object : JsonResponseHandler<WorkTopModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success(responseBean: WorkTopModel) {
                postCard.isWorkTop = topWork
                ToastUtils.showLowerCenter(if (topWork) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                // The event carries the just-updated flag, so listeners see the new top state.
                EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
            }

            override fun statusCodeFailed(result: StatusCodeFailedResult) {
                ToastUtils.showCenter(result.message)
            }
        })
    }

    fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        DetailHttpAgent.updatePostLikeState(postId, isFavorite, { success,
                                                                  responseBean: PostFavoriteResultModel? ->
            if (success && responseBean != null) {
                // The event is posted before favorites is updated on the card it carries. The
                // points toast shows only when liking and point is positive.
                EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(), isFavorite, responseBean.favoriteCount, postCard))
                postCard.favorites = responseBean.favoriteCount
                if (responseBean.point > 0) {
                    if (isFavorite) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first,
                                "${responseBean.point}"))
                    }
                }
            }
        }, this, pageName)
    }

    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success() {
                // The collected flag changes only after the request succeeds. Nothing rolls it
                // back or reports failure.
                videoCard.isCollected = true
            }
        })
    }

    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success() {
                videoCard.isCollected = false
            }
        })
    }

    private fun showPostCommentPopup(postCard: PostCard) {
        mDialogFactory.showCommentListDialog(pageName, pageRefer, postCard)
    }

    private fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        val site = postCard.site ?: return
        if (!AccountManager.instance().isLogin()) {
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
            // Opens the login screen with a slide-in-from-bottom transition.
            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            // Not logged in: the follow state is unchanged, so the checkbox is set back to match
            // it.
            checkbox.isChecked = site.is_following
            return
        }
        // Optimistic update: the checkbox, flag and label switch before the request.
        // updateSiteFollowState reverts the model flag if the request fails.
        checkbox.isChecked = !site.is_following
        site.is_following = !site.is_following
        checkbox.setText(Utils.getFollowText(site.is_following, site.is_follower))
        updateSiteFollowState(site.is_following, site)
    }

    override fun reLoad(topPostId: String, position: String) {
        // Both arguments are ignored. The list scrolls to the top and the recent works reload.
        mListView.scrollToPosition(0)
        getUserRecentWorkList(false)
    }

    override fun firstLoad() {
        // Logged-out users get no initial load.
        if (AccountManager.isLogin()) {
            getUserRecentWorkList(false)
        }
    }

    override fun onPlayable() {
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    override fun onPlayStop() {
        val videoCard = videoCardFromHolder(mCurrentVideoViewHolder)
        val currentFaceView = faceViewFromHolder(mCurrentVideoViewHolder)
        val oldFaceView = faceViewFromHolder(mOldVideoViewHolder)
        // The current card's face view is reset only when the controller still holds that card's
        // video and playback has stopped.
        if (mVideoController.videoVid == videoCard?.ttVideoId) {
            if (mVideoController.isVideoStopped()) {
                currentFaceView?.setFaceViewStatus(0)
                return
            }
        }
        // Reached when the controller no longer holds the current card's video, or that video is
        // still playing. The face view reset is then the previous holder's, not the current one's.
        oldFaceView?.setFaceViewStatus(0)
    }

    override fun onPlayCompletion() {
        (mCurrentVideoViewHolder as? FeedVideoHolder)?.item?.videoCard?.savedPosition = 0L
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(3)
        activity?.let {
            // When playback ends, a forced landscape orientation returns to portrait. Other
            // orientations are left alone.
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.showNoWifiView(videoModel)
    }

    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER: Int
    override fun handleMsg(msg: Message?) {
        if (msg == null) {
            return
        } else if (msg.what == MSG_DELAY_INFLATTE_VIDEO_PLAYER) {
            val startTime = System.currentTimeMillis()
            // The player layout is inflated off the main thread and added to mContainerLayout only
            // once inflation finishes.
            asyncLayoutInflater?.inflate(R.layout.layout_video_player, mContainerLayout,
                    AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
                        mContainerLayout.addView(view)
                    })
        } else if (msg.what == MSG_DELAY_REFRESH_LIST) {
            val obj = msg.obj
            // Refreshes only once the view exists and the message carries a CreatePicBlogEvent.
            // Any other payload is ignored.
            if (obj != null && isViewCreated && obj is CreatePicBlogEvent) {
                getUserRecentWorkList(false)
            }
        }
    }

    private fun initUserFunc() {
        mUserFunc.setLifecycle(this)
        mUserFunc.setDownloadStateContainer(mRootContainer)
        // Video deletion needs no handling on this page.
        mUserFunc.setDeleteVideoCallback { _, _ -> }
        // Branch order matters: a type that isCommonSocialShare accepts never reaches the
        // "btn_video_download" or "douyin" branches. Only "new_film" cards log downloads and
        // douyin results.
        mUserFunc.setShareCallback { videoCard: VideoCard, tp: String, success: Boolean, reason: String ->
            if (ShareUtils.isCommonSocialShare(tp)) {
                if ("new_film" == videoCard.type) {
                    ShareLogHelper.clickShareActionForBeatVideo(pageName, tp, videoCard.vid, "", pageRefer)
                } else {
                    ShareLogHelper.clickShareActionForVideo(videoCard.vid, tp, pageName, pageRefer)
                }
            } else if (tp == "btn_video_download") {
                if ("new_film" == videoCard.type) {
                    LogFacade.beatVideoDownload(videoCard.vid, pageName, success, reason)
                }
            } else if (tp == "douyin" && videoCard.type == "new_film") {
                ShareLogHelper.shareResult(success, "douyin", "beatvideo", reason)
            }
        }
    }

    //更新当前用户佩戴的勋章
    fun onEventMainThread(event: UserMedalAdornEvent) {
        // Cards are matched against the logged-in user's id, so logged out there is nothing to
        // update.
        if (!AccountManager.isLogin()) return
        val items = mFeedListAdapter.items
        items.forEachIndexed { index, cardModel ->
            if (cardModel.postCard != null) {
                val siteModel = cardModel.postCard?.site
                if (siteModel != null && siteModel.site_id == AccountManager.getUserId()) {
                    siteModel.userMedalModel.wearMedalModel = event.adornMedal
                    // Adapter positions include header rows, so the list index is shifted. For
                    // example, index 2 with one header updates position 3.
                    mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                }
            } else if (cardModel.videoCard != null) {
                val authorModel = cardModel.videoCard!!.author
                // siteId is turned into a string so it can be compared with getUserId. No early
                // exit: every card by this user is updated.
                if (authorModel != null && "${authorModel.siteId}" == AccountManager.getUserId()) {
                    authorModel.userMedalModel.wearMedalModel = event.adornMedal
                    mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                }
            }
        }
    }
}
