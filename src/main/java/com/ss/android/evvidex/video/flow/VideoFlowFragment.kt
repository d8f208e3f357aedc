/*
 * Fills the shared video flow with videos related to one VideoCard, on a black background with
 * pull-to-refresh and category tabs turned off. parseArguments must find the card under "video",
 * or the hosting activity finishes. sendVideoListRequest then asks VideoHttpAgent for the relation
 * list of that card's vid. onCreate claims the shared video controller for this page and remembers
 * the page that held it before. onBackPressed hands the playing card and its position back to the
 * controller and restores the referring page name.
 */
package com.ss.android.evvidex.video.flow

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel

@PageName("relate_recommend_video_page")
class VideoFlowFragment : BaseVideoFlowFragment() {

    private var mVideo: VideoCard? = null

    override val enablePullRefresh: Boolean get() = false

    override val showCategoryTab: Boolean get() = false

    override fun parseArguments(bundle: Bundle?) {
        super.parseArguments(bundle)
        if (bundle != null) {
            mVideo = bundle.getSerializable("video") as? VideoCard
        }
        // A missing or wrongly typed argument leaves mVideo null, and the activity is closed
        // instead of being shown without a source video.
        if (mVideo == null) {
            activity?.finish()
        }
    }

    override val isDarkFlow: Boolean get() = true
    override fun shouldAutoPlay(): Boolean = isActive()

    override fun sendVideoListRequest(page: Pager, loadMore: Boolean, responseCallback: VideoListResponseHandler<VideoRcmdListResultModel>) {
        // With no video, nothing is requested and the callback is never called.
        mVideo?.let {
            VideoHttpAgent.getVideoRelationList(page, it.vid, responseCallback)
        }
    }

    override fun initializeView(rootView: View, savedInstanceState: Bundle?) {
        super.initializeView(rootView, savedInstanceState)
        firstLoad()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rlRootView.setBackgroundColor(Color.BLACK)
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.load_state_view_dark, null)
        mLoadingView?.let { setLoadView(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first non-empty name is kept, so a later run does not overwrite the earlier
        // page with this fragment's own name.
        if (!mVideoController.getCurrentPageName().isNullOrEmpty() && previousVideoControllerPageName.isEmpty()) {
            previousVideoControllerPageName = mVideoController.getCurrentPageName() ?: ""
        }
        mVideoController.setCurrentPageName(getVideoControllerPageName())
    }

    override fun fragmentSwitch(openOrClose: Boolean) {
    }

    override fun onBackPressed(): Boolean {
        val ret = super.onBackPressed()
        // The position is read and stored on the card before videoStop is called. The controller
        // then keeps the card through setLastVideoCard.
        val card = videoCardFromHolder(mCurrentVideoViewHolder)
        card?.let {
            val position = mVideoController.getCurrentPosition()
            it.savedPosition = position
        }
        mVideoController.setLastVideoCard(card)
        mVideoController.videoStop()
        mVideoController.setCurrentPageName(pageRefer)
        return ret
    }
}
