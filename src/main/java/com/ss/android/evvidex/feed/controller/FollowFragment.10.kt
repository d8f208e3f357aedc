package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.FollowHttpAgent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.FollowAllRecommendUserView
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmStatic
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

@PageName(value = "tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): FollowFragment {
            return FollowFragment().apply {
                arguments = pageRefer.newBundle()
            }
        }
    }

    private var mRefreshTimeByUser = 0

    lateinit var mFeedListAdapter: FollowListAdapter

    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    lateinit var mVideoController: VideoViewController

    private var mFreshLayout: SwipeRefreshLayout? = null

    var mRecommendUserHeaderView: FollowAllRecommendUserView? = null
    var mScrollDetector: ScrollDetector? = null
    var mUserWithRedDotList = ArrayList<String>()
    var mHomeVisibleToUser = false
    var mCurrentTabVisibleToUser = false

    private var isLoading = false

    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions(this)
    }

    private val mCommentListener: FeedCommentListListener by lazy {
        FeedCommentListListener()
    }

    /**
     * 新用户落地页推荐关注摄影师
     * newUserNotFollowOnLanding 是否推荐顶部关注er
     * newUserClickFollowAll 是否曾经全关注过er
     *
     */
    private fun recommendPhotographerForNewUser() {
        // A header left from an earlier call is removed first, so a repeated call never stacks two
        // recommendation headers at position 0. notifyItemRemoved keeps the list in step with the
        // adapter.
        if (mRecommendUserHeaderView?.visible == true) {
            mFeedListAdapter.removeHeaderViewByPosition(0)
            mFeedListAdapter.notifyItemRemoved(0)
            mRecommendUserHeaderView?.visible = false
        }
        // The order sets priority. The landing flag wins, then the follow-all flag but only on
        // exactly the third user refresh, then the registration record.
        if (AppConsts.getNewUserNotFollowOnLanding()) {//上次推荐过顶部关注er就在推荐一遍
            getRecommendUserData("sites")
        } else if (AppConsts.getNewUserClickFollowAll() && mRefreshTimeByUser == 3) {//曾经点击过全关注, 第三次下拉刷新
            getRecommendUserData("vsites")
        } else if (!SharedPrefTipUtils.getNewUserRegisterIdAndTime().isNullOrEmpty()) {//判断注册7天过后推荐关注摄影师
            val qRegisterTime = SharedPrefTipUtils.getNewUserRegisterIdAndTime()
            val splitIndex = qRegisterTime.indexOf("_", 0, false)
            // The record must look like "userId_time". splitIndex > 0 needs a non-empty id, and
            // splitIndex < length - 1 needs a non-empty time. A malformed record is cleared in the
            // else branch, so it is not parsed again on every refresh.
            if (splitIndex > 0 && splitIndex < qRegisterTime.length - 1) {//保证分隔符前后都有内容
                val userId = qRegisterTime.substring(0, splitIndex)
                // The record is used only for the account it was written for. For any other
                // account it stays stored.
                if (userId == AccountManager.getUserId()) {
                    val timeStr = qRegisterTime.substring(splitIndex + 1, qRegisterTime.length)
                    val newUserRegisterTime = timeStr.toLong()
                    val currentTimeStr = DateTimeUtils.formatYYYYMMDD(Date(System.currentTimeMillis()))
                    // Both values are read as yyyyMMdd digits, so the stored time must use the
                    // same format for this difference to compare.
                    val currentTime = currentTimeStr.toLong()
                    if ((currentTime - newUserRegisterTime) >= 7) {//可以请求关注er了
                        getRecommendUserData("vsites")
                        // Clearing the record after the request makes this recommendation fire
                        // only once.
                        SharedPrefTipUtils.setNewUserRegisterIdAndTime("")
                    }
                }
            } else {
                SharedPrefTipUtils.setNewUserRegisterIdAndTime("")
            }
        }
    }

    private fun getRecommendUserData(type: String) {
        val handler = RecommendUserHandler(this, type)
        UserHttpAgent.getFeedRecommendPhotographer(type, null, null, handler)
    }

    /**
     * 一键全关注 （批量关注）
     */
    @Suppress("SameParameterValue")
    internal fun followMultipleUsers(siteIds: List<String>, callback: (() -> Unit)? = null) {
        // An empty list makes no request and never invokes the callback.
        if (siteIds.isEmpty()) return

        UserHttpAgent.followMultipleUsers(siteIds, object : JsonResponseHandler<ContributionModel>() {
            override fun begin() {
                super.begin()
                // The refresh spinner shows the batch follow in progress. refresh() after success
                // reloads the followed feed.
                mFreshLayout?.isRefreshing = true
            }

            override fun success(data: ContributionModel) {
                callback?.invoke()
                ToastUtils.showCenter(data.followSuccessShowPoint())
                for (siteId in siteIds) {
                    LogFacade.follow(siteId, "Y", "rem_follow", pageName, pageRefer)
                }

                //关注成功后刷新
                refresh()
            }
        })
    }

    /** 空关注时: 获取常看用户 ** */
    private fun getFrequentVisitAuthors() {
        val handler = FrequentVisitAuthorsHandler(this)
        UserHttpAgent.getFrequentVisitAuthors(1, 10, handler)
    }

    /** 上报常看用户作品已查看  **/
    private fun reportFrequentVisitUserWorkRead(siteId: String) {
        if (!mUserWithRedDotList.contains(siteId)) {
            return
        }
        // The id is dropped before the request, so each red dot is reported at most once, even if
        // the request fails.
        mUserWithRedDotList.remove(siteId)
        UserHttpAgent.reportUserWorkVisited(siteId, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }

            override fun success(data: EmptyResult) {}
        })
    }

    /** 获取Holder中的视频 **/
    private fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        // Only video and course holders carry a face view. Others give null, so callers chained
        // with ?. do nothing.
        return when (holder) {
            is FeedVideoHolder -> holder.getVideoFaceView()
            is FeedCourseHolder -> holder.getVideoFaceView()
            else -> null
        }
    }

    /** 获取Holder中的视频信息 **/
    private fun videoCardFromHolder(holder: BaseViewHolder<*>): VideoCard? {
        return if (holder is FeedVideoHolder)
            holder.getItem()?.videoCard
        else
            null
    }

    /** 获取Holder中的视频ID **/
    private fun videoIdFromHolder(holder: BaseViewHolder<*>): String? {
        // The id source differs by holder: the video id for videos, the group id for courses.
        return if (holder is FeedVideoHolder)
            holder.getItem()?.videoCard?.ttVideoId
        else if (holder is FeedCourseHolder)
            holder.getItem()?.courseGroup?.getGroupId()
        else
            null
    }

    private fun tryHandleVideoStateWhenVisibleChanged() {
        // Before the view exists, the lateinit controller and adapter may not be set yet.
        if (!isViewCreated) {
            return
        }
        // Playback needs all three: the fragment active, the home page visible and this tab
        // visible. Any one false pauses.
        val visibleToUser = isActive && mHomeVisibleToUser && mCurrentTabVisibleToUser
        if (visibleToUser) { //resume
            // Resume is skipped while a load runs or the activity is finishing.
            if (activity != null && !isDestroyed && !activity!!.isFinishing && !isLoading) {
                mScrollDetector?.onScrollStateIdle(false)
            }
        } else { //pause
            pauseVideo()//暂停视频
            val holder = mCurrentVideoViewHolder
            if (holder is FeedVideoHolder) {
                val item = holder.getItem()
                val videoCard = item?.videoCard
                if (videoCard != null) {
                    // The card is kept on the controller so the same video can be picked up again.
                    mVideoController.setLastVideoCard(videoCard)
                }
            }
        }
    }

    private fun pauseVideo() {
        // The order matters: save the scroll position, pause, detach the detector, then reset the
        // face view.
        mScrollDetector?.getSavePositionAction()?.action()
        mVideoController.pausedVideo()
        mScrollDetector?.detach(false)
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }


    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunc
    }

    private fun tryPlayFeedPostMusic(playStartForce: Boolean) {}

    override fun getIncludeMainPacketView(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_follow
    }

    override fun onPlayPause() {}

    override fun onStalled() {}

    /** 关注列表分页加载 **/
    class FollowPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            // The timestamp cursor comes from the bundle. Bundle.getInt returns 0 when the key is
            // absent.
            val bts = cursor.getInt("bts")
            val pager = Pager().apply {
                this.page = page
                timestamp = bts
            }
            FollowHttpAgent.getFollowListData(pager, true,
                    object : PostPager.PostPagerLoadMoreHandler(pageLifecycle, cursor, onPosts, onFailed, true) {})
        }

    }

}
