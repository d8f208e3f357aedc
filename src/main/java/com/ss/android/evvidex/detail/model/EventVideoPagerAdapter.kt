/*
 * Supplies the tabs and pages of an event pager, all driven by tabList. setEventInfo must run with
 * a non-null event first: it rebuilds tabList, which getCount and getPageTitle read directly and
 * getItem maps back to a fragment by comparing titles. For example, an open vote gives [vote, hot,
 * latest], a closed vote gives [hot, latest, vote], and no vote gives [hot, latest].
 */
package com.ss.android.evvidex.detail.model

import android.text.TextUtils
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.detail.controller.EventVideoListFragment
import com.ss.android.evvidex.feed.controller.EventVoteFragment
import com.ss.android.evvidex.feed.model.EventInfoModel

class EventVideoPagerAdapter(fm: FragmentManager, pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

    /**
     * The leading space is part of the title and of the key that getItem compares against.
     */
    val TAB_VOTE_TITLE = " 投票"
    val TAB_HOT_TITLE = "热门"
    val TAB_LATEST_TITLE ="最新"

    var pageRefer : PageRefer

    init {
        this.pageRefer = pageRefer
    }

    var mEventInfo: EventInfoModel? = null

    var tabList = ArrayList<String>()

    /**
     * A null event returns the current list untouched and keeps the previous event.
     */
    fun setEventInfo(eventInfo: EventInfoModel?): ArrayList<String> {
        if (eventInfo == null) {
            return tabList
        }
        mEventInfo = eventInfo

        // Clearing first keeps repeated calls from duplicating tabs.
        tabList.clear()
        tabList.add(TAB_HOT_TITLE)
        tabList.add(TAB_LATEST_TITLE)
        if (eventInfo.vote != null) {
            if (TextUtils.equals(eventInfo.vote!!.status, "closed")) {
                tabList.add(TAB_VOTE_TITLE)
            } else {
                tabList.add(0, TAB_VOTE_TITLE)
            }
        }
        return tabList
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position]
    }

    override fun getCount(): Int {
        return tabList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }


    /**
     * Returns null until an event is set; pages are matched by title, so reordering tabList never
     * gives a tab the wrong page.
     */
    override fun getItem(position: Int): Fragment? {
        val eventInfo = mEventInfo
        if (eventInfo != null) {
            var item = tabList[position];
            if (item == TAB_LATEST_TITLE) {
                return EventVideoListFragment.make(pageRefer, eventInfo, EventVideoListFragment.ORDERTYPE_NEW)
            } else if (item == TAB_HOT_TITLE) {
                // The hot tab lists videos by ORDERTYPE_WEEKLY, while the latest tab uses
                // ORDERTYPE_NEW.
                return EventVideoListFragment.make(pageRefer, eventInfo, EventVideoListFragment.ORDERTYPE_WEEKLY)
            } else if (item == TAB_VOTE_TITLE) {
                return EventVoteFragment.make(pageRefer.pageRefer, eventInfo.tagId, eventInfo.tagName)
            } else {
                return EventVideoListFragment.make(pageRefer, eventInfo, EventVideoListFragment.ORDERTYPE_NEW)
            }
        } else return null
    }


    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
}
