/*
 * Runs a search screen with two states: a recommendation and history list, and a tabbed result
 * pager. Typing, the Enter key, history taps and the search/cancel button all go through search()
 * into changePage(). changePage() picks the key, falling back to the configured default words, and
 * posts a handler message that switches views and focus. It then hands the key to the current
 * tab's fragment and saves it to history in a coroutine. View changes go through a WeakHandler on
 * the main looper into handleMsg(), while enterPageHotSearchTime measures stay intervals on the
 * hot-search state.
 */
package com.ss.android.evvidex.find.controller

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.ss.android.pb.evvidex.api.search.Search
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.SearchFragmentLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.tablayout.TabLayoutView
import com.ss.android.evvidex.find.model.SearchFindResultItem
import com.ss.android.evvidex.find.model.SearchFindResultModel
import com.ss.android.evvidex.find.model.SearchHotFocusableEvent
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.model.SearchResultPagerAdapter
import com.ss.android.evvidex.find.view.SearchRecommendView
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * pageName reports mCurrentPageName, so the same fragment reports "page_hot_search" or
 * "page_search" depending on which state is showing.
 */
@PageName(value = "page_search")
class SearchFragment : BackHandledFragment(), WeakHandler.IHandler, CoroutineScope by MainScope() {

    /**
     * Messages sent here come back to handleMsg() on the main thread after the current callback
     * returns. View switches queued by search() therefore run in the order they were sent.
     */
    private val mHandler = WeakHandler(Looper.getMainLooper(), this)
    private lateinit var mSearchEditText: EditText
    private lateinit var mTabLayout: TabLayoutView
    private lateinit var mSearchBackIv: ImageView
    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: SearchResultPagerAdapter
    private var mInputManager: InputMethodManager? = null
    /**
     * Created in onViewCreated(); onResume() and onPause() dereference it with !!, so they rely on
     * onViewCreated() having run first.
     */
    var searchFragmentLogHelper: SearchFragmentLogHelper? = null
    /**
     * search() sets it to one of the SEARCH_RESULT_FROM constants, and handleMsg() passes it to
     * the log helper when the result view is first shown.
     */
    private var mSearchResultFrom = ""  //确定进入search detail page（page_search）后的来源
    /**
     * Last key handed to a result tab. afterTextChanged() compares the input with it to pick the
     * button label, and changePage() compares with it to decide whether needShowBanner is set
     * again.
     */
    private var mSearchKey: String? = null
    internal lateinit var mRecommendView: SearchRecommendView
    private lateinit var mSearchResultView: View
    private lateinit var mSearchLayout: ConstraintLayout
    private lateinit var tvBtnSearchCancel: TextView
    override val pageName: String
        get() = mCurrentPageName

    /**
     * Switched to "page_search" in handleMsg() and back in onBackPressed(); onPause() logs the
     * stay under whichever value is current.
     */
    private var mCurrentPageName = "page_hot_search"
    /**
     * Set back to true by changePage() whenever the new key differs from mSearchKey.
     */
    var needShowBanner = true

    private var mViewAnimIn: Animation? = null
    private var mViewAnimOut: Animation? = null

    override fun getLayoutResId(): Int = R.layout.fragment_search

