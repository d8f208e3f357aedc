/*
 * Hosts an event's detail page for ordinary events, those that EventPageActivity does not route to
 * the video page. instantiation packs the referer, the event model and the flags from the activity
 * into fragment arguments, and it uses the same keys that EventPageActivity reads from its intent.
 * createDefaultTabDelegate builds the arguments each default tab gives to EventListFragmentNew.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.feed.model.EventInfoModel

import kotlin.jvm.JvmStatic

@PageName("page_event_details")
class EventBlogPageFragment : BaseEventPageFragment() {
    override fun createDefaultTabDelegate(tabId: String, tabName: String, pageRefer: PageRefer, eventId: String, eventName: String, orderType: String, eventType: String): TabFragmentDelegate {
        // The tab view comes from generateTabView, and the last argument is 4 passed through getDp
        // and truncated to Int.
        val tab = PagerSlidingTabStrip.Tab(tabId, generateTabView(tabName) as View, true, 4.getDp().toInt())
        val args: Bundle = pageRefer.newBundle()
        args.run {
            putString("event_id", eventId)
            putString("event_name", eventName)
            putString("order_type", orderType)
            putString("event_type", eventType)
            // The safe call stores null under "event_info" whenever viewModel is null.
            putSerializable("event_info", viewModel?.eventInfo)
        }
        return TabFragmentDelegate(tab, EventListFragmentNew::class.java, args)
    }

   companion object {
       @JvmStatic
       fun instantiation(refer: String, eventInfo: EventInfoModel): EventBlogPageFragment {
           // The short overload means no info dialog, no attend-status-only mode and an empty tab
           // type.
           return instantiation(refer, eventInfo, false, false, "")
       }

       @JvmStatic
       fun instantiation(refer: String, eventInfo: EventInfoModel, openInfoDialog: Boolean, onlyGetAttendStatus : Boolean = false, tabType: String): EventBlogPageFragment {
           val fragment = EventBlogPageFragment()
           val bundel = Bundle()
           bundel.putString("referer", refer)
           bundel.putSerializable("event_info", eventInfo)
           bundel.putBoolean("arg_open_info_dialog", openInfoDialog)
           bundel.putBoolean(EventPageActivity.KEY_ONLY_GET_ATTEND_STATUS, onlyGetAttendStatus)
           bundel.putString(EventPageActivity.KEY_TAB_TYPE, tabType)
           fragment.arguments = bundel
           return fragment
       }
   }
}
