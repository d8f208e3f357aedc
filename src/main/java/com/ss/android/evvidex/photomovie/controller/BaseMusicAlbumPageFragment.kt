/*
 * Hosts a two-page ViewPager: page 0 is a music album list fragment that the subclass supplies
 * through initMusicListFragment, and page 1 is a user page. The inner adapter creates both
 * children and wires their listeners. The lazy getters find the children again from the adapter,
 * for example after a state restore, when a posted handler message calls them. Page changes and
 * visibility hints coordinate playback. Leaving page 0 pauses playback and sets shouldResumePlay
 * only if something was actually paused. Returning to page 0 resumes only when that flag is set,
 * and onPause or any new visibility hint clears it.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.mine.controller.UserPagerFragment
import com.ss.android.evvidex.photomovie.view.MusicAlbumUserViewPager
import com.ss.android.evvidex.util.WeakHandler

import java.lang.reflect.Field

import platform.util.action.Action0

abstract class BaseMusicAlbumPageFragment : BaseFragment(),
    BaseMusicAlbumListFragment.MusicAlbumListUserVisibleHintListener,
    WeakHandler.IHandler,
    IHasContentId {
    protected lateinit var mViewPager: MusicAlbumUserViewPager
    protected lateinit var mPagerAdapter: MusicAlbumListPagerAdapter
    private var mMusicListFragment: BaseMusicAlbumListFragment? = null
    private var mUserPagerFragment: UserPagerFragment? = null
    /**
     * True only after currentPlayPause reported that it paused playback; onPageSelected(0)
     * consumes it, and onPause and setUserVisibleHint reset it.
     */
    private var shouldResumePlay = false
    var mMusicAlbumList: ArrayList<PostCard>? = null
    var vpLogHelper : ViewPagerLogHelper? = null

    /**
     * Chooses the IHasContentId implementation of getPageId over the one inherited through
     * BaseFragment.
     */
    override fun getPageId(): String = super<IHasContentId>.getPageId()

    private fun assignViews(contentView: View) {
        mViewPager = contentView.findViewById<View>(R.id.view_pager_music_album) as MusicAlbumUserViewPager
    }

    override fun firstLoad() {}

    override fun getLayoutResId(): Int {
        return R.layout.fragment_music_album_page
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The superclass inflates the layout from getLayoutResId; the !! assumes it always returns
        // a view.
        val contentView: View = super.onCreateView(inflater, container, savedInstanceState)!!
        setLoadView(contentView.findViewById<View>(R.id.loading_view))
        assignViews(contentView)
        return contentView
    }

    /**
     * Returns null until the view exists, because mPagerAdapter is only assigned in onViewCreated.
     * After that it asks the adapter for page 0, caches the fragment and binds listeners on the
     * first match, and keeps returning null if the page is absent or of another type.
     */
    protected val musicAlbumListFragment: BaseMusicAlbumListFragment?
        protected get() {
            if (mMusicListFragment == null && isViewCreated) {
                val fragment: Fragment? = mPagerAdapter.getFragment(0)
                if (fragment != null && fragment is BaseMusicAlbumListFragment) {
                    mMusicListFragment = fragment
                    setMusicListFragmentListener()
                }
            }
            return mMusicListFragment
        }

    /**
     * Works like musicAlbumListFragment for page 1, and on the first match it also binds the
     * back-click listener.
     */
    protected val userPageFragment: UserPagerFragment?
        protected get() {
            if (mUserPagerFragment == null && isViewCreated) {
                val fragment: Fragment? = mPagerAdapter.getFragment(1)
                if (fragment != null && fragment is UserPagerFragment) {
                    mUserPagerFragment = fragment
                    setUserPagerFragmentListener(fragment)
                }
            }
            return mUserPagerFragment
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPagerAdapter = MusicAlbumListPagerAdapter(childFragmentManager, this)
        vpLogHelper = ViewPagerLogHelper(mPagerAdapter)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (musicAlbumListFragment == null) return
                // At position 0 with a nonzero offset the user is dragging between the two pages.
                // For example, an offset of 0.3 means 30% toward page 1, so the user page receives
                // the list's current site entity before it becomes visible.
                if (position == 0 && positionOffset != 0f) {
                    val userPageFragment = userPageFragment
                    userPageFragment?.updateSiteEntityInMusicAlbumList(mMusicListFragment?.getSiteEntity())
                }
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    // Resumes only if the earlier pause actually stopped playback, and clears the
                    // flag so it resumes once.
                    if (shouldResumePlay) {
                        shouldResumePlay = false
                        val musicAlbumListFragment = musicAlbumListFragment
                        musicAlbumListFragment?.currentPlayContinue(true)
                    }
                } else {
                    // With a count of 2 this branch means page 1: playback pauses and the slide is
                    // logged.
                    pauseMusic()
                    LogFacade.filmSlide("left")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mViewPager.adapter = mPagerAdapter
        mViewPager.currentItem = 0
    }

    private fun pauseMusic() {
        val musicAlbumListFragment = musicAlbumListFragment
        if (musicAlbumListFragment != null) {
            if (musicAlbumListFragment.currentPlayPause()) {
                shouldResumePlay = true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a restored instance posts the lookup message; removing any pending copy first keeps
        // at most one message queued.
        if (savedInstanceState != null) {
            mHandler.removeMessages(MSG_INITIAIL_STORE_VALUE)
            mHandler.sendEmptyMessage(MSG_INITIAIL_STORE_VALUE)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Any visibility change drops a pending resume, so playback here is driven by postponePlay
        // or currentPlayStop instead.
        shouldResumePlay = false
        if (isViewCreated) {
            // Only the child on the current page is informed of the visibility change.
            if (mViewPager.getCurrentItem() == 0) {
                if (isVisibleToUser) {
                    ScreenUtil.updateTitleBarAnimation(activity, true)
                    val musicAlbumListFragment = musicAlbumListFragment
                    if (musicAlbumListFragment != null) {
                        musicAlbumListFragment.postponePlay()
                    }
                } else {
                    val musicAlbumListFragment = musicAlbumListFragment
                    if (musicAlbumListFragment != null) {
                        musicAlbumListFragment.currentPlayStop()
                    }
                }
                val musicAlbumListFragment = musicAlbumListFragment
                if (musicAlbumListFragment != null) {
                    musicAlbumListFragment.setVisibleToUser(isVisibleToUser)
                    musicAlbumListFragment.resumeActiveMemoryInUserVisibleHint(isVisibleToUser)
                }
            } else {
                val userPageFragment = userPageFragment
                if (userPageFragment != null) {
                    userPageFragment.setVisibleToUser(isVisibleToUser)
                    userPageFragment.resumeActiveMemoryInUserVisibleHint(isVisibleToUser)
                }
            }
        }
    }

    override fun onMusicAlbumListUserVisibleHint(isVisibleToUser: Boolean) {
        if (isViewCreated) {
            if (isVisibleToUser) {
                ScreenUtil.updateTitleBarAnimation(activity, true)

                // When a resume is pending, onPageSelected(0) restarts playback, so starting here
                // as well is skipped.
                if (!shouldResumePlay) {
                    val musicAlbumListFragment = musicAlbumListFragment
                    if (musicAlbumListFragment != null) {
                        musicAlbumListFragment.postponePlay()
                    }
                }
            } else {
                pauseMusic()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the host cancels a pending resume, so a later switch back to page 0 does not
        // restart playback on its own.
        shouldResumePlay = false
    }

    private val mUserPagerClickAction: Action0 = object : Action0 {
        override fun action() {
            // The action can fire before the view exists, and mViewPager is lateinit, so it does
            // nothing until then.
            if (!isViewCreated) return
            mViewPager.setCurrentItem(1)
        }
    }

    private fun setUserPagerFragmentListener(userPagerFragment: UserPagerFragment) {
        userPagerFragment.setOnUserBackClickedListener(mOnUserBackClickedListener)
    }

    private val mOnUserBackClickedListener: UserPagerFragment.OnUserBackClickedListener =
        object : UserPagerFragment.OnUserBackClickedListener {
            override fun onBackPressed(): Boolean {
                // On the user page, back returns to the list without animation and consumes the
                // event; on page 0 it returns false so the caller handles back.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0, false)
                    return true
                }
                return false
            }
        }

    /**
     * Both assignments are no-ops while mMusicListFragment is still null.
     */
    private fun setMusicListFragmentListener() {
        mMusicListFragment?.mMusicAlbumListUserVisibleHintListener = this
        mMusicListFragment?.mUserPagerClickAction = mUserPagerClickAction
    }

    /**
     * Messages posted here are delivered to handleMsg on this fragment.
     */
    private val mHandler: WeakHandler = WeakHandler(this)

    override fun handleMsg(msg: Message?) {
        if (msg != null) {
            when (msg.what) {
                MSG_INITIAIL_STORE_VALUE -> {
                    // the getters bind the listeners of the restored child fragments
                    musicAlbumListFragment
                    userPageFragment
                }
            }
        }
    }

    /**
     * Hook that the adapter calls with each new primary page fragment; the default does nothing.
     */
    open fun setPrimaryItem(fragment: Fragment) {
    }

    /**
     * Forwards resume to the log helper and, when its current fragment is the user page, to that
     * page with an empty enter-from value.
     */
    fun onPageResume() {
        vpLogHelper?.onResume()
        val fragment = vpLogHelper?.cFragment?.get()
        if (fragment is UserPagerFragment) {
            fragment.onMainActivityResume("")
        }
    }

    fun onPagePause(enterFrom: String) {
        vpLogHelper?.onPause()
        val fragment = vpLogHelper?.cFragment?.get()
        if (fragment is UserPagerFragment) {
            fragment.onMainActivityPause(enterFrom)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // 通过反射清空子 fragment manager
        try {
            // Only a missing field or denied access is swallowed; any other exception propagates
            // out of onDetach.
            val childFMField: Field = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFMField.setAccessible(true)
            childFMField.set(this, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
    }

    abstract fun initMusicListFragment(): BaseMusicAlbumListFragment

    /**
     * The outer fragment is passed as pageRefer, so the user page is created with this fragment's
     * page name.
     */
    inner class MusicAlbumListPagerAdapter(fm: FragmentManager, var pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

        /**
         * Position 1 builds the user page and every other position builds the list through the
         * subclass. Each call creates a new instance and overwrites the cached reference along
         * with its listener wiring.
         */
        override fun getItem(position: Int): Fragment? {
            val fragment: Fragment?
            if (position == 1) {
                val userPagerFragment: UserPagerFragment = UserPagerFragment.instantiation(pageRefer.pageName, "", false, true, true, this@BaseMusicAlbumPageFragment.javaClass.simpleName, "")
                setUserPagerFragmentListener(userPagerFragment)
                mUserPagerFragment = userPagerFragment
                fragment = mUserPagerFragment
            } else {
                mMusicListFragment = initMusicListFragment()
                setMusicListFragmentListener()
                fragment = mMusicListFragment
            }
            return fragment
        }

        override fun getCount(): Int {
            // The page count is fixed at 2, which the rest of the class relies on when it treats
            // every position other than 0 as the user page.
            return 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogcatUtils.w(this@BaseMusicAlbumPageFragment.javaClass.simpleName + " instantiate " + position)
            return super.instantiateItem(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            LogcatUtils.w(this@BaseMusicAlbumPageFragment.javaClass.simpleName + " destroy " + position)
            super.destroyItem(container, position, item)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)
            // A new primary page has its selected-fragment state reset when it is a
            // BackHandledFragment.
            if (item is BackHandledFragment) {
                item.resetSelectedFragment()
            }
            if (item is Fragment) {
                this@BaseMusicAlbumPageFragment.setPrimaryItem(item)
            }
        }
    }

    companion object {
        const val KEY_MUSIC_BUNDLE = "music_bundle"
        private const val MSG_INITIAIL_STORE_VALUE = 101

        @JvmStatic
        fun make(musicBundle: Bundle, clazz: Class<out BaseMusicAlbumPageFragment>): BaseMusicAlbumPageFragment {
            // newInstance needs an accessible no-argument constructor on the subclass and throws
            // otherwise.
            val fragment: BaseMusicAlbumPageFragment = clazz.newInstance()
            val args = Bundle()
            // The caller's bundle is nested under KEY_MUSIC_BUNDLE rather than merged into the
            // arguments.
            args.putBundle(KEY_MUSIC_BUNDLE, musicBundle)
            fragment.arguments = args
            return fragment
        }
    }
}
