/*
 * Shows a strip of video tabs above a ViewPager of child video pages, and keeps the tab list in
 * step with the server. Tabs cached in AppSettingManager are bound as soon as the view exists.
 * firstLoad then fetches the list from VideoApi, and the tabs are stored and rebound only when the
 * server list differs from the local one by count, type or name. The page resume and pause
 * callbacks drive ViewPagerLogHelper, pass this fragment's visibility to the current child page
 * and record the stay time. Back press leaves landscape for portrait.
 */
package com.ss.android.evvidex.video.controller

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.view.viewpagertab.PagerSlidingTabStrip
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.main.model.VideoTabResultModel
import com.ss.android.evvidex.video.model.VideoPagerAdapter
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import unnamed.PageLifecycle2
import unnamed.VideoApi

class VideoHomeAdapterFragment : BackHandledFragment(), PageLifecycle2 {

    lateinit var tabStrip: PagerSlidingTabStrip
    lateinit var viewPager: ViewPager
    lateinit var videoPagerAdapter: VideoPagerAdapter

    /**
     * Set from the fragment arguments in onCreate; the !! there throws when the fragment was
     * created without arguments, and the page-name key must also be present or onCreate throws.
     */
    lateinit var bundle: Bundle

    /**
     * Starts as the cached tab list, and after a differing server response holds that response's
     * tabs; bindTabs does nothing while it is empty.
     */
    lateinit var tabList: ArrayList<VideoTabModel>
    /**
     * Time of the last onPageResume; zero means the page has not been resumed, and onPagePause
     * then skips the stay-time log.
     */
    private var resumeTime: Long = 0
    /**
     * Created only in bindTabs, so it stays null until a non-empty tab list is bound and every use
     * goes through ?.
     */
    private var viewPagerLogHelper: ViewPagerLogHelper? = null

    private var topVideoId: String? = null
    private var pageName: String = "video_recommend"

    private fun initViews(view: View) {
        viewPager = view.findViewById(R.id.video_viewpager)
        // Keeps one page on each side of the current page alive as the user swipes.
        viewPager.offscreenPageLimit = 1
        tabStrip = view.findViewById(R.id.video_tabs) as PagerSlidingTabStrip
        tabStrip.setZoomMax(0.1f)
        tabStrip.setSmoothScrollWhenClickTab(false)
    }

    override fun firstLoad() {
        loadTabList()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments!!
        pageName = bundle.getString(KEY_PAGE_NAME)!!
        topVideoId = bundle.getString(KEY_TOP_VIDEO_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires this fragment to be a PageRefer; the child fragment manager keeps the
        // pages nested under this fragment.
        videoPagerAdapter = VideoPagerAdapter(childFragmentManager, this as PageRefer)
        tabList = ArrayList<VideoTabModel>()
        val videoTabResultModel = AppSettingManager.instance().getVideoTabResultModel()
        // Binding the cached tabs here shows them at once; an empty cache leaves the pager empty
        // until loadTabList's response arrives.
        if (videoTabResultModel.videoTabList.size > 0) {
            tabList = videoTabResultModel.videoTabList
            bindTabs()
        }
    }

    fun bindTabs() {
        if (tabList.size <= 0) return
        videoPagerAdapter.setTabList(tabList)
        viewPager.adapter = videoPagerAdapter
        tabStrip.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On each page change the newly selected child, if it is a BackHandledFragment, is
            // told to reset its own selection.
            override fun onPageSelected(position: Int) {
                val fragment = videoPagerAdapter.getFragment(position)
                if (fragment is BackHandledFragment) {
                    fragment.resetSelectedFragment()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Built after the adapter is attached, because the helper works through the adapter as an
        // IPrimaryAction.
        viewPagerLogHelper = ViewPagerLogHelper(videoPagerAdapter as (IPrimaryAction))
    }

    private fun loadTabList() {
        VideoApi.fetchVideoTabList(object : JsonResponseHandler<VideoTabResultModel>() {
            override fun success(data: VideoTabResultModel) {
                onTabListLoaded(data)
            }
            override fun failed(r: FailedResult) {
                // A failure is only marked handled, so whatever tabs are already bound stay in
                // place.
                r.setIsHandled(true)
            }
        })
    }

    /**
     * Tabs are compared position by position on type and name; local [A, B] against server [A, C]
     * differs at index 1, so the cache is updated and the tabs are rebound. An empty server list
     * leaves isIdentical true and changes nothing.
     */
    private fun onTabListLoaded(data: VideoTabResultModel) {
        var isIdentical = true
        when (data.videoTabList.size > 0) {
            true ->
                if (tabList.size != data.videoTabList.size) {
                    isIdentical = false
                } else
                    for (index in 0 until tabList.size) {
                        if (tabList[index].type != data.videoTabList.get(index).type || tabList[index].name != data.videoTabList.get(index).name) {
                            isIdentical = false
                            break
                        }
                    }
        }

        if (!isIdentical) {
            AppSettingManager.instance().modifyVideoTabListModel(data)
            tabList.clear()
            tabList.addAll(data.videoTabList)
            bindTabs()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            // The root view is hidden with GONE whenever the menu is not visible and shown again
            // when it is.
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drop the reference to the child fragment manager via reflection
        try {
            val childFMField = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFMField.setAccessible(true)
            childFMField.set(this, null)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

    }

    override fun onPageResume() {
        viewPagerLogHelper?.onResume()
        resumeTime = System.currentTimeMillis()
        // The child page currently tracked by the log helper gets this fragment's visibility, so
        // it can start or stop its own work.
        notifyChildVisibility(viewPagerLogHelper?.cFragment?.get())
    }

    override fun onPagePause(enterFrom: String) {
        viewPagerLogHelper?.onPause()

        // The log helper is paused even without a prior resume; only the child notification and
        // the stay-time log need a recorded resume time.
        if (resumeTime == 0L) return
        notifyChildVisibility(viewPagerLogHelper?.cFragment?.get())
        StayPageLogHelper.stayPageFragment(this@VideoHomeAdapterFragment, resumeTime, enterFrom)
    }

    /**
     * 主页页面及Fragment的可见性切换纠正，父Fragment进行转发控制
     */
    private fun notifyChildVisibility(cFragment: Fragment?) {
        if (cFragment != null && cFragment is BaseHomeFragment) {
            cFragment.fragmentSwitch(isVisibleToUser)
        }
    }

    override fun onBackPressed(): Boolean {
        // Both landscape and reverse landscape count; the method returns true, consuming the back
        // press, only after it has switched the activity to portrait.
        val isLand = activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        if (isLand) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        return isLand
    }


    companion object {
        private val KEY_PAGE_NAME = "tab_page_name"
        private val KEY_TOP_VIDEO_ID = "top_video_id"
    }

}
