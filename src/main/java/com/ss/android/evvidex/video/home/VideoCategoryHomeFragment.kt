/*
 * Loads a video feed for the single category held by the home tab model, and hides the category
 * tab. make stores a PageRefer bundle and the optional tab model under "home_tab" in the fragment
 * arguments. Each page request formats the category into the category URL and uses the adapter's
 * last video id as the paging cursor. Scrolling the list and refreshing the feed both drive the
 * visibility of the home search view.
 */
package com.ss.android.evvidex.video.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel

import kotlin.jvm.JvmStatic
import kotlin.text.isNullOrBlank

class VideoCategoryHomeFragment : BaseVideoFlowFragment() {

    override fun getBodyRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun sendVideoListRequest(
        page: Pager,
        loadMore: Boolean,
        responseCallback: VideoListResponseHandler<VideoRcmdListResultModel>
    ) {
        // If the category is null or blank, no request is sent, so responseCallback is never
        // called for that page.
        var category = mHomeTabMode?.entry?.category
        if (!category.isNullOrBlank()) {
            // Urls.TC_VIDEO_CATEGORY is a format pattern that takes the category as its one
            // argument; the category is read again through mHomeTabMode here rather than taken
            // from the local variable.
            var categoryUrl = String.format(Urls.TC_VIDEO_CATEGORY,mHomeTabMode!!.entry.category)
            VideoHttpAgent.getVideoTagList(
                page, loadMore,
                mFeedListAdapter.getLastVideoId(), categoryUrl,
                responseCallback
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If mRecyclerView is null, no touch listener is set and scrolling leaves the search view
        // alone.
        mRecyclerView?.setOnTouchListener(mScrollHideSearchViewTouchListener)
    }

    override fun refresh() {
        super.refresh()
        // After a refresh the home search view is made visible again, undoing any hiding done
        // while the list scrolled.
        changeHomeSearchViewVisibility(true)
    }

    override val includeMainPacketView get() = true

    companion object {
        @JvmStatic
        fun make(pageRefer : PageRefer, homeTabModel: HomeTabModel? = null): VideoCategoryHomeFragment {
            val fragment =
                VideoCategoryHomeFragment()
            val bundle = pageRefer.newBundle()
            bundle.putSerializable("home_tab", homeTabModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val showCategoryTab: Boolean get() {
        return false;
    }
}
