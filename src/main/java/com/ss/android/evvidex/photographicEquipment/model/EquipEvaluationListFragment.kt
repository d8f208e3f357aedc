/*
 * Shows a paged feed of equipment evaluation cards for one brand, built on the shared video feed
 * fragment. make stores the brand name in the arguments bundle, parseArguments reads it back, and
 * getFeedListData sends it with a page number to EquipHttpAgent. The response handler sets the
 * adapter's isLoading flag, turns video entries into VideoCard objects, then replaces or appends
 * adapter items and updates the pager. Visibility changes either let the scroll detector resume
 * playback or pause the video, but only when it belongs to the current holder's card.
 */
package com.ss.android.evvidex.photographicEquipment.model

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.photographicEquipment.EquipHttpAgent
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("page_equipment_evaluation")
class EquipEvaluationListFragment : BaseVideoFlowFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Brand name sent with every evaluation request; it is an empty string when the argument is
     * absent.
     */
    private var mBrandName: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView?.setEnabled(false)
        mFeedListAdapter.isHideHeader = true
        // The page name set here is what begin() compares against the controller's page tag.
        mVideoController.setCurrentPageName(pageName)
    }

    override fun parseArguments(arguments: Bundle?) {
        // The brand is read before super runs, so it is already set when the parent handles the
        // rest of the bundle.
        mBrandName = arguments?.getString(KEY_BRAND_NAME, "") ?: ""

        super.parseArguments(arguments)
    }

    override fun getFeedListData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            showLoading()
        }

        // While a request is in flight, any further call returns here, and end() clears the flag
        // again.
        if (mFeedListAdapter.isLoading) {
            return
        }

        // A refresh always asks for page 1, while a load-more with mPager.page at 2 asks for page
        // 3.
        val page = if (isLoadMore) mPager.page + 1 else 1

        // A refresh shows the header again, scrolls back to the first shown position and stops the
        // video before the list is replaced.
        if (!isLoadMore) {
            EventBus.getDefault().post(RecommendHeaderVisibleEvent(true))
            mRecyclerView?.scrollToPosition(firstShowPos())
            mVideoController.videoStop()
        }

        EquipHttpAgent.getEquipEvaluation(page, mBrandName, object : JsonResponseHandler<EquipEvaluationModel>() {
            override fun lifecycle(): PageLifecycle? = this@EquipEvaluationListFragment

            override fun begin() {
                mFeedListAdapter.isLoading = true
                // A refresh stops playback only when the controller's current page is this
                // fragment's page and the video has not been released.
                if (!isLoadMore && mVideoController.getPageTag() == mVideoController.getCurrentPageName() && !mVideoController.isVideoReleased()) {
                    mVideoController.videoStop()
                }
            }

            override fun success(data: EquipEvaluationModel) {
                loadingFinished()

                // The list is marked finished when the page is empty or the server reports no more
                // data.
                mFeedListAdapter.setNoMoreData(data.works.size <= 0 || !data.more)
                // Each card gets its video entry parsed and is passed to CommentList.update before
                // it is added to the adapter.
                data.works.forEach {
                    parseFeedCard(it)
                    CommentList.update(it)
                }

                if (isLoadMore) {
                    mPager.next(0)
                    val insertPos = mFeedListAdapter.itemCount
                    mFeedListAdapter.items.addAll(data.works)
                    mFeedListAdapter.notifyItemRangeInserted(insertPos - 1, data.works.size)
                } else {
                    // A refresh resets the pager, replaces every item and starts auto-play only
                    // after the whole new list is in place.
                    mPager.reset(0)
                    mFeedListAdapter.items.clear()
                    mFeedListAdapter.items.addAll(data.works)
                    mFeedListAdapter.notifyDataSetChanged()
                    if (shouldAutoPlay()) {
                        mScrollDetector?.startAutoPlay()
                    }
                }
                if (!data.more) {
                    mFeedListAdapter.setNoMoreData(true)
                }
            }

            override fun failed(r: FailedResult) {
                mFeedListAdapter.setError(true)
                showError()
            }

            override fun end(result: IResult) {
                // Clearing both flags here lets the next getFeedListData call past the isLoading
                // guard.
                mFreshLayout.isRefreshing = false
                mFeedListAdapter.isLoading = false
            }
        })
    }

    /**
     * For "video" cards, entry is parsed into a VideoCard and then cleared. Other types, and
     * entries that fail to parse, are left unchanged.
     */
    private fun parseFeedCard(feedCard: FeedCard) {
        when(feedCard.type) {
            "video" -> {
                val type = object : TypeToken<VideoCard>() {}.type
                val videoCard = JsonUtil.fromJson<VideoCard>(feedCard.entry, type)
                if (videoCard != null) {
                    feedCard.videoCard = videoCard
                    feedCard.entry = null
                }
            }
        }
    }

    /**
     * The !! throws if the view has not been created yet.
     */
    override fun getScrollableView(): View = mRecyclerView!!

    override fun pauseVideo() {
        if (isViewCreated) {
            // Pauses only when the video being played matches the ttVideoId of the card in the
            // current holder. The scroll detector is detached first, then playback and the player
            // and face views are set to paused.
            if (mVideoController.getVideoVid() == videoCardFromHolder(mCurrentVideoViewHolder)?.ttVideoId) {
                mScrollDetector?.detach(false)
                mVideoController.pausedVideo()
                mPlayerView.setVideoViewStatus(VideoPlayStatus.PAUSE)
                faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
            }
        }
    }

    fun handleVideoStateWhenVisibleChanged(visibleToUser: Boolean) {
        if (isViewCreated) {
            // Playback resumes through onScrollStateIdle only when the fragment is visible and
            // active and its activity still exists and is not finishing. In every other case the
            // video is paused.
            if (visibleToUser && isActive()) {
                if (activity != null && !isDestroyed && !activity!!.isFinishing) {
                    mScrollDetector?.onScrollStateIdle(false)
                }
            } else {
                pauseVideo()
            }
        }
    }

    override fun sendVideoListRequest(page: Pager, loadMore: Boolean, responseCallback: VideoListResponseHandler<VideoRcmdListResultModel>) {

    }

    fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    /**
     * This feed never shows the category tab.
     */
    override val showCategoryTab get() = false

    companion object {

        private const val KEY_BRAND_NAME = "brand_name"

        @JvmStatic
        fun make(pageRefer: PageRefer, brandName: String): EquipEvaluationListFragment {
            val fragment = EquipEvaluationListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString(KEY_BRAND_NAME, brandName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
