/*
 * Builds the home pager's tab fragments from a list of HomeTabModel entries and tracks which one
 * is showing. setTitles fills the list that getCount and getItem read, and getItem turns each
 * entry's type string into a new fragment, falling back to RecommendFragment. As the pager changes
 * page, setPrimaryItem hides the old fragment, shows the new one, records it in
 * mCurrentPrimaryItem, points VideoController at its page name and tells primaryAction.
 * getCurrentFragmentPageName reads that same mCurrentPrimaryItem, so it reflects the last page
 * setPrimaryItem accepted.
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
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.main.controller.HomeTabActivityFragment
import com.ss.android.evvidex.main.controller.HomeTabWebFragment
import com.ss.android.evvidex.paidCourse.PaidCourseEntryFragment
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabPagerFragment
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.home.VideoCategoryHomeFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperFragment

class RecommendHomeTabPagerAdapter(fm: FragmentManager, val pageRefer: PageRefer, var hotPostFirstId: String) : EvviDexFragmentStatePageAdapter(fm) {

    /**
     * One entry per tab in pager order; its size is the page count, and each index maps to the
     * entry getItem turns into a fragment.
     */
    val titles = ArrayList<HomeTabModel>()

    /**
     * Replaces the tab entries with a copy of tabs, so later edits to the caller's list do not
     * reach the adapter; an empty list leaves zero pages.
     */
    fun setTitles(tabs: ArrayList<HomeTabModel>) {
        titles.clear()
        titles.addAll(tabs)
    }

    override fun getCount(): Int = titles.size

    /**
     * Returns the current primary fragment's page name, or an empty string when none is set yet,
     * it is not a BaseFragment, or its pageName is null.
     */
    fun getCurrentFragmentPageName(): String {
        var pageName = ""
        if (mCurrentPrimaryItem != null) {
            if (mCurrentPrimaryItem is BaseFragment) {
                pageName = (mCurrentPrimaryItem as BaseFragment).pageName ?: ""
            }
        }
        return pageName
    }

    /**
     * Each call creates a new fragment for the entry at position, chosen by its type string; a
     * position outside titles throws from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        val type = titles[position]
        // Type strings not listed here, and web entries without a url, get a RecommendFragment
        // with an empty first post id.
        when (type.type) {
            "course" -> {
                return PaidCourseEntryFragment.make(pageRefer, true)
            }
            "follow" -> {
                return FollowFragment.make(pageRefer)
            }
            "rn" -> {
                return HomeTabActivityFragment.newInstance(pageRefer)
            }
            "music_post" -> {
                return MusicAlbumTabPagerFragment.make(pageRefer)
            }
            "competition" -> {
                HomeTabActivityFragment.newInstance(pageRefer)
                return RecommendFragment.make(pageRefer, "")
            }
            "recommend" -> {
                return RecommendFragment.make(pageRefer, type.firstPostId)
            }
            "newfilm" -> {
                return BeatVideoRecommendFragment.make(pageRefer, type)
            }
            "video_recommend" -> {
                return VideoHomeFragment.make(pageRefer, type)
            }
            "wallpaper" -> {
                return FeedWallpaperFragment.make(pageRefer, type)
            }
            "topic" -> {
                return FindFragment.instantiation(pageRefer)
            }
            "tag" -> {
                val bundle = Bundle()
                bundle.putString("eventId", type.entry.id)
                bundle.putString("eventName", type.name)
                // Only a layout of exactly "feed" picks the feed style; any other value, including
                // empty, picks the list style.
                val fragment = if (type.layout == "feed") {
                    HomeTagFeedFragment.make(pageRefer,
                            type.entry.id,
                            type.firstPostId,
                            type,
                            hotPostFirstId)
                } else {
                    TagListFragment.make(pageRefer,
                            type.entry.id,
                            type.firstPostId,
                            type,
                            hotPostFirstId)
                }
                // Only the first tag fragment built while hotPostFirstId is set receives it,
                // because it is cleared here. For example, with hotPostFirstId "p1" and two tag
                // tabs, the first gets "p1" and the second gets an empty string, as does the first
                // if it is built again.
                hotPostFirstId = ""
                return fragment
            }
            "web" -> {
                val bundle = Bundle()
                // isNullOrEmpty treats both a missing and an empty url as absent, sending those
                // entries to the fallback below.
                if (!type.entry.url.isNullOrEmpty()) {
                    bundle.putString("eventId", type.entry.url)
                    bundle.putString("eventName", type.name)
                    return HomeTabWebFragment.make(pageRefer, type.entry.url)
                } else {
                    return RecommendFragment.make(pageRefer, "")
                }
            }
            "video" -> {
                return VideoCategoryHomeFragment.make(pageRefer, type)
            }
            else -> return RecommendFragment.make(pageRefer, "")
        }
    }

    /**
     * A NullPointerException from the superclass update is logged and swallowed so the pager keeps
     * running; any other exception still propagates.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (e: NullPointerException) {
            LogcatUtils.logException(e)
            LogUtil.e("Catch the NullPointerException in HomePagerAdapter.finishUpdate")
        }
    }

    /**
     * Does the switch only when the pager reports a fragment other than the current one, so
     * repeated calls for the same page do nothing.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        val fragment = item as Fragment
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                // The outgoing fragment loses its menu and visibility hint, and a BaseHomeFragment
                // is also told it was switched away.
                mCurrentPrimaryItem.setMenuVisibility(false)
                mCurrentPrimaryItem.userVisibleHint = false
                if (mCurrentPrimaryItem is BaseHomeFragment) {
                    (mCurrentPrimaryItem as BaseHomeFragment).fragmentSwitch(false)
                }
            }
            // IHasVideoController's own page name wins over BaseFragment.pageName; any other
            // fragment sets the controller's page name to an empty string.
            if (item is IHasVideoController) {
                VideoController.get().currentPageName = item.getVideoControllerPageName()
            } else if (item is BaseFragment) {
                VideoController.get().currentPageName = item.pageName
            } else {
                VideoController.get().currentPageName = ""
            }
            if (fragment is BaseHomeFragment) {
                fragment.fragmentSwitch(true)
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            // Stored before primaryAction runs, so a callback that calls
            // getCurrentFragmentPageName already sees the new page.
            mCurrentPrimaryItem = fragment
            primaryAction?.action(fragment)
            if (fragment is BackHandledFragment) {
                fragment.resetSelectedFragment()
            }
        }
    }

}
