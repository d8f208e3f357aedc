/*
 * Builds the pages of a tabbed home screen from a list of HomeTabModel entries and tracks which
 * page is in front. setTabList fills the list that getCount and getItem read. getItem maps each
 * entry's type string to a fragment, and any unmatched type gets a RecommendFragment.
 * hotPostFirstId is state shared across getItem calls: note and tag pages receive it, and it is
 * cleared once a tag page is built, so it must be set before pages are created. setPrimaryItem
 * hides the previous front page, shows the new one, records it in mCurrentPrimaryItem and gives
 * its page name to the shared VideoController; getCurrentFragmentPageName reads the same record.
 */
package com.ss.android.evvidex.main.model

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.feed.beat.BeatVideoRecommendFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.feed.controller.HomeTagFeedFragment
import com.ss.android.evvidex.feed.controller.HotWorkListFragment
import com.ss.android.evvidex.feed.controller.NoteListFragment
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.main.controller.HomeTabActivityFragment
import com.ss.android.evvidex.main.controller.HomeTabWebFragment
import com.ss.android.evvidex.paidCourse.PaidCourseEntryFragment
import com.ss.android.evvidex.photographicEquipment.HomeEquipFragment
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabPagerFragment
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.home.VideoCategoryHomeFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperFragment

/**
 * 首页TabViewPagerAdapter
 */
class HomePagerAdapter(fm: FragmentManager, var pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

    /**
     * Pager positions are indices into this list; setTabList changes it in place, so the adapter
     * always holds the same list object.
     */
    var titles: ArrayList<HomeTabModel> = ArrayList()

    /**
     * Note pages read this value without clearing it, so every note page built before the first
     * tag page also receives the non-empty id.
     */
    var hotPostFirstId = ""

    /**
     * Entries are copied rather than the reference kept, so later changes to the caller's list do
     * not reach the adapter; an empty argument leaves the pager with zero pages.
     */
    fun setTabList(mTabList: ArrayList<HomeTabModel>) {
        titles.clear()
        titles.addAll(mTabList)
    }

    override fun getCount() = titles.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        return fragment
    }

    /**
     * Picks the fragment by type. For example, a "tag" entry whose id is "-4" yields
     * HotWorkListFragment, another tag with layout "feed" yields HomeTagFeedFragment, and any
     * other tag yields TagListFragment. A position at or past titles.size throws from the list
     * lookup.
     */
    override fun getItem(position: Int): Fragment? {
        val bundle = Bundle()
        val title = titles[position]
        when(title.type) {
            "recommend" -> return RecommendFragment.make(pageRefer, title.firstPostId)
            "follow" -> return FollowFragment.make(pageRefer)
            "video" -> return VideoCategoryHomeFragment.make(pageRefer, title)
            "newfilm" -> return BeatVideoRecommendFragment.make(pageRefer, title)
            "video_recommend" -> return VideoHomeFragment.make(pageRefer, title)
            "topic" -> return FindFragment.instantiation(pageRefer)
            "equip" -> {
                return HomeEquipFragment()
            }
            "web" -> {
                // A web tab with an empty url gets a recommend page with an empty first post id
                // instead of a web page.
                if(!title.entry.url.isEmpty()) {
                    bundle.putString("eventId", title.entry.url)
                    bundle.putString("eventName", title.name)
                    return HomeTabWebFragment.make(pageRefer, title.entry.url)
                } else {
                    return RecommendFragment.make(pageRefer, "")
                }
            }
            "music_post" -> {
                return MusicAlbumTabPagerFragment.make(pageRefer)
            }
            "note" -> {
                bundle.putString("eventId", title.entry.id)
                bundle.putString("eventName", title.name)
                return NoteListFragment.make(pageRefer, title.entry.id, title.firstPostId, title, hotPostFirstId)
            }
            "tag" -> {
                bundle.putString("eventId", title.entry.id)
                bundle.putString("eventName", title.name)
                // The id test comes before the layout test, so a "-4" tag gets HotWorkListFragment
                // even when its layout is "feed".
                val fragment: Fragment = if (title.entry.id == "-4")
                    HotWorkListFragment.make(pageRefer, title.entry.id, title.firstPostId, title, hotPostFirstId)
                else if (title.layout == "feed")
                    HomeTagFeedFragment.make(pageRefer, title.entry.id, title.firstPostId, title, hotPostFirstId)
                else
                    TagListFragment.make(pageRefer, title.entry.id, title.firstPostId, title, hotPostFirstId)
                // the hot post id is only handed to the first tag page created
                hotPostFirstId = ""
                return fragment
            }
            "competition"->{
                return HomeTabActivityFragment.newInstance(pageRefer)
            }
            "wallpaper" -> {
                return FeedWallpaperFragment.make(pageRefer, title)
            }
            "course"->{
                return PaidCourseEntryFragment.make(pageRefer, true)
            }
        }

        // Reached for any type string not matched above.
        return RecommendFragment.make(pageRefer, "")
    }

    /**
     * A NullPointerException from the base finishUpdate is logged and swallowed so the pager keeps
     * going; any other exception still propagates.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (nullPointerException: NullPointerException) {
            LogcatUtils.logException(nullPointerException)
            LogUtil.e("Catch the NullPointerException in HomePagerAdapter.finishUpdate")
        }
    }

    /**
     * Does nothing unless the front page changes. The order is: hide the old page and call its
     * fragmentSwitch(false), update VideoController, switch the new page on, record it, then run
     * primaryAction and the back-handling reset. An object that is not a Fragment throws
     * ClassCastException at the cast.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val primaryFragment = `object` as Fragment
        if (primaryFragment != mCurrentPrimaryItem) {
            mCurrentPrimaryItem?.let {
                it.setMenuVisibility(false)
                it.setUserVisibleHint(false)
                val fragment = it as? BaseHomeFragment
                fragment?.fragmentSwitch(false)
            }
            // IHasVideoController is tested first, so a page that is also a BaseFragment reports
            // its video controller page name rather than pageName.
            when(`object`){
                is IHasVideoController-> {
                    VideoController.get().currentPageName = `object`.getVideoControllerPageName()
                }
                is BaseFragment -> {
                    VideoController.get().currentPageName = `object`.pageName
                }
                else -> {
                    VideoController.get().currentPageName = ""
                }
            }
            (primaryFragment as? BaseHomeFragment)?.fragmentSwitch(true)
            primaryFragment.setMenuVisibility(true)
            primaryFragment.setUserVisibleHint(true)
            // Recording the page here makes the next call compare against it and lets
            // getCurrentFragmentPageName report it.
            mCurrentPrimaryItem = primaryFragment
            primaryAction?.action(primaryFragment)
            (primaryFragment as? BackHandledFragment)?.resetSelectedFragment()
        }
    }

    /**
     * Returns an empty string when no page has been made primary yet or when the front page is not
     * a BaseFragment.
     */
    fun getCurrentFragmentPageName() : String{
        var pageName = ""
        mCurrentPrimaryItem?.let {
            if(it is BaseFragment){
                pageName = it?.pageName ?: ""
            }
        }
        return pageName
    }
}
