package com.ss.android.evvidex.mine.controller

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("frequently_visited")
/**
 * 最近浏览 或者 常看用户
 */
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), WeakHandler.IHandler, IFaceViewCallback, TCUserFunctionsOwner, IHasVideoController {

    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    private var mPager: Pager = Pager()
    private lateinit var mFeedListAdapter: FollowListAdapter

    private lateinit var mListView: RecyclerView

    private var mCurrentSelectedUser: SiteCard? = null


    /**
     * 查看相同用户主页任没更新发布的新内容
     */
    private fun getUserRecentWorkList(isLoadMore: Boolean, isSameUser: Boolean = true) {
        // Switching users clears the loading flag, so an in-flight request for the previous user
        // cannot block the first request for the new one.
        if (!isSameUser) {
            mIsLoading = false
        }
        if (mIsLoading) {
            return
        }


        if (mCurrentSelectedUser?.site_id.isNullOrEmpty()) return

        // Only a load-more for the same user continues the shared pager; a refresh or a user
        // switch starts from the first page.
        val pager: Pager = if (isLoadMore && isSameUser) mPager else Pager()

        UserHttpAgent.getUserWorksListDisableTop(pager, String.format(Urls.TC_USER_GET_USER_WORKS, mCurrentSelectedUser!!.site_id), object : WorksListResponseHandler<UserWorksListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FrequentVisitFragment
            }

            override fun success(data: UserWorksListResultModel) {
                if (data.workList == null) return

                // Drops a response unless at least one item was written by the currently selected
                // user, so a late reply for a previously selected user never replaces the list.
                if (!isFeedDataAvailable(data.workList!!)) return

                if (data.workList!!.isNotEmpty()) {
                    if (isLoadMore) {
                        // Taken before addItems so the inserted range starts after the existing
                        // items plus headers, e.g. 1 header and 10 items gives 11.
                        val lastItemIndex = mFeedListAdapter.items.size + mFeedListAdapter.headerViewCount
                        mPager.next(data.beforeTimestamp)
                        mFeedListAdapter.addItems(data.workList!!)
                        mFeedListAdapter.notifyItemRangeInserted(lastItemIndex, data.workList!!.size)
                    } else {
                        mFeedListAdapter.items = data.workList!!
                        mFeedListAdapter.notifyDataSetChanged()
                        mPager.reset(data.beforeTimestamp)
                        mListView.scrollToPosition(0)
                    }
                    loadingFinished()
                } else {
                    // An empty first page shows the empty state and hides the load-more row; an
                    // empty later page only ends the loading state.
                    if (!isLoadMore) {
                        showNoContent()
                        mFeedListAdapter.setLoadMoreViewVisible(false)
                    } else {
                        loadingFinished()
                    }
                }
                // Runs for both empty and non-empty pages, so the no-more-data state always
                // follows the latest response's more flag.
                mFeedListAdapter.setNoMoreData(!data.more)

            }

            override fun end(iResult: IResult) {
                mIsLoading = false
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                loadingFinished()
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // errNo 1 signs every account out and sends the user to the login page.
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    activity?.finish()
                    IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
            }
        })
    }

    /**
     * 验证 接口返回的 数据
     */
    private fun isFeedDataAvailable(list: List<FeedCard>): Boolean {
        // An empty list counts as valid, so the caller can still show the empty state.
        if (mCurrentSelectedUser?.site_id.isNullOrEmpty()) return false
        if (list.isEmpty()) {
            return true
        }
        for (feedCard in list) {
            val postCard = feedCard.postCard
            if (postCard?.author_id == mCurrentSelectedUser!!.site_id) {
                return true
            }
            val videoCard = feedCard.videoCard
            if (videoCard?.authorId == mCurrentSelectedUser!!.site_id) {
                return true
            }
        }
        return false
    }

    private var mIsLoading: Boolean = false
    private var mVideoPlayerView: VideoPlayerView? = null

    /**
     * 点击 作品
     */
    private fun postClickAction(postCard: PostCard, shareView: View? = null, imgIndex: Int = 0) {
        val array = mFeedListAdapter.items
        var position = -1
        for ((index, it) in array.withIndex()) {
            if (it.postCard == postCard) {
                position = index
                break
            }
        }
        if (position == -1) {
            return
        }
        val posts = ArrayList<PostCard>()

        // Only items after the clicked one are collected; text posts are skipped, and the list is
        // cached under the clicked post id.
        position++ // 点击位置的下一个才开始计算
        if (position < array.size) {
            for (it in array.subList(position, array.size)) {
                val post = it.postCard ?: continue // 可以不关心空的
                // 只取图片作品
                val imagePost: PostCard? = if (post.type == "text") null else post
                if (imagePost != null) {
                    posts.add(imagePost)
                }
            }
        }
        SingletonDataCacheHolder.cacheData(postCard.post_id, posts)
        IntentUtils.startBlogDetailActivityForResult(this, postCard.post_id, postCard, "", pageName, 114, false, false, shareView, imgIndex)

        // 上次3滑的时间
        var between = System.currentTimeMillis() - postCard.statTime
        if (mStartTime > postCard.statTime) {// 以 最后一次 3滑 或者 点击 为准
            between = System.currentTimeMillis() - mStartTime
        }
        if (between > 2 * 1000) {
            postCard.statTime = System.currentTimeMillis()
            ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, between, mReferer, null)
        }
    }

    private fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    /**
     * 点击 视频
     */
    private fun videoClickAction(videoCard: VideoCard, intoDetail: Boolean, jumpToComment: Boolean) {

        // The flow activity gets only new_film cards, and position is the clicked card's index
        // among them, e.g. [film A, post, film B] with B clicked gives 1. It stays 0 if no vid
        // matches.
        if (videoCard.type == "new_film") {
            val fragment = this
            val list = ArrayList<VideoCard>()
            var position = 0
            for (it in mFeedListAdapter.items.withIndex()) {
                if (it.value.videoCard != null && it.value.videoCard?.type == "new_film") {
                    list.add(it.value.videoCard as VideoCard)
                    if (it.value.videoCard!!.vid == videoCard.vid) {
                        position = list.size - 1
                    }
                }
            }
            startActivity(BeatVideoFlowActivity.makeIntent(fragment.pageName, position, list))
            mVideoController.videoStop()
            return
        }

        var faceView = faceViewFromHolder(mCurrentVideoViewHolder)
        if (intoDetail) {//展开 详情
            var savedPosition = 0L
            // The playback position carries over only when the controller is playing or paused on
            // this same video. Otherwise the detail page starts at 0 with isSameVid false.
            var isSameVid = (mVideoController.isVideoPlaying || mVideoController.isVideoPaused)
            if (isSameVid) {

                isSameVid = if (mVideoController.videoVid == videoCard.ttVideoId) {
                    savedPosition = mVideoController.currentPosition
                    videoCard.setSavedPosition(savedPosition)
                    mVideoController.setLastVideoCard(videoCard)
                    // The inline player is hidden and the face view reset before the next page
                    // takes over playback.
                    mVideoPlayerView?.visibility = View.INVISIBLE

                    faceView?.setFaceViewStatus(0)
                    true
                } else {
                    false
                }
            }

            val intent = VideoDetailActivity.makeIntent(this, videoCard.vid, videoCard.ttVideoId, videoCard, savedPosition, isSameVid, jumpToComment)
            intent.setClass(activity!!, VideoDetailActivity::class.java)
            startActivity(intent)

            activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)

            mVideoController.videoStop()
        } else {

            val isSameVid = (mVideoController.isVideoPlaying || mVideoController.isVideoPaused)
            var savedPosition: Long = 0

            // Same rule as the detail branch: savedPosition stays 0 unless the current video is
            // this card.
            if (isSameVid) {

                if (mVideoController.videoVid == videoCard.ttVideoId) {
                    mVideoPlayerView?.visibility = View.INVISIBLE
                    //进全屏播放
                    savedPosition = mVideoController.currentPosition
                    videoCard.setSavedPosition(savedPosition)
                    mVideoController.setLastVideoCard(videoCard)

                    faceView?.setFaceViewStatus(0)
                }
            }

            VideoFlowActivity.start(this, videoCard, savedPosition)
            activity!!.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }
    }

    /**
     * Returns null for holders that are neither video nor course holders.
     */
    private fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        return (holder as? FeedVideoHolder)?.videoFaceView
                ?: (holder as? FeedCourseHolder)?.videoFaceView
    }

    private fun videoCardFromHolder(holder: BaseViewHolder<*>?): VideoCard? {
        return (holder as? FeedVideoHolder)?.item?.videoCard
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    lateinit var mVideoController: VideoViewController

}
