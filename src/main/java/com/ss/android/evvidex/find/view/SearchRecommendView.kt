/*
 * Builds the search screen's default panel: event and circle suggestion chips, a search-history
 * chip list and a two-tab leaderboard pager inside a scrolling header container. Each constructor
 * inflates the same layout, looks up the child views and wires the history buttons, but the pager
 * is built only when attach supplies the host activity, fragment and page name. Callers then push
 * content through updateFindData and updateHistoryData, and user clicks are logged through
 * SearchLogHelper and forwarded to the nullable callback fields. The tab highlight is tracked in
 * mPageIndex and updated on every page change.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.entity.SearchHistory
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.WordWrapView
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.find.controller.LeaderBoardListFragment
import com.ss.android.evvidex.find.model.FindResultModel
import com.ss.android.evvidex.find.model.SearchFindResultItem
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.util.WeakHandler

import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class SearchRecommendView : RelativeLayout {

    /**
     * Host references set by attach; they stay null until attach runs, so the pager must not be
     * configured earlier.
     */
    private var mActivity: FragmentActivity? = null
    private var mFragment: BaseFragment? = null
    /**
     * Copied into each leaderboard tab's arguments, so it has to be set before addFragments runs.
     */
    private var mPageName: String? = null
    private var mPageRefer: String? = null
    private var mHotRankPagerAdapter: HeaderViewPagerTabFragmentPagerAdapter? = null

    private lateinit var mSearchFindView: LinearLayout
    private lateinit var mEventWordWrapView: WordWrapView
    private lateinit var mCircleWordWrapView: WordWrapView
    private lateinit var mHistoryWordWrapView: WordWrapView
    private lateinit var mHeaderViewPager: HeaderViewPager
    private lateinit var mHotRankViewPager: ViewPagerFixed
    private lateinit var mHotTabs: PagerSlidingTabStrip
    private lateinit var mHistoryClear: View
    private lateinit var mHistoryTitle: View
    /**
     * Position of the highlighted tab; -1 means no tab has been highlighted yet, so updateTabStyle
     * skips the reset step.
     */
    private var mPageIndex = -1
    private lateinit var mHandler : WeakHandler

    /**
     * All three constructors do the same work: assignViews must precede initViews, because
     * initViews touches lateinit views, and reading them before assignment throws.
     */
    constructor(context: Context) : super(context) {
        val li = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.widget_search_find_default_view, this)
        assignViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val li = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.widget_search_find_default_view, this)
        assignViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val li = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.widget_search_find_default_view, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        mSearchFindView = findViewById(R.id.search_hot_find)
        mEventWordWrapView = findViewById(R.id.event_wordwrapview)
        mCircleWordWrapView = findViewById(R.id.circle_wordwrapview)
        mHeaderViewPager = findViewById(R.id.search_hot_scrolling_container)
        mHotTabs = findViewById(R.id.search_hot_tabs)
        mHotRankViewPager = findViewById(R.id.search_hot_contents)
        mHistoryTitle = findViewById(R.id.search_history)
        mHistoryClear = findViewById(R.id.history_clear)
        mHistoryWordWrapView = findViewById(R.id.history_wordwrapview)
    }


    /**
     * Only the history controls are wired here; the pager needs host objects that arrive later
     * through attach.
     */
    private fun initViews() {
        mHistoryClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SearchLogHelper.clickSearchBtn("tab_search_history_delete_icon", "", -1)
                // Only logs and delegates; the chips stay on screen until the caller refreshes
                // them through updateHistoryData.
                historyClearAction?.action()
            }
        })
        // Expanding the history list is only logged; the view handles the expansion itself.
        mHistoryWordWrapView.setOnSpreadViewListener(object : WordWrapView.OnSpreadViewListener {
            override fun onSpread() {
                SearchLogHelper.clickSearchBtn("tab_search_history_spread_icon", "", -1)
            }
        })


    }

    /**
     * Click callbacks; each is optional, and when one is null a click is still logged but nothing
     * else happens.
     */
    var tagClickAction: Action1<SearchFindResultItem>? = null
    var eventClickAction: Action1<SearchFindResultItem>? = null
    var userClickAction: Action2<SiteEntity, Int>? = null
    var historyClickAction: Action1<String>? = null
    var historyClearAction: Action0? = null
    /**
     * Read only as a null check in updateFindData, where a non-null model keeps the find section
     * visible.
     */
    var model: FindResultModel? = null

    private fun configureViewPager() {
        // Tab fragments are managed by the host fragment's child fragment manager, so their
        // lifecycle follows that fragment.
        mHotRankPagerAdapter = HeaderViewPagerTabFragmentPagerAdapter(mActivity, mFragment?.childFragmentManager, mHeaderViewPager)
        val fragments = addFragments()
        mHotRankPagerAdapter!!.setFragments(fragments)
        mHotRankViewPager.setAdapter(mHotRankPagerAdapter)
        // Swiping between pages is turned off, so pages change only through the tab strip.
        mHotRankViewPager.setCanTouch(false)
        // With two tabs, a limit of one keeps both pages alive while either is shown.
        mHotRankViewPager.setOffscreenPageLimit(1)
        mHotTabs.setViewPager(mHotRankViewPager)
        mHotTabs.setHasCornersLine(true)
        mHotTabs.setTabLayoutParams(null)
        mHotTabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                updateTabStyle(i)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        // The listener fires only when the page changes, so the initial tab is highlighted
        // explicitly here.
        updateTabStyle(0)
        // Resets the header container to the top so a re-attached view starts unscrolled.
        mHeaderViewPager.scrollTo(0, 0)
    }

    /**
     * Must be called once the host is ready; it stores the host references and then builds the
     * pager, which reads mPageName and mFragment.
     */
    fun attach(activity: FragmentActivity?,
               baseFragment: BaseFragment,
               pageLifecycle: PageLifecycle,
               pageName: String,
               pageRefer: String,
               handler: WeakHandler) {
        this.mActivity = activity
        this.mFragment = baseFragment
        this.mPageName = pageName
        this.mPageRefer = pageRefer
        this.mHandler = handler;
        configureViewPager()
    }

    /**
     * Produces two tabs of the same fragment class, told apart only by the leaderboard type
     * argument (0 for the first, 1 for the second); list order sets the tab positions 0 and 1.
     */
    private fun addFragments(): List<TabFragmentDelegate> {
        val result = ArrayList<TabFragmentDelegate>()
        //热门排行
        run {
            val bundle = Bundle()
            bundle.putInt("key_leader_board_type", 0)
            bundle.putString("key_page_name", mPageName)
            val title = resources.getString(R.string.tc_hot_leader_board)
            result.add(createDelegate(title, LeaderBoardListFragment::class.java, bundle))
        }
        //最新排行
        run {
            val bundle = Bundle()
            bundle.putInt("key_leader_board_type", 1)
            bundle.putString("key_page_name", mPageName)
            val title = resources.getString(R.string.tc_new_leader_board)
            result.add(createDelegate(title, LeaderBoardListFragment::class.java, bundle))
        }
        return result
    }

    /**
     * The section is hidden only when there is no model and no circles; events alone do not keep
     * it visible. For example, model null, circles empty and three events gives GONE, and the
     * events are not bound.
     */
    fun updateFindData(events: MutableList<SearchFindResultItem>, circles: MutableList<SearchFindResultItem>?) {
        if (model == null && (circles == null || circles.isEmpty())) {
            mSearchFindView.visibility = View.GONE
        } else {
            mSearchFindView.visibility = View.VISIBLE
            updateEventData(events)
            updateCircleData(circles)
        }
    }

    /**
     * 创建tab
     */
    private fun createDelegate(tab: String, f: Class<out BaseFragment>, bundle: Bundle): TabFragmentDelegate {
        // One dp converted to pixels and handed to the tab strip with the tab view.
        val len = UiUtils.dip2Px(EvviDexApplication.instance(), 1f).toInt()
        val tcTabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_coner_view, null)
        val tabTextView = tcTabView.findViewById<TextView>(R.id.tab_text)
        tabTextView.text = tab
        val tp = tabTextView.paint
        tp.setFakeBoldText(true)
        // Every tab starts in the unselected color; updateTabStyle switches the chosen one.
        tabTextView.setTextColor(resources.getColor(R.color.gray_9b))
        val tttab = PagerSlidingTabStrip.Tab(tab, tcTabView, true, len)
        return TabFragmentDelegate(tttab, f, bundle)

    }

    /**
     * Public entry point that simply forwards to updateHistoryView.
     */
    fun updateHistoryData(historyList: List<SearchHistory>?) {
        updateHistoryView(historyList)
    }

    /**
     * 设置圈子数据
     */
    private fun updateCircleData(circles: MutableList<SearchFindResultItem>?) {
        // A null or empty list hides the circle row instead of showing an empty one.
        if (circles != null && !circles.isEmpty()) {
            mCircleWordWrapView.visibility = View.VISIBLE
            // Old chips are cleared so repeated updates replace the list rather than append to it.
            mCircleWordWrapView.removeAllViews()
            val list = ArrayList<View>()
            for (i in circles.indices) {
                val item = circles[i]
                var container = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.lable_3_layout, null) as TextView
                container.text = item.name
                container.ellipsize = TextUtils.TruncateAt.END
                container.maxLines = 1

                container.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        tagClickAction?.action(item)
                        // The logged position is 1-based from indexOf, so if equal items repeat,
                        // each logs the first match's position.
                        SearchLogHelper.clickSearchBtn("tab_circle_find", item.linkUrl, circles.indexOf(item) + 1)
                    }
                })
                list.add(container)
            }
            mCircleWordWrapView.addViewList(list)

            //监听布局完成
            mCircleWordWrapView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Also checks the event row: when its measureIndex is 1 or less, the event row
                    // is switched to fill lines and laid out again.
                    if (mEventWordWrapView.measureIndex <= 1) {
                        mEventWordWrapView.setFillLines(true)
                        mEventWordWrapView.requestLayout()
                    }
                    // For a logged-in user, stores the id of the circle at measureIndex - 1. For
                    // example, measureIndex 3 with five circles stores circles[2].id; the size
                    // check skips indexes past the list.
                    if (AccountManager.instance().isLogin && mCircleWordWrapView.measureIndex > 0) {
                        if (mCircleWordWrapView.measureIndex - 1 < circles.size) {
                            AccountManager.instance().modify("last_second_item_id", circles[mCircleWordWrapView.measureIndex - 1].id)
                        }

                    }
                    mCircleWordWrapView.getViewTreeObserver().removeOnPreDrawListener(this)
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        } else {
            mCircleWordWrapView.visibility = View.GONE
        }

    }

    /**
     * 设置事件数据
     */
    private fun updateEventData(event: MutableList<SearchFindResultItem>?) {
        // Same chip building as updateCircleData, with event callbacks and log keys; a null or
        // empty list hides the row.
        if (event != null && !event.isEmpty()) {
            mEventWordWrapView.visibility = View.VISIBLE
            mEventWordWrapView.removeAllViews()
            val list = ArrayList<View>()
            for (i in event.indices) {
                val item = event[i]
                var container = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.lable_3_layout, null) as TextView
                container.text = item.name

                container.ellipsize = TextUtils.TruncateAt.END
                container.maxLines = 1
                container.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        eventClickAction?.action(item)
                        SearchLogHelper.clickSearchBtn("tab_event_find", item.linkUrl, event.indexOf(item) + 1)
                    }
                })
                list.add(container)
            }
            mEventWordWrapView.addViewList(list)
            //监听布局完成
            mEventWordWrapView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Same fill-lines rule as in the circle listener, applied after the event
                    // chips are laid out; the listener removes itself after one pass.
                    if (mEventWordWrapView.measureIndex <= 1) {
                        mEventWordWrapView.setFillLines(true)
                        mEventWordWrapView.requestLayout()
                    }
                    mEventWordWrapView.getViewTreeObserver().removeOnPreDrawListener(this)
                    return true
                }
            })
        } else {
            mEventWordWrapView.visibility = View.GONE
        }
    }


    private fun updateHistoryView(historyList: List<SearchHistory>?) {
        run {
            // Title and chip list are shown or hidden together so the heading never appears
            // without entries.
            if (historyList == null || historyList.isEmpty()) {
                mHistoryTitle.visibility = View.GONE
                mHistoryWordWrapView.visibility = View.GONE
            } else {
                mHistoryTitle.visibility = View.VISIBLE
                mHistoryWordWrapView.visibility = View.VISIBLE
                mHistoryWordWrapView.removeAllViews()
                val list = ArrayList<View>(historyList.size)
                for (i in historyList.indices) {
                    val history = historyList[i]
                    val container =
                            LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.lable_3_layout, null) as TextView
                    val text = history.text
                    // The chip shows the converted text, but a click passes the raw stored text to
                    // historyClickAction.
                    container.text = SearchHistoryDbManager.keyToText(text)
                    container.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Unlike the other rows, the logged position here comes from the loop
                            // index, so duplicate entries still log their own positions.
                            SearchLogHelper.clickSearchBtn("tab_search_history", "", i + 1)
                            historyClickAction?.action(history.text)
                        }
                    })
                    list.add(container)
                }
                mHistoryWordWrapView.addViewList(list)
            }
        }
    }

    companion object {

        const val TAB_HOT_PHOTOGRAPHER_RANK = "photographer_rank"
        const val TAB_HOT_CIRCLE_RANK = "circle_rank"
    }

    /**
     * 更新tab样式
     */
    private fun updateTabStyle(newPos: Int) {
        // Restores the previously highlighted tab to gray; getChildAt returns null for an
        // out-of-range index, hence the null checks.
        if (mPageIndex != -1) {
            val view = mHotTabs.getTabsContainer().getChildAt(mPageIndex)
            if (view != null) {
                val tabTextView = view.findViewById<TextView>(R.id.tab_text)
                if (tabTextView != null) {
                    tabTextView!!.setTextColor(resources.getColor(R.color.gray_9b))
                }
            }
        }
        // For example, moving from tab 0 to tab 1 turns tab 0 gray and colors tab 1 with sezhi_7.
        mPageIndex = newPos
        val newView = mHotTabs.getTabsContainer().getChildAt(mPageIndex)
        if (newView != null) {
            val newTabTextView = newView.findViewById<TextView>(R.id.tab_text)
            if (newTabTextView != null) {
                newTabTextView!!.setTextColor(resources.getColor(R.color.sezhi_7))
            }
        }
    }

}
