/*
 * Shows the home-tab video feed, requesting each page from the URL held by the current tab model.
 * Two scroll listeners are attached to the list, one for the home header and one for the recommend
 * header. initView sets the root background and installs a freshly inflated loading view. make
 * packs the PageRefer bundle and the optional tab model under "home_tab", and returns the fragment
 * as its base type.
 */
package com.ss.android.evvidex.video.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel

import kotlin.jvm.JvmStatic

@PageName("tab_home_video")
class VideoHomeFragment : BaseVideoFlowFragment() {

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // addOnScrollListener adds to the listeners already present rather than replacing them, so
        // every call to initializeView attaches another pair.
        mRecyclerView?.addOnScrollListener(genScrollListenerForHomeHeader())
        mRecyclerView?.addOnScrollListener(genScrollListenerForRecommendHeader())
    }

    override fun sendVideoListRequest(
        page: Pager, loadMore: Boolean,
        responseCallback: VideoListResponseHandler<VideoRcmdListResultModel>
    ) {
        // With no current tab model, no request is made and the callback is not called; the entry
        // url is used directly, with no formatting.
        if (curTabModel != null) {
            VideoHttpAgent.getVideoTagList(
                page, loadMore,
                mFeedListAdapter.getLastVideoId(), curTabModel!!.entry.url,
                responseCallback
            )
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rlRootView.setBackgroundColor(
            resources.getColor(
                R.color.baise_2
            )
        )
        // Inflating with a null parent means any layout params on the root of the XML layout are
        // not applied.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.load_state_view, null)
        if (mLoadingView != null) {
            setLoadView(mLoadingView!!)
        }
    }

    companion object {
        @JvmStatic
        fun make(pageRefer : PageRefer, homeTabModel: HomeTabModel? = null): BaseVideoFlowFragment {
            val fragment =
                VideoHomeFragment()
            val bundle = pageRefer.newBundle()
            bundle.putSerializable("home_tab", homeTabModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
