/*
 * Supplies the tabs and the upload parameters for an event's video page on top of
 * BaseEventPageFragment. createDefaultTabDelegate chooses, per tab, between a beat-video list and
 * a plain video list fragment and passes the view model's event info and the order type in a
 * page-refer bundle. prepareParams fills the parameters for video competitions itself and defers
 * every other event type to the base class. The companion's instantiation packs the referer, event
 * info and flags into the arguments bundle the fragment is created with.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.feed.model.EventInfoModel

import kotlin.jvm.JvmStatic

class EventVideoPageFragment : BaseEventPageFragment() {
    override fun createDefaultTabDelegate(tabId: String, tabName: String, pageRefer: PageRefer, eventId: String, eventName: String, orderType: String, eventType: String): TabFragmentDelegate {
        val tabDelegate: TabFragmentDelegate
        val title = PagerSlidingTabStrip.Tab(tabId, generateTabView(tabName), true, 4.getDp().toInt())
        val bundle = pageRefer.newBundle()
        // When viewModel is null this stores a null event info, which the list fragment receives
        // as is.
        bundle.putSerializable("event_info", viewModel?.eventInfo)
        bundle.putString("order_type", orderType)
        // Only the exact type "beat_video" gets the beat list; every other value, including "",
        // gets EventVideoListFragment.
        if (eventType == "beat_video") {
            tabDelegate =  TabFragmentDelegate(title, EventBeatVideoListFragment::class.java, bundle)
        } else {
            tabDelegate =  TabFragmentDelegate(title, EventVideoListFragment::class.java, bundle)
        }
        return tabDelegate
    }


    override fun prepareParams(eventInfo: EventInfoModel): PhotoSelectedPram {
        if (eventInfo.eventType == "video_competition"){
            // With a non-empty view-model category, exactly the category whose screenName matches
            // is marked selected and all others are cleared; with no category the existing flags
            // stay as they are.
            if (viewModel?.eventCategory.orEmpty().isNotEmpty()){
                for (eventCategoryModel in eventInfo.eventCategoryModelList){
                    eventCategoryModel.isSelected = eventCategoryModel.screenName == viewModel?.eventCategory
                }
            }
            val param = PhotoSelectedPram()
            param.eventId = eventInfo.tagId
            param.eventName = eventInfo.tagName
            param.eventType = eventInfo.eventType
            // The view-model category is the only entry this method adds, and it is added only
            // when non-empty, so the list gains at most one item.
            if (viewModel?.eventCategory.orEmpty().isNotEmpty())
                param.eventCategories.add(viewModel?.eventCategory!!)
            param.feedsSwitch = eventInfo.isAuth
            param.musicModel = eventInfo.musicModel
            param.mEventInfo = eventInfo
            return param
        }
       // Event types other than "video_competition" take the base class parameters unchanged.
       return super.prepareParams(eventInfo)
    }

    companion object {
        @JvmStatic
        fun instantiation(refer: String, eventInfo: EventInfoModel): EventVideoPageFragment {
            // The short form passes false for both flags and leaves tabType at its default "".
            return instantiation(refer, eventInfo, false, false)
        }

        /**
         * EventInfoModel must be Serializable for putSerializable to accept it, and the same
         * instance is stored under "event_info".
         */
        @JvmStatic
        fun instantiation(refer: String, eventInfo: EventInfoModel, openInfoDialog: Boolean,
                          onlyGetAttendStatus: Boolean, tabType: String = ""): EventVideoPageFragment {
            val fragment = EventVideoPageFragment()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putSerializable("event_info", eventInfo)
            bundle.putBoolean("arg_open_info_dialog", openInfoDialog)
            bundle.putBoolean("key_only_get_attend_status", onlyGetAttendStatus)
            bundle.putString("key_tab_type", tabType)
            fragment.arguments =bundle
            return fragment
        }
    }
}
