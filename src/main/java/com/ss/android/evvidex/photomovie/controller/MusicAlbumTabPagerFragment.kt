/*
 * Hosts the home music-album list as a page inside the main activity's tabs. The child list
 * fragment takes its arguments from the nested "music_bundle" entry of this fragment's arguments.
 * Main-tab resume and pause calls go to the child once the view exists, then to this page's own
 * hooks.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.main.controller.MainActivity

import platform.android.extension.setVisible

class MusicAlbumTabPagerFragment : BaseMusicAlbumPageFragment(), IMainActivityFragment {

    override fun initMusicListFragment(): BaseMusicAlbumListFragment {
        return MusicAlbumTabFragment().apply {
            // If the arguments or the "music_bundle" entry are missing, the child gets null
            // arguments.
            arguments = this@MusicAlbumTabPagerFragment.arguments?.getBundle("music_bundle")
        }
    }

    private var mPageChangeForMainTabListener: ViewPager.OnPageChangeListener? = null

    fun getPageChangeListenerForMainTab() = mPageChangeForMainTabListener

    fun setPageChangeListenerForMainTab(listener: ViewPager.OnPageChangeListener) {
        // Only the first listener is kept, and later calls are ignored.
        if (mPageChangeForMainTabListener == null) {
            mPageChangeForMainTabListener = listener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached only here, so one set after the view is created never reaches
        // the pager.
        mPageChangeForMainTabListener?.apply {
            mViewPager.addOnPageChangeListener(this)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Before the view exists or after it is gone, only the super call runs. Otherwise the root
        // view's visibility follows the menu visibility.
        val view = view
        if (view != null) {
            LogcatUtils.e(javaClass.simpleName + " setView visible " + menuVisible)
            view.setVisible(menuVisible)
        }
    }

    override fun onMainActivityResume(enterFrom: String) {
        // The child is only driven after view creation, but onPageResume runs either way; pause
        // follows the same rule below.
        if (isViewCreated) {
            musicAlbumListFragment?.resumeCalled()
        }
        onPageResume()
    }

    override fun onMainActivityPause(enterFrom: String) {
        if (isViewCreated) {
            musicAlbumListFragment?.pauseCalled(enterFrom)
        }
        onPagePause(enterFrom)
    }

    override fun resumeActiveMemoryByBase(): Boolean {
        // Returns false inside MainActivity and true in any other host activity.
        return activity !is MainActivity
    }

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): BaseMusicAlbumPageFragment {
            val bundle = MusicAlbumTabFragment.makeBundle(pageRefer)
            return BaseMusicAlbumPageFragment.make(bundle, MusicAlbumTabPagerFragment::class.java)
        }
    }
}
