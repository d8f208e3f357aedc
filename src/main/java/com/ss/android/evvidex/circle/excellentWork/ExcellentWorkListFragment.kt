/*
 * Shows a featured-works screen: a top banner whose image is fetched for a fixed tag id, a two-tab
 * pager of CircleFeedListFragment lists, and a floating MainRedPacketView. initializeView wires
 * everything in one pass. It starts the banner request, builds the pager adapter and fills it with
 * tab delegates, then attaches the adapter to the ViewPager and the tab strip, and finally sizes
 * the strip. Header scrolling, page swipes and each feed's RecyclerView scrolling all drive one
 * signal, collapseIcon on the floating view. A ViewPagerLogHelper wraps the same adapter and
 * receives primary-page changes plus resume and pause events.
 */
package com.ss.android.evvidex.circle.excellentWork

import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.feed.controller.BaseFeedListFragment
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.main.view.MainRedPacketView
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("page_L_genius")
class ExcellentWorkListFragment : BaseFragment(), WeakHandler.IHandler {
    private val mHeaderViewPager by bind<HeaderViewPager>(R.id.excellent_work_list_v_container)
    private val mTopBannerImg: ImageView? by bind(R.id.excellent_work_list_top_banner)

    private val mTabStrip: PagerSlidingTabStrip? by bind<PagerSlidingTabStrip>(R.id.excellent_work_list_tab_strip)
    private val mViewPager: ViewPager? by bind<ViewPager>(R.id.excellent_work_list_view_pager)

    private val mBecomeTopUserView by bind<MainRedPacketView>(R.id.excellent_work_list_become_top_user_view)
    /**
     * The image URL and jump URL are handed together to mBecomeTopUserView near the end of
     * initializeView.
     */
    private val mTopUserImageUrl = "https://images.example/content-image/202204/127f8484f1d0ad3f0d4fe6f5336c2e21.png"
    private val mTopUserViewJumpUrl = "evvidex://?type=link&link_url=https%3A%2F%2Fm.app.example%2Fdouyin-push%3Fno_inset%3D1%26no_more%3D1%26from%3Dandroid%26utm_source%3Dpage_L_genius"

    private var mPagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null
    /**
     * Sent as a string both to the banner request and to each tab's bundle under tag_id, so the
     * banner and the feeds query the same tag.
     */
    private val mTagId = -11
    private var mViewPagerLogHelper: ViewPagerLogHelper? = null
    /**
     * A single listener instance is shared by both feed tabs, which lets removeOnScrollListener
     * find and detach it before it is added again.
     */
    private val  mRecyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The icon stays collapsed while a feed is dragging or settling, and expands once the
            // list is idle.
            mBecomeTopUserView?.collapseIcon(newState != RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_excellent_work_list
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        updateTopBannerImg()

        mHeaderViewPager?.setOnScrollListener(object : HeaderViewPager.OnScrollListener {
            override fun onScroll(currentY: Int, maxY: Int) {
                // Any header offset other than 0 collapses the icon, so it expands only when the
                // header is scrolled fully back to the top.
                mBecomeTopUserView?.collapseIcon(currentY != 0)
            }

            override fun onVerticalScrollEnd() {
            }
        })

        mTopBannerImg?.let {
            val layoutParams = it.layoutParams
            // The banner height is 40% of the screen width, so a 1080 px wide screen gives a 432
            // px tall banner.
            layoutParams.height = (ScreenUtil.getScreen_width() * 0.4).toInt()
            it.layoutParams = layoutParams
        }

        mTabStrip?.run {
            setMaxWidthByIndicator(true, 12)
            setSideSplit(false)
            setHasCornersLine(true)
            setHasDivider(false)
            setTabTextSize(DataTools.dip2px(context, 14f))
        }


        activity?.let {
            val pagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(
                it, childFragmentManager, mHeaderViewPager
            )

            mViewPagerLogHelper = ViewPagerLogHelper(pagerAdapter)
            mViewPagerLogHelper!!.outerEnterFrom = pageRefer
            // Runs whenever a page becomes primary, so the shared scroll listener is attached to
            // whichever feed is currently shown.
            pagerAdapter.primaryAction = Action1 { fragment ->
                mViewPagerLogHelper!!.onPrimaryAction(fragment)

                if (fragment is BaseFeedListFragment<*>) {
                    // If the feed's RecyclerView is not created yet, attachment is retried once
                    // after 2000 ms; if it is still null then, nothing is attached.
                    if (fragment.mRecyclerView == null) {
                        mHandler.postDelayed({
                            fragment.mRecyclerView?.removeOnScrollListener(mRecyclerViewScrollListener)
                            fragment.mRecyclerView?.addOnScrollListener(mRecyclerViewScrollListener)
                        }, 2000)
                    } else {
                        // Removing before adding keeps the listener from being registered twice
                        // when the same page becomes primary again.
                        fragment.mRecyclerView!!.removeOnScrollListener(mRecyclerViewScrollListener)
                        fragment.mRecyclerView!!.addOnScrollListener(mRecyclerViewScrollListener)
                    }
                }
            }
            mPagerAdapter = pagerAdapter

            // Must run after mPagerAdapter is assigned, because addFragments reaches the adapter
            // through a safe call and would add nothing if it were null.
            addFragments()

            mViewPager?.run pager@{
                adapter = mPagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    // Starts at 0 to match tab 0, which is bolded when the strip is first bound
                    // below.
                    private var lastPos = 0

                    override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                        // Any page swipe expands the icon.
                        mBecomeTopUserView?.collapseIcon(false)
                    }

                    override fun onPageSelected(pos: Int) {
                        // Moves the bold style from the previous tab to the new one; a child that
                        // is not a TextView is left unchanged, but lastPos still advances.
                        mTabStrip?.getTabsContainer()?.let { container ->
                            (container.getChildAt(lastPos) as? TextView)?.let { tv ->
                                tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                            }
                            (container.getChildAt(pos) as? TextView)?.let { tv ->
                                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                            }
                            lastPos = pos
                        }
                    }

                    override fun onPageScrollStateChanged(i: Int) {}
                })

