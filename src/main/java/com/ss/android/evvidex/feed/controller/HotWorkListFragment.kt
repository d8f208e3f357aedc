/*
 * Adds header views above the tag list for the hot-work tab. Each fresh load, but not a load-more,
 * also requests header data through HomeTagAgent. The first successful response builds the topic
 * card, the leaderboard card and a bold title, and adds them to the adapter in that order. Later
 * responses only update the cards already built. The shared flag mHasAddHeaderView decides whether
 * to add new views or update existing ones.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.dynamic.model.HomeTagAgent
import com.ss.android.evvidex.feed.model.HotWorkHeaderViewsModel
import com.ss.android.evvidex.feed.view.HotLeaderBoardCardView
import com.ss.android.evvidex.feed.view.HotTopicCardView
import com.ss.android.evvidex.main.model.HomeTabModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

@PageName("tab_home_tag")
class HotWorkListFragment: TagListFragment() {

    private var mLeaderBoardHeaderView: HotLeaderBoardCardView? = null
    private var mHotTopicHeaderView: HotTopicCardView? = null
    private var mHotWorkTitleHeaderView: View? = null
    /**
     * Set after the first successful header response. From then on, responses only update existing
     * views instead of adding more headers.
     */
    private var mHasAddHeaderView = false

    override fun assignViews(view: View) {
        super.assignViews(view)
        // Clears whatever padding the parent set on the list, so the headers and items start at
        // the edges.
        mRecyclerView?.setPadding(0, 0, 0, 0)
    }

    override fun getTagListData(isLoadMore: Boolean) {
        super.getTagListData(isLoadMore)
        // Load-more pages keep the current headers. Only a first load or a refresh asks for header
        // data again.
        if (!isLoadMore){
            updateHeaderViews()
        }
    }

    private fun updateHeaderViews() {
        // Views need an activity context. Without one, for example when the fragment is detached,
        // the request is skipped.
        val ac: FragmentActivity = activity ?: return
        HomeTagAgent.getHotWorkHeaderViews(object : JsonResponseHandler<HotWorkHeaderViewsModel>(){
            override fun lifecycle(): PageLifecycle? {
                // Binds the handler to this fragment's page lifecycle.
                return this@HotWorkListFragment
            }

            override fun success(data: HotWorkHeaderViewsModel) {
                data.recommendTopic?.apply {
                    if (!isEmpty()){
                        // A topic list that is empty or null adds nothing. If the first response
                        // has no topics, mHotTopicHeaderView stays null, so later updates to it do
                        // nothing.
                        if (mHasAddHeaderView){
                            mHotTopicHeaderView?.updateTopicViews(this@HotWorkListFragment, data.recommendTopic)
                        }else{
                            mHotTopicHeaderView = HotTopicCardView(ac).apply { updateTopicViews(this@HotWorkListFragment, data.recommendTopic) }
                            mAdapter.addHeaderView(mHotTopicHeaderView)
                        }
                    }
                }
                data.leaderBoarUsers?.run {
                    // The leaderboard card follows the same add-once-then-update rule. Any
                    // non-null list counts here, even an empty one.
                    if (mHasAddHeaderView){
                        mLeaderBoardHeaderView?.updateLeaderBoardView(this@HotWorkListFragment, data.leaderBoarUsers!!)
                    }else{
                        mLeaderBoardHeaderView = HotLeaderBoardCardView(ac).apply { updateLeaderBoardView(this@HotWorkListFragment, data.leaderBoarUsers!!) }
                        mAdapter.addHeaderView(mLeaderBoardHeaderView)
                    }
                }
                // Checked by null rather than by the flag, so the title is added at most once.
                if (mHotWorkTitleHeaderView == null){
                    mHotWorkTitleHeaderView = TextView(ac).apply {
                        text = "热门作品"
                        textSize = 16f
                        setTextColor(getResourceColor(R.color.black_2))
                        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        // Padding in dp, converted to whole pixels: 8 start, 18 top, 2 end, 2
                        // bottom.
                        setPadding(8.getDp().toInt(), 18.getDp().toInt(), 2.getDp().toInt(), 2.getDp().toInt())
                    }
                    mAdapter.addHeaderView(mHotWorkTitleHeaderView)
                }
                mHasAddHeaderView = true
            }
        })
    }

    companion object {
        /**
         * Stores the page refer and the tag and post ids in the arguments bundle. Optional values
         * go in even when null.
         */
        fun make(pageRefer: PageRefer, tagId: String,
                 firstPostId: String,
                 homeTabModel: HomeTabModel? = null,
                 hotPostId: String?= null
        ): HotWorkListFragment {
             val fragment = HotWorkListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("tag_id", tagId)
            bundle.putString("first_post_id", firstPostId)
            bundle.putSerializable("home_tab", homeTabModel)
            bundle.putString("hot_first_post_id", hotPostId)
            fragment.arguments = bundle
            return fragment
        }
        const val HOT_WORK_TYPE = "-4"
    }

}
