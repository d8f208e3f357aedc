/*
 * Builds the tabbed home screen's pages from HomeTabModel entries and tracks the front page, in
 * the same way as the first home adapter. The tab list is supplied through the titles setter, and
 * hotPostFirstId comes in through the constructor. getItem maps each type string to a fragment:
 * "recommend" gives RecommendHomeTabFragment, "rn" and "competition" both give
 * HomeTabActivityFragment, and unmatched types fall back to RecommendFragment. setPrimaryItem
 * hides the old front page, shows the new one, stores it in mCurrentPrimaryItem and passes its
 * page name to the shared VideoController, which getCurrentFragmentPageName later reads.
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
import com.ss.android.evvidex.main.controller_v2.RecommendHomeTabFragment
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
class HomePagerAdapterV2(fm: FragmentManager, val pageRefer: PageRefer, var hotPostFirstId: String) : EvviDexFragmentStatePageAdapter(fm) {

    /**
     * The setter never swaps the backing list: it empties the existing list and copies the new
     * entries into it, so the adapter keeps its own list object.
     */
    var titles: ArrayList<HomeTabModel> = ArrayList()
        set(value) {
            titles.clear()
            titles.addAll(value)
        }

    override fun getCount() = titles.size


    /**
     * Always returns a fragment. Note pages get an empty string as their id and do not clear
     * hotPostFirstId, whereas tag pages clear it after use. A position at or past titles.size
     * throws from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        val title = titles[position]
        when(title.type) {
            "recommend" -> return RecommendHomeTabFragment.make(pageRefer, title.firstPostId)
            "follow" -> return FollowFragment.make(pageRefer)
            "video" -> return VideoCategoryHomeFragment.make(pageRefer, title)
            "newfilm" -> return BeatVideoRecommendFragment.make(pageRefer, title)
            "video_recommend" -> return VideoHomeFragment.make(pageRefer, title)
            "competition" -> return HomeTabActivityFragment.newInstance(pageRefer)
            "topic" -> return FindFragment.instantiation(pageRefer)
            "rn" -> return HomeTabActivityFragment.newInstance(pageRefer)
            "equip" -> return HomeEquipFragment()
            "web" -> {
                val bundle = Bundle()
                // An empty url falls back to a plain recommend page with no first post id.
                if(!title.entry.url.isEmpty()) {
                    bundle.putString("eventId", title.entry.url)
                    bundle.putString("eventName", title.name)
                    return HomeTabWebFragment.make(pageRefer, title.entry.url)
                } else {
                    return RecommendFragment.make(pageRefer, "")
                }
            }
            "music_post" -> return MusicAlbumTabPagerFragment.make(pageRefer)
            "note" -> return NoteListFragment.make(pageRefer, "", title.firstPostId, title, hotPostFirstId)
            "tag" -> {
                val bundle = Bundle()
                bundle.putString("eventId", title.entry.id)
                bundle.putString("eventName", title.name)
                // Because the id check comes first, a "-4" tag becomes HotWorkListFragment
                // whatever its layout is.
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
            "wallpaper" -> return FeedWallpaperFragment.make(pageRefer, title)
            "course" -> return PaidCourseEntryFragment.make(pageRefer, true)
        }

        // Fallback for any type string not listed in the when.
        return RecommendFragment.make(pageRefer, "")
    }

    /**
     * Only a NullPointerException from the base finishUpdate is caught and logged; other
     * exceptions still reach the caller.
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
     * Runs only when the front page actually changes. The old page is switched off before
     * VideoController gets the new name, and the new page is stored before primaryAction runs.
     * Passing anything that is not a Fragment throws at the cast.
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
            // Because of the branch order, a fragment that implements IHasVideoController and is
            // also a BaseFragment uses getVideoControllerPageName. A front page that is neither
            // clears the current name to empty.
            when(`object`){
                is IHasVideoController -> {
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
            // Storing the new page here means later calls with the same page are skipped, and
            // getCurrentFragmentPageName reports this page.
            mCurrentPrimaryItem = primaryFragment
            primaryAction?.action(primaryFragment)
            (primaryFragment as? BackHandledFragment)?.resetSelectedFragment()
        }
    }

    /**
     * Yields an empty string until a page has been made primary, or while the front page is not a
     * BaseFragment.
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
