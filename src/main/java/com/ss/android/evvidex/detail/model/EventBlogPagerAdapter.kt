/*
 * Fragment-state pager whose tabs are built from an EventInfoModel. setEventInfo fills tabList,
 * and getCount, getPageTitle and getItem all read that list by position, so setEventInfo must run
 * before the pager asks for pages. getItem maps each tab title to a fragment. The hot and latest
 * tabs are both EventListFragmentNew, differing only in the "weekly" or "new" sort key. The vote
 * tab becomes an EventVoteFragment. Until event info is set, tabList is empty and the pager shows
 * no pages.
 */
package com.ss.android.evvidex.detail.model

import android.text.TextUtils
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.detail.controller.EventListFragmentNew
import com.ss.android.evvidex.feed.controller.EventVoteFragment
import com.ss.android.evvidex.feed.model.EventInfoModel

open class EventBlogPagerAdapter(fm: FragmentManager, pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

    var mEventInfo: EventInfoModel? = null
    var pageRefer : PageRefer
    val TAB_VOTE_TITLE = " 投票"
    val TAB_HOT_TITLE = "热门"
    val TAB_LATEST_TITLE = "最新"
    var tabList = ArrayList<String>()

    init {
        this.pageRefer = pageRefer
    }

    /**
     * Rebuilds the tabs only for non-null info; null leaves the earlier list and event info
     * untouched and returns that list. Examples: an open vote gives [vote, hot, latest], a closed
     * vote gives [hot, latest, vote], and no vote gives [hot, latest].
     */
    fun setEventInfo(info: EventInfoModel?): ArrayList<String>{
        if(info != null){
            mEventInfo = info
            tabList.clear()
            tabList.add(TAB_HOT_TITLE)
            tabList.add(TAB_LATEST_TITLE)
            if(info?.vote != null){
                if(TextUtils.equals(info?.vote?.status, "closed")/*已经结束*/){
                    tabList.add(TAB_VOTE_TITLE)
                }else{
                    tabList.add(0, TAB_VOTE_TITLE)
                }
            }
            return tabList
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
     * Tabs are matched by title rather than index, so the vote tab's shifting position still
     * yields the right fragment. Unknown titles fall back to the latest list, and null is returned
     * only when no event info has been set.
     */
    override fun getItem(position: Int): Fragment? {
        val eventInfo = mEventInfo
        if(eventInfo != null){
            val title = tabList[position]
            if(title == TAB_LATEST_TITLE){
                return EventListFragmentNew.make(pageRefer, eventInfo.tagId, eventInfo.tagName, "new", eventInfo.eventType, eventInfo)
            }else if(title == TAB_HOT_TITLE){
                return EventListFragmentNew.make(pageRefer, eventInfo.tagId, eventInfo.tagName, "weekly", eventInfo.eventType, eventInfo)
            }else if(title == TAB_VOTE_TITLE){
                return EventVoteFragment.make(pageRefer.pageRefer, eventInfo.tagId, eventInfo.tagName)
            }else {
                return EventListFragmentNew.make(pageRefer, eventInfo.tagId, eventInfo.tagName, "new", eventInfo.eventType, eventInfo)
            }
        }
        return null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }
}