    /**
     * When true, the next onPause() skips its stay-page log once and clears the flag.
     */
    var mNeedSkipParentStayPage = false
    /**
     * Start time of the current hot-search stay interval, reset on resume, on returning from
     * results and after each logged end.
     */
    private var enterPageHotSearchTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The input manager comes from the application instance rather than the activity, so it is
        // available before the view exists.
        mInputManager = EvviDexApplication.instance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mViewAnimIn = AnimationUtils.loadAnimation(activity, R.anim.in_stop_top_alpha_scale)
        mViewAnimOut = AnimationUtils.loadAnimation(activity, R.anim.out_stop_top_alpha_scale)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            initView(it)
        }
        // Paired with the unregister in onDestroyView(), so onEventMainThread() only receives
        // events while the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        searchFragmentLogHelper!!.onResume()
        pageSearchHotStayPageStart()
    }

    override fun onPause() {
        super.onPause()
        searchFragmentLogHelper!!.onPause()
        // A set skip flag suppresses exactly one stay-page log.
        if (!mNeedSkipParentStayPage) {
            StayPageLogHelper.stayPage(mStartTime,
                    System.currentTimeMillis() - mStartTime,
                    mCurrentPageName, mReferer)
        } else {
            mNeedSkipParentStayPage = false
        }

    }

    private fun initView(view: View) {
        this.setLoadView(view.findViewById(R.id.loading_view))
        tvBtnSearchCancel = view.findViewById(R.id.tv_search_cancel)
        mSearchLayout = view.findViewById(R.id.search_header)
        mSearchBackIv = view.findViewById(R.id.search_back)
        mSearchEditText = view.findViewById(R.id.search_input_view)
        // The input starts focused so the user can type straight away.
        mSearchEditText.requestFocus()
        listenSearchTextChanged()
        mRecommendView = view.findViewById(R.id.search_recommend_view) //推荐搜索列表
        mSearchResultView = view.findViewById(R.id.search_result_view) //搜索结框
        mTabLayout = view.findViewById(R.id.search_tablayout)
        mViewPager = view.findViewById(R.id.search_viewpager)
        // Keeps one page on each side of the current tab alive.
        mViewPager.offscreenPageLimit = 1
    }

    private fun listenSearchTextChanged() {
        mSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The button says "search" only when the text is non-empty and differs from the
                // last searched key. After searching "cat", the text "cat" shows cancel, while
                // "cats" shows search. Empty text always shows cancel.
                if (s?.isEmpty() == false && s.toString() != mSearchKey) {
                    tvBtnSearchCancel.setText(R.string.text_search)
                } else {
                    tvBtnSearchCancel.setText(R.string.text_cancel)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tag and event clicks both open the item's linkUrl through BridgeUtil and pass the
        // current page name as the source.
        mRecommendView.tagClickAction = object : Action1<SearchFindResultItem> {
            override fun action(t: SearchFindResultItem) {
                BridgeUtil.jumpByUrl(this@SearchFragment.context, this@SearchFragment, t.linkUrl, pageName)
            }
        }
        mRecommendView.eventClickAction = object : Action1<SearchFindResultItem> {
            override fun action(t: SearchFindResultItem) {
                BridgeUtil.jumpByUrl(this@SearchFragment.context, this@SearchFragment, t.linkUrl, pageName)
            }
        }
        mRecommendView.attach(this.activity, this, this, this.pageName, this.pageRefer, mHandler)


        // Hides the keyboard before back handling so it does not stay open over the next screen.
        mSearchBackIv.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                activity?.currentFocus?.windowToken?.let {
                    mInputManager?.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                activity?.onBackPressed()
            }
        })

        tvBtnSearchCancel.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                // The visible label decides the action, so the label is the button's state. A
                // label matching neither string resource does nothing.
                val text = tvBtnSearchCancel.text.toString()
                if (text == tvBtnSearchCancel.getContext().resources.getString(R.string.text_cancel)) {
                    activity?.currentFocus?.windowToken?.let {
                        mInputManager?.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    activity?.onBackPressed()
                } else if (text == tvBtnSearchCancel.getContext().resources.getString(R.string.text_search)) {
                    search(SEARCH_RESULT_FROM_INPUT)
                }
            }
        })

        // The default words become the hint. changePage() also uses them as the key when the input
        // is empty.
        if (AppSettingManager.searchDefaultWords.isNotEmpty()) {
            mSearchEditText.setHint(AppSettingManager.searchDefaultWords)
        }
        // A tap queues FOCUSABLE_TRUE, which makes the input focusable again after search() turned
        // that off.
        mSearchEditText.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE)
            }
        })

        mSearchEditText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acts only on ACTION_UP, so one press runs one search, and it consumes that
                // event. Down events and all other keys return false.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 84) {
                    if (event != null && event.action == KeyEvent.ACTION_UP) {
                        search(SEARCH_RESULT_FROM_INPUT)
                        return true
                    }
                }
                return false
            }

        })

        // The log helper reads the adapter through IPrimaryAction, so the adapter must exist
        // before the helper is built.
        mPagerAdapter = SearchResultPagerAdapter(childFragmentManager, this)
        searchFragmentLogHelper = SearchFragmentLogHelper(mPagerAdapter as IPrimaryAction)
        mViewPager.addOnPageChangeListener(mOnPageChangeListener)
        mViewPager.adapter = mPagerAdapter
        // The tab layout is bound to the pager before the tab list is filled. Titles are then set
        // with index 0 selected.
        mTabLayout.setupWithViewPager(mViewPager)
        val tabs = MainConsts.initTagList()
        mPagerAdapter.setTabList(tabs)
        mTabLayout.setTabTextColor(R.color.sezhi_10, R.color.sezhi_7)
        mTabLayout.setTabTextSize(14f, 16f)
        mTabLayout.setTitleList(tabs, 0);
        mTabLayout.setTabSelectedListener()

        // A non-blank history tap marks the source "history_query", which changePage() keeps
        // rather than overwriting with "user_query". The stored key is turned back into display
        // text before searching. The stay interval then closes under "tab_search_history" with
        // mReferer as the source.
        mRecommendView.historyClickAction = object : Action1<String> {
            override fun action(it: String) {
                if (!it.isNullOrBlank()) {
                    SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "history_query"
                }
                mSearchEditText.setText(SearchHistoryDbManager.keyToText(it))
                tvBtnSearchCancel.setText(R.string.text_search)
                search(SEARCH_RESULT_FROM_HISTORY)
                pageSearchHotStayPageEnd(SEARCH_RESULT_FROM_HISTORY, mReferer)
            }
        }
        mRecommendView.historyClearAction = object : Action0 {
            override fun action() {
                clearHistory()
            }
        }
    }

    /**
     * When the result view is hidden, this is the first search and it shows the result view;
     * otherwise it re-searches in the current tab. FOCUSABLE_FALSE is queued after changePage()'s
     * message, so it is handled after the view switch.
     */
    private fun search(from: String) {
        mSearchResultFrom = from
        if (mSearchResultView.visibility == View.VISIBLE) {
            changePage(mViewPager.currentItem, false)
        } else {
            changePage(mViewPager.currentItem, true)
        }
        mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE)
        // The text is read after changePage(), so an empty input logs the default words that were
        // filled in.
        LogFacade.searchAction(AccountManager.userId, mSearchEditText.getText().toString())
    }


    private val mOnPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Selecting a tab re-runs changePage() so the newly shown tab gets the current key.
        override fun onPageSelected(position: Int) {
            changePage(position, false)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // Only the start of a drag is flagged here; the log helper handles clearing it.
                searchFragmentLogHelper?.isDragging = true
            }
        }
    }

    override fun firstLoad() {
        // The first page loads on the IO dispatcher, off the main thread.
        launch(Dispatchers.IO) {
            loadFirstPage()
        }
    }

    /**
     * Turns the callback-based agent call into a suspend call. closeProtoBuffer chooses the JSON
     * request or the protobuf one with an ExplodeResponseV2 parser. The handler gets the
     * continuation and must resume it exactly once; otherwise the caller stays suspended. An empty
     * lastId asks for the first page.
     */
    internal suspend fun getFindData(lastId: String = ""): SearchFindResultModel? {
        return suspendCoroutine<SearchFindResultModel?> {
            if (AppSettingManager.closeProtoBuffer) {
                SearchHttpAgent.getSearchFindData(lastId, GetFindDataHandler(it, this, lastId))
            } else {
                val parser = Search.ExplodeResponseV2.parser()
                SearchHttpAgent.getSearchFindDataByProtoBuffer(lastId, SearchFindDataHandler(it, parser, this, lastId))
            }
        }
    }

    /**
     * History writes and the following refresh run on the IO dispatcher.
     */
    private fun addHistory(text: String) {
        launch(Dispatchers.IO) {
            saveHistoryAndRefresh(text)
        }
    }

    /**
     * Triggered by the recommend view's clear action; clearing runs off the main thread.
     */
    internal fun clearHistory() {
        launch(Dispatchers.IO) {
            clearHistoryAndRefresh()
        }
    }

    /**
     * Logs a "more" click for the tab type, then switches to the tab of that type. "event" instead
     * opens the contest list and returns without changing tabs.
     */
    fun changePageFromChild(type: String) {
        when(type) {
            "course " -> SearchLogHelper.clickSearchBtn("search_courses_more","",-1)
            "video" -> SearchLogHelper.clickSearchBtn("search_videos_more","",-1)
            "image" -> SearchLogHelper.clickSearchBtn("search_images_more","",-1)
            "event" -> {
                SearchLogHelper.clickSearchBtn("search_events_more","",-1)
                activity?.let {
                    IntentUtils.openPhotographyContestList(it, pageName)
                }
                return
            }
            "user" ->SearchLogHelper.clickSearchBtn("search_users_more","",-1)
            "tag" -> SearchLogHelper.clickSearchBtn("search_circles_more","",-1)
        }
        var position = 0
        var tabIndex = -1
        // The labelled run lets return@out leave the forEach at the first match, so position holds
        // that tab's index. With tabs [all, video, image] and type "image", tabIndex becomes 2.
        run out@ {
            mPagerAdapter.getTabList().forEach {
                if (it.type == type) {
                    tabIndex = position
                    return@out
                }
                position++
            }
        }
        // An unmatched type falls back to the first tab.
        if (tabIndex < 0) {
            tabIndex = 0
        }
        // Jumps without scrolling. A change of position fires onPageSelected(), which runs
        // changePage() for the new tab.
        mViewPager.setCurrentItem(tabIndex, false)
    }

    /**
     * @param position index of tab
     */
    private fun changePage(position: Int, isEnterSearchDetailFirst: Boolean) {
        // Returns early when both the input and the default words are empty. Otherwise the source
        // becomes "user_query" unless a history tap set it. With an empty input and default words
        // "sunset", the key and the input both become "sunset" and the source becomes
        // "recommend_query". Typing exactly the default words also counts as "recommend_query".
        var searchKey = mSearchEditText.text.toString()
        if (TextUtils.isEmpty(searchKey) && AppSettingManager.searchDefaultWords.isEmpty()) {
            return
        } else {
            if (SearchLogHelper.sharedSearchLogInfo.searchResultFrom != "history_query") {
                SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "user_query"
            }
        }
        if (TextUtils.isEmpty(searchKey) && AppSettingManager.searchDefaultWords.isNotEmpty()) {
            searchKey = AppSettingManager.searchDefaultWords
            mSearchEditText.setText(searchKey, TextView.BufferType.NORMAL)
        }
        if (searchKey == AppSettingManager.searchDefaultWords) {
            SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "recommend_query"
        }
        // The first search queues the full view switch; later searches only re-activate the log
        // helper.
        if (isEnterSearchDetailFirst) {
            mHandler.sendEmptyMessage(MSG_WHAT_SHOW_SEARCH_VIEW)
        } else {
            mHandler.sendEmptyMessage(MSG_WHAT_CHANGE_SEARCH_VEW)
        }
        // When the adapter has no fragment at this position, no key is applied and no history is
        // saved, although the view message is already queued.
        val fragment = mPagerAdapter.getFragment(position)
        if (fragment != null) {
            if (searchKey != mSearchKey) {
                needShowBanner = true
            }
            mSearchKey = searchKey
            tvBtnSearchCancel.setText(R.string.text_cancel)
            // Each result fragment type has its own setter; a fragment of any other type gets no
            // key.
            when (fragment) {
                is SearchAllFragment -> fragment.setmSearchKey(searchKey)
                is SearchImageListFragment -> fragment.setSearchKey(searchKey)
                is SearchUserListFragment -> fragment.setmSearchKey(searchKey)
                is SearchTagListFragment -> fragment.setmSearchKey(searchKey)
                is SearchEventsFragment -> fragment.setSearchKey(searchKey)
                is SearchVideoListFragment -> fragment.setSearchKey(searchKey)
                is SearchCourseListFragment -> fragment.setmSearchKey(searchKey)
            }

            mInputManager?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Whitespace-only keys such as "  " pass the early return but are not saved to
            // history.
            if (searchKey.trim().isNotEmpty()) {
                addHistory(searchKey)
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The root view's visibility follows menu visibility, so a hidden fragment also hides its
        // views.
        if (view != null) {
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * SHOW_SEARCH_VIEW swaps the views and closes the hot-search stay interval only on the first
     * transition. It always shows the back icon, activates logging with the stored source and
     * resets to the first tab.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == MSG_WHAT_SHOW_SEARCH_VIEW) {
            if (mSearchResultView.visibility != View.VISIBLE) {
                mRecommendView.setVisible(false)
                mSearchResultView.visibility = View.VISIBLE
                mSearchResultView.startAnimation(mViewAnimIn)
                pageSearchHotStayPageEnd()
            }
            tvBtnSearchCancel.visibility = View.GONE
            mSearchBackIv.visibility = View.VISIBLE
            searchFragmentLogHelper!!.active(mSearchResultFrom)
            mCurrentPageName = "page_search"
            mViewPager.setCurrentItem(0, false) //切换到全部，但是不滑动显示（视觉上直接切换到全部）
        } else if (msg.what == MSG_WHAT_CHANGE_SEARCH_VEW) {
            searchFragmentLogHelper!!.active("")
        } else if (msg.what == MSG_WHAT_FOCUSABLE_TRUE) {
            if (!mSearchEditText!!.isFocused) {
                mSearchEditText!!.setFocusable(true)
                mSearchEditText!!.setFocusableInTouchMode(true)
                mSearchEditText!!.requestFocus()
                mInputManager!!.showSoftInput(mSearchEditText, 0)
            }
        } else if (msg.what == MSG_WHAT_FOCUSABLE_FALSE) {
            // Making the input unfocusable stops it from taking focus again until a tap queues
            // FOCUSABLE_TRUE.
            mSearchEditText!!.setFocusable(false)
            mSearchEditText!!.setFocusableInTouchMode(false)
            mSearchEditText!!.clearFocus()
            mInputManager!!.hideSoftInputFromWindow(mSearchEditText!!.windowToken, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched from this scope, including history writes and the first
        // load.
        cancel()//协程

    }

    /**
     * While results are visible, back returns to the recommend state and reports the press as
     * handled. Clearing the text also resets the button label to cancel through
     * afterTextChanged(). Otherwise the hot-search stay is logged and false lets the host handle
     * back.
     */
    override fun onBackPressed(): Boolean {
        if (mSearchResultView.visibility == View.VISIBLE) {
            mSearchResultView.visibility = View.INVISIBLE
            mRecommendView.setVisible(true)
            tvBtnSearchCancel.visibility = View.VISIBLE
            mSearchBackIv.visibility = View.GONE
            mSearchEditText.setText("")
            searchFragmentLogHelper?.deactive()
            mCurrentPageName = "page_hot_search"
            // The recommend state now reports "page_search" as its referer.
            updateRefer("page_search")
            pageSearchHotStayPageStart()
            return true
        }
        pageSearchHotStayPageEnd()
        return false
    }

    /**
     * Delivered by EventBus on the main thread. Only non-focusable events act; focusable ones are
     * ignored.
     */
    fun onEventMainThread(event: SearchHotFocusableEvent) {
        if (!event.isFocusable) {
            mSearchEditText?.let {
                it.isFocusable = false
                it.isFocusableInTouchMode = false
                it.clearFocus()
                mInputManager!!.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    private fun pageSearchHotStayPageStart() {
        enterPageHotSearchTime = System.currentTimeMillis()
    }

    /**
     * Logs the interval from enterPageHotSearchTime to now, then restarts it so the next log does
     * not count the same time twice. An empty enterFrom means mReferer is reported.
     */
    private fun pageSearchHotStayPageEnd(currentPage: String = "page_hot_search", enterFrom: String = "") {
        StayPageLogHelper.stayPage(enterPageHotSearchTime,
                System.currentTimeMillis() - enterPageHotSearchTime,
                currentPage, if (enterFrom == "") mReferer else enterFrom)
        pageSearchHotStayPageStart()
    }

    companion object {

        /**
         * The input source uses the same string as the hot-search page name.
         */
        private const val SEARCH_RESULT_FROM_INPUT = "page_hot_search"
        private const val SEARCH_RESULT_FROM_HISTORY = "tab_search_history"
        /**
         * Message codes are distinct and are read only by handleMsg(). MSG_WHAT_FOCUSABLE_FALSE is
         * public and not const.
         */
        private const val MSG_WHAT_SHOW_SEARCH_VIEW = 1003
        private const val MSG_WHAT_CHANGE_SEARCH_VEW = 1004
        private const val MSG_WHAT_FOCUSABLE_TRUE = 1005
        val MSG_WHAT_FOCUSABLE_FALSE = 1006

        @JvmStatic
        fun make(pageRefer: PageRefer): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putString("referer", pageRefer.pageRefer)
            fragment.arguments = bundle
            return fragment
        }
    }
}