                mTabStrip?.run {
                    setViewPager(this@pager)
                    // The first tab is bolded here because onPageSelected does not fire for the
                    // initial page.
                    if (tabsContainer.childCount > 0) {
                        (tabsContainer.getChildAt(0) as? TextView)?.let { tv ->
                            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        }
                    }
                }
            }
        }

        // Runs after addFragments, so the adapter count is already the final tab count.
        updateTitleTabWidth()

        mBecomeTopUserView?.setImageUrlAndJumpUrl(mTopUserImageUrl,mTopUserViewJumpUrl)
        mBecomeTopUserView?.setCanRedPacketMove(false)
        mBecomeTopUserView?.hideCloseImg()
        mBecomeTopUserView?.loadIcon(this)
        // The click action only logs the button click.
        mBecomeTopUserView?.redPacketClickAction = Action0 {
            ButtonClickLogHelper.buttonClick(pageName = pageName,buttonName = "click_into_douyinh5")
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume and pause so the log helper can track time spent on the visible page.
        mViewPagerLogHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewPagerLogHelper?.onPause()
    }

    private fun addFragments() {
        val delegates: MutableList<TabFragmentDelegate> = ArrayList()
        // tabs and cnTabs are parallel lists: the index pairs each tag_type value with its
        // displayed label, so the two lists must stay the same length.
        val tabs = arrayListOf("weekly", "new")
        val cnTabs = arrayListOf("最热", "最新")
        for ((index, value) in tabs.withIndex()) {
            val tab = PagerSlidingTabStrip.Tab(
                value,
                generateTabView(cnTabs[index]), true, 4.dp.toInt()
            )
            Bundle().let { bundle ->
                bundle.putString("tag_type", value)
                bundle.putString("tag_id", mTagId.toString())
                bundle.putBoolean(KEY_PHOTO_SHOW_TYPE_NEW, true)
                bundle.putString("parent_page_name", pageName)
                // Each tab gets its own Bundle, so the feeds differ only by tag_type.
                delegates.add(TabFragmentDelegate(tab, CircleFeedListFragment::class.java, bundle))
            }

        }
        // If mPagerAdapter is null, the delegates are dropped and the pager stays empty.
        mPagerAdapter?.setFragments(delegates)
    }

    private fun generateTabView(tabStr: String): TextView {
        val tv = TextView(context)
        tv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        tv.text = tabStr
        tv.setTextColor(
            resources.getColor(
                R.color.gray_22
            )
        )
        // The text size is in sp, so it follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv.gravity = Gravity.CENTER
        return tv
    }

    private fun updateTitleTabWidth() {
        // The early return ensures the !! uses below only run once both the activity and the strip
        // exist; mPagerAdapter is set whenever the activity exists.
        if (activity == null || mTabStrip == null) return
        val strips = mTabStrip!!
        // Each tab gets 70 dp, so 2 tabs give 140 dp, which is 420 px on a density-3 screen.
        val width = (UiUtils.dip2Px(activity!!, 70.0f) * mPagerAdapter!!.count).toInt()

        val layoutParams = strips.layoutParams
        layoutParams.width = width
        strips.layoutParams = layoutParams
        if (strips.childCount > 0) {
            // The strip's first child is widened too, so its content fills the new strip width.
            strips.getChildAt(0).layoutParams.width = width
        }
    }

    private fun updateTopBannerImg() {
        // The request is asynchronous; success may arrive after the fragment has left its
        // activity, which the checks below handle.
        TagHttpAgent.getNewTagInfo(mTagId.toString(),object : JsonResponseHandler<TagInfoModel>() {
                override fun success(data: TagInfoModel) {
                    activity?.let { activity->
                        var coverUrl = data.coverUrl
                        if (!coverUrl.isNullOrEmpty() && mTopBannerImg != null) {
                            // Glide is not started with an activity that is already destroyed; in
                            // that case the banner keeps its current image.
                            if (!activity.isDestroyed) {
                                Glide.with(activity).load(data.coverUrl).into(
                                    mTopBannerImg!!
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun handleMsg(msg: Message?) {
    }

    /**
     * Returns true unconditionally.
     */
    override fun needStayPage(): Boolean {
        return true
    }

    override fun firstLoad() {
    }

    /**
     * This property is initialized when the fragment is constructed, so it exists before
     * initializeView posts delayed work to it.
     */
    private val mHandler = WeakHandler(this)

    companion object {
        // This key is put into each tab's bundle with the value true.
        const val KEY_PHOTO_SHOW_TYPE_NEW = "key_photo_show_type_new"
    }
}
