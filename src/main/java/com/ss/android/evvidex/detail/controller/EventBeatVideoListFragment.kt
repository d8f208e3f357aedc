/*
 * Lists beat videos for an event, filtered by an order type and a selectable category tag.
 * parseArguments reads the event and order type, and initializeView builds the tag bar with an
 * "全部" (all) entry first. A tag click reloads from the top. The selected tag feeds both the pager
 * and the request, which is only sent when the event id and order type are both present.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.feed.beat.BaseBeatVideoStaggeredFragment
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action2

class EventBeatVideoListFragment : BaseBeatVideoStaggeredFragment(), HeaderScrollHelper.ScrollableContainer {
    private var mEventInfo: EventInfoModel? = null
    private var mOrderType: String = ""

    override val pageName: String get() {
        // Only the new and weekly order types get their own page names; any other value falls back
        // to the parent's name.
        return when {
           TextUtils.equals(EventVideoListFragment.ORDERTYPE_NEW, mOrderType) ->"tab_event_beatvideo_new"
           TextUtils.equals(EventVideoListFragment.ORDERTYPE_WEEKLY, mOrderType) -> "tab_event_beatvideo_hot"
            else -> super.pageName
        }
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        if(arguments!=null){
            // A missing or mistyped argument leaves mEventInfo null, and the later double-bang
            // dereferences of it would then throw.
            mEventInfo = arguments.getSerializable("event_info") as? EventInfoModel
            mOrderType= arguments.getString("order_type","")
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        tagContainerV?.let {
            val tags = mEventInfo?.eventCategoryModelList ?: arrayListOf()
            // The tags are copied so that inserting the all entry does not change the event
            // model's list; for example, [A, B] becomes [全部, A, B].
            val tagList = ArrayList(tags)
            it.visibility = if (tagList.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (tagList.isNotEmpty()) {
                val allTag = tagList.find { it.screenName.equals("全部") }
                if (allTag == null) {
                    val entity = EventInfoModel.EventCategoryModel()
                    entity.name = "全部"
                    entity.screenName = "全部"
                    tagList.add(0, entity)
                }
            }
            it.initTagsView(tagList)
            it.onTagClickAction = (object : Action2<Int, EventInfoModel.EventCategoryModel> {
                override fun action(index: Int, tag: EventInfoModel.EventCategoryModel) {
                    // The tap shows the refresh spinner, scrolls to the top and loads the first
                    // page again, not the next page.
                    mFreshLayout.isRefreshing = true
                    mVideoListView?.scrollToPosition(0)
                    loadBeatVideos(false)
                }
            })
        }
    }

    override fun getBeatVideoPager(): BeatVideoPager {
        val screenName = tagContainerV?.currentSelectedTag?.screenName
        // Selecting the all tag maps to an empty query, and with no selection the query is null.
        val tagQuery = if (screenName == "全部") "" else tagContainerV?.currentSelectedTag?.screenName
        return BeatVideoPager(
                    BeatVideoPager.EventParam(
                        mEventInfo!!.tagId,
                        mOrderType,
                        tagQuery,
                        nextPageFrom,
                        mPager)
        )
    }

    override fun sendBeatVideoRequest(page: Pager, responseCallback: JsonResponseHandler<VideoListResultModel>) {
        // If the event id or the order type is blank, no request is made and the callback is never
        // invoked.
        if (!mEventInfo?.tagId.isNullOrBlank() && !mOrderType.isBlank()) {
            EventHttpAgent.getVideoEventList(
                page,
                "",
                mEventInfo!!.tagId,
                mOrderType,
                tagContainerV?.currentSelectedTag?.screenName,
                responseCallback)
        }
    }

    override fun getScrollableView(): RecyclerView? {
        return mVideoListView
    }

    /**
     * Turns off the parent's default header for this list.
     */
    override val includeDefaultHeader: Boolean
        get() = false

    override val nextPageFrom: Int
        get() = 1
}
