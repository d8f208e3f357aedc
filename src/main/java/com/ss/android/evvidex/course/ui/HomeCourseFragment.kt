/*
 * Shows the course list either as the course home page or as the course search page, depending on
 * the mode string passed to newInstance. The fragment's own HomeCourseViewModel holds the data as
 * LiveData. The fragment observes it to fill the views and to inflate the continue-learning,
 * banner and recommend cards from their ViewStubs the first time they are needed. Filter tabs open
 * popup windows whose picks go back into the view model, and the selected values then update the
 * tab labels. In search mode, startSearch posts the key and showingSearchResult, which switches
 * between the recommendation view and the result list; back press switches back. The ViewStub
 * fields are set in onViewCreated, so the inflate methods must only run after it.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.db.CourseSearchHistoryDbManager
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.cycleview.TCBannerView
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.adapter.HomeCoursePagerAdapter
import com.ss.android.evvidex.course.adapter.HomeRecommendCourseInfoPagerAdapter
import com.ss.android.evvidex.course.adapter.HomeRecommendCoursePagerAdapter
import com.ss.android.evvidex.course.model.FilterOption
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout
import com.ss.android.evvidex.mine.controller.UserPaidCourseActivity
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.util.action.Action2

/**
 * Also receives resume and pause calls from the main activity through IMainActivityFragment and
 * uses them to log how long the page was viewed.
 */
class HomeCourseFragment : BaseHomeFragment(), View.OnClickListener, IMainActivityFragment, WeakHandler.IHandler {
    companion object {
        /**
         * Read by mNeedFakeStatusBatHeight, which defaults to true when this key is absent.
         * newInstance never puts this key, so fragments built there always add the status bar
         * height.
         */
        const val KEY_NEED_FAKE_STATUS_BAR_HEIGHT = "need_fake_status_bar_height"

        const val FRAGMENT_TYPE_HOME = "fragment_type_home"
        const val FRAGMENT_TYPE_SEARCH_RESULT = "fragment_type_search_result"

        /**
         * The type is stored under "home_course_type". isFragmentHome compares it exactly with
         * FRAGMENT_TYPE_HOME, so any other string, including FRAGMENT_TYPE_SEARCH_RESULT, gives
         * search mode.
         */
        fun newInstance(type: String): HomeCourseFragment {
            return HomeCourseFragment().apply {
                arguments = Bundle().apply {
                    putString("home_course_type", type)
                }
            }
        }

        /**
         * These four values are the keys passed to showFilterWindow, which declares the 0..3
         * range, and to updateFilterUiOnSelectedOrDismiss.
         */
        private const val POPUP_WINDOW_TYPE_DIFFICULTY = 0
        internal const val POPUP_WINDOW_TYPE_TOPIC = 1
        private const val POPUP_WINDOW_TYPE_PRICE = 2
        private const val POPUP_WINDOW_TYPE_ORDER = 3
    }

    /**
     * Scoped to this fragment's own viewModelStore, so each instance of this fragment gets its own
     * view model, which is kept across configuration changes of this fragment.
     */
    internal val mViewModel by lazy {
        ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory())[HomeCourseViewModel::class.java]
    }

    /**
     * Four list pages with indexes 0 to 3, each told the current mode. They are handed to
     * HomeCoursePagerAdapter together with mViewModel.mCoursePagerTabs.
     */
    private val mCoursePagerFragments by lazy {
        return@lazy listOf(
                CourseItemListFragment.newInstance(0, mHomeCourseType),
                CourseItemListFragment.newInstance(1, mHomeCourseType),
                CourseItemListFragment.newInstance(2, mHomeCourseType),
                CourseItemListFragment.newInstance(3, mHomeCourseType)
        )
    }

    private val mRecommendCourseInfoFragments by lazy {
        createRecommendCourseInfoFragments()
    }
    /**
     * Built with childFragmentManager, so the info pages are nested under this fragment's
     * lifecycle.
     */
    private val mRecommendCourseInfoPagerAdapter by lazy {
        HomeRecommendCourseInfoPagerAdapter(mRecommendCourseInfoFragments, childFragmentManager)
    }
    private val mRecommendCoursePagerFragments by lazy {
        createRecommendCoursePagerFragments()
    }
    /**
     * Three pages paired with three fixed tab titles. The count of 3 in
     * createRecommendCoursePagerFragments has to stay in step with this title list.
     */
    private val mRecommendCoursePagerAdapter by lazy {
        HomeRecommendCoursePagerAdapter(mRecommendCoursePagerFragments, listOf("新手入门", "进阶课", "高阶课"), childFragmentManager)
    }

    /**
     * The bind delegates give nullable views, so every use goes through a safe call.
     */
    private val mFakeToolbar: View? by bind(R.id.fake_collapsing_toolbar)
    private val mAppBarLayout: AppBarLayout? by bind(R.id.home_course_app_bar)
    private val mAnchor: View? by bind(R.id.home_course_tab_filter_layout)
    private val mCoursePager: ViewPager? by bind(R.id.home_course_pager)
    private val mCoordinatorView: View? by bind(R.id.course_search_cl_coordinator)

    // 搜索转发模块
    private val mSearchFakeGroup: View? by bind(R.id.home_course_toolbar)
    private val mSearchTextView: TextView? by bind(R.id.home_course_search)
    private val mSearchFakeGroupContainer: View? by bind(R.id.home_course_cl_fake_search_container)
    // 搜索结果模块
    private val mSearchEditGroup: View? by bind(R.id.course_search_ll_search_group)
    private val mSearchEditView: EditText? by bind(R.id.course_search_et_search_input)
    private val mBackIconView: View? by bind(R.id.course_search_iv_back_icon)
    private val mGoSearchTextView: TextView? by bind(R.id.course_search_tv_go_search)

    // 搜索推荐
    internal val mWordRecommendView: CourseSearchRecommendView? by bind(R.id.course_search_v_word_recommend_view)

    private val mCoursePagerAdapter: HomeCoursePagerAdapter by lazy {
        HomeCoursePagerAdapter(mCoursePagerFragments, mViewModel.mCoursePagerTabs, childFragmentManager)
    }

    override fun getLayoutResId() = R.layout.fragment_home_course

    /**
     * Read lazily from the arguments; a missing bundle or a missing key both count as true.
     */
    private val mNeedFakeStatusBatHeight: Boolean by lazy {
        arguments?.getBoolean(KEY_NEED_FAKE_STATUS_BAR_HEIGHT, true) ?: true
    }

    /**
     * 持续学习
     */
    private lateinit var mContinueLearningViewStub: ViewStub
    /**
     * These card views are readable from outside but only set here. They stay null until
     * inflaterContinueLearningCard runs, and that null check is what stops a second inflation.
     */
    var mContinueLearningCard: CardView? = null
        private set
    var mContinueLearningTips: TextView? = null // 最近学习课程名
        private set
    var mContinueLearning: TextView? = null // 继续学习按钮
        private set

    /**
     * 轮转图
     */
    private lateinit var mBannerViewStub: ViewStub
    /**
     * Null until inflateBanner runs; the lifecycle methods call the banner through safe calls, so
     * they work before inflation too.
     */
    var mBannerLayout: View? = null
        private set
    private var mBannerTitle: TextView? = null
    var mBannerView: TCBannerView? = null
        private set

    /**
     * 推荐课程
     */
    private lateinit var mRecommendCourseViewStub: ViewStub
    var mRecommendCourseLayout: View? = null
        private set
    private var mRecommendInfoPager: ViewPager? = null

    private var mIfFeelGoodTaskExed = false
    /**
     * A WeakHandler bound to the main looper, with this fragment as its IHandler.
     */
    private val mHandler = WeakHandler(Looper.getMainLooper(), this)

    // views
    private val mDifficultyPopupWindow: CommonCourseFilterPopupWindow by lazy {
        createDifficultyPopupWindow(this)
    }
    private val mTopicPopupWindow: CourseTopicFilterPopupWindow by lazy {
        TopicPopupWindowCreator(this).invoke()
    }
    private val mPricePopupWindow: CommonCourseFilterPopupWindow by lazy {
        createPricePopupWindow(this)
    }
    private val mOrderPopupWindow: CommonCourseFilterPopupWindow by lazy {
        createOrderPopupWindow(this)
    }
    private lateinit var mCourseTab: TabLayout
    private lateinit var mFilterDifficulty: TextView
    private lateinit var mFilterTopic: TextView
    private lateinit var mFilterPrice: TextView
    private lateinit var mFilterOrder: TextView

    /**
     * Set at construction and refreshed in onResume and onMainActivityResume. onMainActivityPause
     * measures the stay from this value.
     */
    private var resumeTimestamp = System.currentTimeMillis()

    /**
     * Home mode always reports one page name. Search mode reports the result page or the search
     * page, depending on showingSearchResult.
     */
    override val pageName: String get() {
        return if (isFragmentHome()) {
            "page_course"
        } else {
            // 是否正在展示搜索结果
            if (mViewModel.showingSearchResult.value == true)
                "page_course_search_result"
            else
                "page_course_search"
        }
    }

    // 首页取主页面传入的来源；搜索结果页的来源为搜索页
    override val pageRefer: String get() {
        // In home mode this is the source last passed to onMainActivityResume; it is an empty
        // string until then.
        return if (isFragmentHome()) {
            mEnterFromByMainActivity
        } else if (mViewModel.showingSearchResult.value == true) {
            "page_course_search"

        } else {
            super.pageRefer
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * onViewCreated fetches the header and sets headerFetchBeforeResume, so the first resume after
     * creation skips a second fetch. onPause clears the flag, so each later resume refetches in
     * home mode.
     */
    override fun onResume() {
        super.onResume()
        resumeTimestamp = System.currentTimeMillis()
        mBannerView?.resumeScroll()
        if (!mViewModel.headerFetchBeforeResume && isFragmentHome()) {
            mViewModel.fetchHeaderData(this, true)
        }

    }

    override fun onPause() {
        super.onPause()
        mViewModel.headerFetchBeforeResume = false
        mBannerView?.pauseScroll()
    }

    /**
     * Pauses or resumes banner auto-scroll when the fragment becomes hidden or visible inside a
     * pager, which onPause and onResume do not cover.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mBannerView?.resumeScroll()
        } else {
            mBannerView?.pauseScroll()
        }
    }

    /**
     * Sets up the views for the mode, then registers the observers.
     */
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        if (isFragmentHome()) {
            initFragmentHome(view)
        } else {
            initFragmentSearch(view)
        }

        observeData()
    }

    // 专属课程首页
    private fun initFragmentHome(view: View) {
        // 搜索模块
        mSearchTextView?.let { searchTextView ->
            val searchTips = SharedPrefHelper.getInstance().getSp("tc_course_pre")
                .getString("search_tips", "")

            // A blank saved tip leaves the layout's default text; the searchTips observer below
            // can replace it later.
            if (!searchTips.isNullOrBlank()) {
                searchTextView.text = searchTips
            }
            searchTextView.noDoubleClick {
                // Opens the search screen and passes the current pageName as its source.
                val intent = CourseSearchActivity.makeIntent(pageName)
                startActivity(intent)
            }
        }
        mViewModel.searchTips.observe(viewLifecycleOwner, Observer { tips ->
            if (!tips?.tips.isNullOrBlank()) {
                mSearchTextView?.text = tips!!.tips
            }
        })

        // 顶部高度适配：状态栏高度 + 75dp
        mFakeToolbar?.let {
            // Example: a 24 px status bar plus 75 dp at density 2.0 (150 px) gives a 174 px
            // toolbar.
            val topHeight = 75.dp.toInt() + ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
            it.layoutParams.height = topHeight
        }
    }

    private fun initFragmentSearch(view: View) {
        mFakeToolbar?.let {
            // Search mode uses a fixed 80 dp and adds no status bar height.
            val topHeight = 80.dp.toInt()
            it.layoutParams.height = topHeight
        }

        mSearchFakeGroup?.setVisible(false)
        mSearchFakeGroupContainer?.setVisible(false)
        mSearchEditGroup?.setVisible(true)
        mBackIconView?.let {
            // Hidden at first; updateShowingResultState shows it only while results are displayed.
            it.setVisible(false)
            it.noDoubleClick {
                activity?.onBackPressed()
            }
        }

        mViewModel.searchTips.observe(viewLifecycleOwner, Observer { tips ->
            if (!tips?.tips.isNullOrBlank()) {
                mSearchEditView?.hint = tips!!.tips
            }
        })
        // Starts as a cancel button. A tap searches when the box has text and otherwise goes back.
        mGoSearchTextView?.let {
            it.setVisible(true)
            it.text = getResourceString(R.string.cancel)
            it.noDoubleClick {
                val curText = mSearchEditView?.text
                if (!curText.isNullOrBlank()) {
                    // 搜索文案不为空，来自用户输入
                    SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "user_query"
                    startSearch()
                } else {
                    activity?.onBackPressed()
                }
            }
        }
        mSearchEditView?.let { mSearchEditView ->
            mSearchEditView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The label reads search only for non-blank text that differs from the current
                    // searchKey, so retyping the word already searched keeps the cancel label.
                    if (!s.isNullOrBlank() && s.toString() != mViewModel.searchKey.value) {
                        mGoSearchTextView?.text = getResourceString(R.string.tc_search)
                    } else {
                        mGoSearchTextView?.text = getResourceString(R.string.tc_cancel)
                    }
                }

            })

            mSearchEditView.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // Reacts only on ACTION_UP, so one key press starts one search; other keys and
                    // the ACTION_DOWN event return false and are passed on.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            // With an empty box the hint is copied in and logged as a recommended
                            // query. If the hint is empty too, startSearch reads a blank key and
                            // does nothing.
                            if (mSearchEditView.text.isNullOrBlank()) {
                                if (!mSearchEditView.hint.isNullOrBlank()) {
                                    mSearchEditView.setText(mSearchEditView.hint ?: "")
                                    SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "recommend_query"
                                } else {
                                    SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "user_query"
                                }
                            } else {
                                SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "user_query"
                            }
                            startSearch()
                            return true
                        }
                    }
                    return false
                }
            })

            // 延迟弹出键盘
            mSearchEditView.postDelayed({
                // Runs 200 ms after setup. If the activity is gone, imm is null and no keyboard is
                // shown.
                mSearchEditView.requestFocus()
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(mSearchEditView, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }

        mWordRecommendView?.let { recommendView ->
            recommendView.initView(this)
            recommendView.setVisible(true)
            // The initial history is read from the database right here on the calling thread.
            recommendView.updateHistoryView(CourseSearchHistoryDbManager.getAllHistory())
            recommendView.tagClickAction = object : Action2<View, String> {
                override fun action(view: View, key: String) {
                    mSearchEditView?.let {
                        // Puts the tapped tag into the box and moves the cursor to its end before
                        // searching with it.
                        it.setText(key)
                        if (it.text.isNotEmpty()) {
                            it.setSelection(it.text.length)
                        }
                    }
                    SearchLogHelper.sharedSearchLogInfo.searchResultFrom = "history_query"
                    startSearch()
                }

            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var statusBarHeight = 0
        if (mNeedFakeStatusBatHeight) {
            // Only used when the flag is true; otherwise statusBarHeight stays 0 and the toolbar
            // keeps 44 dp.
            statusBarHeight = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
        }

        mSearchFakeGroup?.let {
            // Example: 44 dp at density 2.0 (88 px) plus a 24 px status bar gives 112 px, and the
            // same 24 px is added to the top padding so the content sits below the status bar.
            it.layoutParams.height = statusBarHeight + 44.dp.toInt()
            it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
        }

        view.findViewById<TextView>(R.id.home_course_learned).setOnClickListener(this)

        mCourseTab = view.findViewById(R.id.home_course_all_tab)
        mCoursePager?.let {
            // A limit of 3 plus the current page keeps all four list pages alive.
            it.offscreenPageLimit = 3
            it.addOnPageChangeListener(mViewModel.mCoursePageChangeListener)
            it.adapter = mCoursePagerAdapter
        }
        // The tab titles come from the pager adapter.
        mCourseTab.setupWithViewPager(mCoursePager)

        // These stubs must be assigned before any of the inflate methods run.
        mContinueLearningViewStub = view.findViewById(R.id.home_course_continue_learning_card)
        mRecommendCourseViewStub = view.findViewById(R.id.home_recommend_course_view_stub)
        mBannerViewStub = view.findViewById(R.id.home_course_banner_view_stub)

        view.findViewById<FrameLayout>(R.id.home_course_filter_difficulty)
                .setOnClickListener(this)
        mFilterDifficulty = view.findViewById(R.id.home_course_filter_difficulty_text)

        view.findViewById<FrameLayout>(R.id.home_course_filter_topic)
                .setOnClickListener(this)
        mFilterTopic = view.findViewById(R.id.home_course_filter_topic_text)

        view.findViewById<FrameLayout>(R.id.home_course_filter_price)
                .setOnClickListener(this)
        mFilterPrice = view.findViewById(R.id.home_course_filter_price_text)

        view.findViewById<FrameLayout>(R.id.home_course_filter_order)
                .setOnClickListener(this)
        mFilterOrder = view.findViewById(R.id.home_course_filter_order_text)

        observeData()

        // Marks that the header has already been fetched, so the onResume that follows skips its
        // fetch.
        mViewModel.fetchHeaderData(this)
        mViewModel.headerFetchBeforeResume = true
    }

    /**
     * Home mode observes the header cards, search mode observes the result-state switch, and both
     * modes observe the four filters.
     */
    private fun observeData() {
        if (isFragmentHome()) {
            mViewModel.mContinueLearningCourse.observe(viewLifecycleOwner, ContinueLearningObserver(this))
            // The info pager follows the tab chosen in the view model. A null position would throw
            // here.
            mViewModel.mCurrentRecommendCourseTab.observe(viewLifecycleOwner, Observer { position ->
                mRecommendInfoPager?.setCurrentItem(position!!)
            })
            // Inflates the card on the first non-empty list. Before that the layout is null, so an
            // empty list changes nothing.
            mViewModel.mRecommendCourses.observe(viewLifecycleOwner, Observer { courses ->
                if (!courses.isNullOrEmpty()) {
                    inflateRecommendCourse()
                }
                mRecommendCourseLayout?.visibility = if (courses != null && courses.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            })
            mViewModel.mBanners.observe(viewLifecycleOwner, BannerListObserver(this))
        } else {
            mViewModel.showingSearchResult.observe(viewLifecycleOwner, Observer<Boolean> { showing ->
                updateShowingResultState(showing)
            })
            // Shows the recommendation state right away, before showingSearchResult emits
            // anything.
            updateShowingResultState(false)
        }

        // 筛选项
        mViewModel.mFilterDifficulties.observe(viewLifecycleOwner, Observer { filters ->
            mDifficultyPopupWindow.filters(CourseFilterListProvider(filters))
        })
        mViewModel.mSelectedDifficulty.observe(viewLifecycleOwner, Observer { selected ->
            mDifficultyPopupWindow.selectedFilter(CourseFilterOptionProvider(selected))

            updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_DIFFICULTY, selected, emptyList())
        })

        mViewModel.mCurrentFilterTopics.observe(viewLifecycleOwner, Observer { filters ->
            Log.d("HomeCourse", "filter topics size: ${filters.size}")
            mTopicPopupWindow.topics(TopicFilterListProvider(filters))
        })
        // Topics allow more than one choice, so the label is built from the list and the option
        // argument is null.
        mViewModel.mSelectedTopics.observe(viewLifecycleOwner, Observer { selected ->
            mTopicPopupWindow.selectedTopics(TopicNameListProvider(selected))

            updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_TOPIC, null, selected)
        })

        mViewModel.mFilterPrices.observe(viewLifecycleOwner, Observer { filters ->
            mPricePopupWindow.filters(CourseFilterListProvider(filters))
        })
        mViewModel.mSelectedPrice.observe(viewLifecycleOwner, Observer { selected ->
            mPricePopupWindow.selectedFilter(CourseFilterOptionProvider(selected))

            updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_PRICE, selected, emptyList())
        })

        mViewModel.mFilterOrders.observe(viewLifecycleOwner, Observer { filters ->
            mOrderPopupWindow.filters(CourseFilterListProvider(filters))
        })
        mViewModel.mSelectedOrder.observe(viewLifecycleOwner, Observer { selected ->
            mOrderPopupWindow.selectedFilter(CourseFilterOptionProvider(selected))

            updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_ORDER, selected, emptyList())
        })

    }

    // 共享头部区域搜索状态展示
    private fun updateShowingResultState(showingResult: Boolean) {
        // The two branches are mirror images: results show the back icon, filter anchor, pager,
        // toolbar and coordinator, while recommendations show only the go-search button and the
        // word recommendation view.
        if (showingResult) {
            // 展示搜索结果
            mBackIconView?.setVisible(true)
            mGoSearchTextView?.setVisible(false)
            mAnchor?.setVisible(true)
            mCoursePager?.setVisible(true)
            mFakeToolbar?.setVisible(true)
            mWordRecommendView?.setVisible(false)
            mCoordinatorView?.setVisible(true)
        } else {
            // 展示搜索推荐
            mBackIconView?.setVisible(false)
            mGoSearchTextView?.setVisible(true)
            mAnchor?.setVisible(false)
            mCoursePager?.setVisible(false)
            mFakeToolbar?.setVisible(false)
            mWordRecommendView?.setVisible(true)
            mCoordinatorView?.setVisible(false)
        }
    }

    /**
     * Inflates only once; the null check on mContinueLearningCard blocks a second inflate of the
     * already used stub.
     */
    internal fun inflaterContinueLearningCard() {
        if (mContinueLearningCard != null) {
            return
        }
        mContinueLearningCard = mContinueLearningViewStub.inflate() as CardView
        mContinueLearningTips = mContinueLearningCard?.findViewById(R.id.last_learned_course)
        mContinueLearning = mContinueLearningCard?.findViewById(R.id.last_learned_course_continue)

        mContinueLearningCard?.findViewById<View>(R.id.last_learned_course_continue_iv_close)?.let {
            it.noDoubleClick(continueLearningCloseAction(this))
        }
    }

    /**
     * Inflates only once. The tab strip drives the course pager, whose page changes go to the view
     * model. The info pager is then moved by the mCurrentRecommendCourseTab observer, not linked
     * to the tab strip directly.
     */
    private fun inflateRecommendCourse() {
        if (mRecommendCourseLayout != null) {
            return
        }
        Log.d("HomeCourse", "inflate recommend course card")
        mRecommendCourseLayout = mRecommendCourseViewStub.inflate()
        mRecommendCourseLayout?.let { view ->
            view.findViewById<ImageView>(R.id.home_recommend_course_close)?.setOnClickListener(recommendCourseCloseListener(this))

            val tab = view.findViewById<TCSlidingTabLayout>(R.id.home_recommend_course_tab)
            val pager = view.findViewById<ViewPager>(R.id.home_recommend_course_pager).apply {
                // A limit of 2 keeps all three recommend pages alive.
                offscreenPageLimit = 2
                addOnPageChangeListener(mViewModel.mRecommendPageChangeListener)
                adapter = mRecommendCoursePagerAdapter
            }
            tab.setViewPager(pager)

            mRecommendInfoPager = view.findViewById<ViewPager>(R.id.home_recommend_course_info_pager).apply {
                offscreenPageLimit = 2
                // Passing true draws the pages in reverse order while MyPageTransformer is
                // applied.
                setPageTransformer(true, MyPageTransformer())
                adapter = mRecommendCourseInfoPagerAdapter
            }
        }
    }

    /**
     * Inflates only once; the banner title and view are looked up from the inflated layout.
     */
    internal fun inflateBanner() {
        if (mBannerLayout != null) {
            return
        }
        mBannerLayout = mBannerViewStub.inflate()
        mBannerLayout?.let { view ->
            mBannerTitle = view.findViewById(R.id.home_course_banner_tab_title)
            mBannerView = view.findViewById(R.id.home_course_banner_view)
        }
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    override fun firstLoad() {
    }

    override fun handleMsg(msg: Message?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_course_learned -> {
                // Opens the paid course list for the logged-in user only after a successful login
                // check.
                TCLoginDelegate.checkLogin(this) { success: Boolean ->
                    if (success) {
                        val intent = UserPaidCourseActivity.makeIntent(pageRefer,
                                AccountManager.instance().userId)
                        startActivity(intent)
                    }
                }
            }
            R.id.home_course_filter_difficulty -> showFilterWindow(POPUP_WINDOW_TYPE_DIFFICULTY)
            R.id.home_course_filter_topic -> showFilterWindow(POPUP_WINDOW_TYPE_TOPIC)
            R.id.home_course_filter_price -> showFilterWindow(POPUP_WINDOW_TYPE_PRICE)
            R.id.home_course_filter_order -> showFilterWindow(POPUP_WINDOW_TYPE_ORDER)
        }
    }

    /**
     * Collapses the app bar without animation so the anchor is in place before the dropdown opens.
     * A second tap closes the difficulty window; for the other three, a tap while open does
     * nothing. Opening sets the label to #222222 with an up arrow, and the dismiss listener sets
     * it back.
     */
    private fun showFilterWindow(@IntRange(from = 0, to = 3) type: Int) {
        mAppBarLayout?.setExpanded(false, false)
        when (type) {
            POPUP_WINDOW_TYPE_DIFFICULTY -> {
                if (mDifficultyPopupWindow.isShowing()) {
                    mDifficultyPopupWindow.dismiss()
                    return
                }
                mDifficultyPopupWindow.showAsDropDown(mAnchor)
                mFilterDifficulty.setTextColor(Color.parseColor("#222222"))
                mFilterDifficulty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black, 0)
            }
            POPUP_WINDOW_TYPE_TOPIC -> {
                if (mTopicPopupWindow.isShowing()) {
                    return
                }
                mTopicPopupWindow.showAsDropDown(mAnchor)
                mFilterTopic.setTextColor(Color.parseColor("#222222"))
                mFilterTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black, 0)
            }
            POPUP_WINDOW_TYPE_PRICE -> {
                if (mPricePopupWindow.isShowing()) {
                    return
                }
                mPricePopupWindow.showAsDropDown(mAnchor)
                mFilterPrice.setTextColor(Color.parseColor("#222222"))
                mFilterPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black, 0)
            }
            POPUP_WINDOW_TYPE_ORDER -> {
                if (mOrderPopupWindow.isShowing()) {
                    return
                }
                mOrderPopupWindow.showAsDropDown(mAnchor)
                mFilterOrder.setTextColor(Color.parseColor("#222222"))
                mFilterOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black, 0)
            }
        }
    }

    /**
     * Sets a tab's text, color and down arrow from the current choice. Difficulty and price treat
     * key "all" as unset, and order treats "default" as unset; an unset choice shows the
     * placeholder in #9B9B9B.
     */
    internal fun updateFilterUiOnSelectedOrDismiss(
            type: Int,
            model: FilterOption?,
            topics: List<String>
    ) {
        when (type) {
            POPUP_WINDOW_TYPE_DIFFICULTY -> {
                val text = if (model?.key == "all") {
                    "难度"
                } else {
                    // A null model also shows the placeholder, but its key is not "all", so the
                    // color used is #222222.
                    model?.title ?: "难度"
                }
                mFilterDifficulty.text = text
                if (model?.key == "all") {
                    mFilterDifficulty.setTextColor(Color.parseColor("#9B9B9B"))
                } else {
                    mFilterDifficulty.setTextColor(Color.parseColor("#222222"))
                }
                mFilterDifficulty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_grey, 0)
            }
            POPUP_WINDOW_TYPE_TOPIC -> {
                val text = if (topics.isEmpty()) {
                    "主题"
                } else {
                    // Joins the topics with "/". Example: ["A","B"] gives "A/B".
                    buildString {
                        topics.forEachIndexed { index, topic ->
                            append(topic)
                            if (index < topics.size - 1) {
                                append("/")
                            }
                        }
                    }
                }
                // Labels over five characters are cut. Example: "Alpha/Beta" (10 characters) shows
                // as "Alpha...".
                mFilterTopic.text = if (text.length > 5) "${text.subSequence(0, 5)}..." else text
                if (topics.isEmpty()) {
                    mFilterTopic.setTextColor(Color.parseColor("#9B9B9B"))
                } else {
                    mFilterTopic.setTextColor(Color.parseColor("#222222"))
                }
                mFilterTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_grey, 0)
            }
            POPUP_WINDOW_TYPE_PRICE -> {
                val text = if (model?.key == "all") {
                    "价格"
                } else {
                    model?.title ?: "价格"
                }
                mFilterPrice.text = text
                if (model?.key == "all") {
                    mFilterPrice.setTextColor(Color.parseColor("#9B9B9B"))
                } else {
                    mFilterPrice.setTextColor(Color.parseColor("#222222"))
                }
                mFilterPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_grey, 0)
            }
            POPUP_WINDOW_TYPE_ORDER -> {
                val text = if (model?.key == "default") {
                    "排序"
                } else {
                    model?.title ?: "排序"
                }
                mFilterOrder.text = text
                if (model?.key == "default") {
                    mFilterOrder.setTextColor(Color.parseColor("#9B9B9B"))
                } else {
                    mFilterOrder.setTextColor(Color.parseColor("#222222"))
                }
                mFilterOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_grey, 0)
            }
        }
    }

    /** One info page for each recommend tab: beginner, advanced and expert. */
    private fun createRecommendCourseInfoFragments() = List(3) { RecommendCourseInfoFragment.newInstance(it) }

    /**
     * Creates three pages with indexes 0 to 2, matching the three titles in
     * mRecommendCoursePagerAdapter.
     */
    private fun createRecommendCoursePagerFragments() = List(3) { HomeRecommendCourseFragment.newInstance(it) }

    /** Stores the searched word, then shows the history with it once back on the main thread. */
    private fun searchHistoryTask(fragment: HomeCourseFragment, searchKey: String) = Runnable {
        CourseSearchHistoryDbManager.saveHistory(searchKey)
        val history = CourseSearchHistoryDbManager.getAllHistory()
        // post puts the update on the UI thread. If the view is null by then, the saved history is
        // just not shown.
        fragment.mWordRecommendView?.post { fragment.mWordRecommendView?.updateHistoryView(history) }
    }

    /**
     * Starts with an empty list that the mFilterDifficulties observer fills. A pick goes to the
     * view model, and closing the window redraws the label from the current selection so the arrow
     * points down again.
     */
    private fun createDifficultyPopupWindow(fragment: HomeCourseFragment) = CommonCourseFilterPopupWindow(fragment.requireContext(),
            mutableListOf(), { mViewModel.updateSelectedDifficulty(it) }, PopupWindow.OnDismissListener {
        updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_DIFFICULTY, mViewModel.mSelectedDifficulty.value, emptyList())
    })

    /**
     * Same pattern as the difficulty window, wired to the price selection.
     */
    private fun createPricePopupWindow(fragment: HomeCourseFragment) = CommonCourseFilterPopupWindow(fragment.requireContext(),
            mutableListOf(), { mViewModel.updateSelectedPrice(it) }, PopupWindow.OnDismissListener {
        updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_PRICE, mViewModel.mSelectedPrice.value, emptyList())
    })

    /**
     * Same pattern, wired to the order selection; its unset key is "default".
     */
    private fun createOrderPopupWindow(fragment: HomeCourseFragment) = CommonCourseFilterPopupWindow(fragment.requireContext(),
            mutableListOf(), { mViewModel.updateSelectedOrder(it) }, PopupWindow.OnDismissListener {
        updateFilterUiOnSelectedOrDismiss(POPUP_WINDOW_TYPE_ORDER, mViewModel.mSelectedOrder.value, emptyList())
    })

    /** Closing the continue-learning card hides it. */
    private fun continueLearningCloseAction(fragment: HomeCourseFragment) = rx.functions.Action1<Void> {
        fragment.mContinueLearningCard?.visibility = View.GONE
    }

    /** The recommend card is hidden once the server has taken the close. */
    private fun recommendCourseCloseListener(fragment: HomeCourseFragment) = View.OnClickListener {
        // Each click observes the LiveData that closeRecommendCourses returns, and the card is
        // hidden only when it emits true.
        mViewModel.closeRecommendCourses(fragment).observe(viewLifecycleOwner, Observer { closed ->
            if (closed == true) {
                fragment.mRecommendCourseLayout?.visibility = View.GONE
            }
        })
    }

    internal fun jumpByUrl(url: String) {
        Log.d("HomeCourse", "jump by url: $url")
        // The return inside the inline runCatching leaves jumpByUrl itself, so a missing activity
        // shows no toast. A null entity or any thrown exception shows the unsupported-feature
        // toast.
        runCatching {
            val entity = BridgeUtil.parseWebViewUrl(url)
            if (activity == null) {
                return
            }
            if (entity != null) {
                BridgeUtil.openPageFromType(activity, this, entity, pageName)
            } else {
                ToastUtils.show(R.string.tc_this_func_not_supported_please_update)
            }
        }.onFailure {
            ToastUtils.show(R.string.tc_this_func_not_supported_please_update)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Hides the whole view whenever the fragment is not menu-visible.
        view?.setVisible(menuVisible)
    }

    private var mEnterFromByMainActivity: String = ""

    /**
     * Saves the source that pageRefer reports in home mode and restarts the stay timer.
     */
    override fun onMainActivityResume(enterFrom: String) {
        mEnterFromByMainActivity = enterFrom
        resumeTimestamp = System.currentTimeMillis()
    }

    /**
     * Logs the stay time measured from resumeTimestamp.
     */
    override fun onMainActivityPause(enterFrom: String) {
        if (resumeTimestamp == 0L) {
            return
        }
        StayPageLogHelper.stayPageFragment(this, resumeTimestamp, enterFrom, "")
    }

    private fun isFragmentHome(): Boolean {
        return mHomeCourseType == FRAGMENT_TYPE_HOME
    }

    private val mHomeCourseType: String by lazy {
        // With no arguments or no type, the fragment is in home mode.
        return@lazy arguments?.getString("home_course_type") ?: FRAGMENT_TYPE_HOME
    }

    /**
     * Does nothing for a blank key. postValue applies the values later on the main thread, so
     * pageRefer is read while showingSearchResult still holds its old value and the stay is logged
     * for the search page. After that mStartTime restarts for the result page, and the key is
     * saved to history on the thread pool.
     */
    private fun startSearch() {
        val searchKey = mSearchEditView?.text?.toString() ?: ""
        if (searchKey.isNotBlank()) {
            mViewModel.searchKey.postValue(searchKey)
            mViewModel.refreshCourseList.postValue(Any())
            // 记录课程搜索页停留时长
            StayPageLogHelper.stayPageFragment(this, mStartTime, pageRefer, "")
            mStartTime = System.currentTimeMillis()
            mViewModel.showingSearchResult.postValue(true)
            hidKeyBoard(mSearchEditView)
            addSearchHistory(searchKey)
        }
    }

    private fun addSearchHistory(searchKey: String) {
        EvviDexMethod.getCachedThreadPool().execute(searchHistoryTask(this, searchKey))
    }

    /**
     * While results show, consumes the press: logs the result page stay, goes back to
     * recommendations, clears the key and resets the filter options. Otherwise the base class
     * decides.
     */
    override fun onBackPressed(): Boolean {
        return if (mViewModel.showingSearchResult.value == true) {
            StayPageLogHelper.stayPageFragment(this, mStartTime, pageRefer, "")
            mStartTime = System.currentTimeMillis()
            mViewModel.showingSearchResult.postValue(false)
            mViewModel.searchKey.postValue("")
            mViewModel.resetOptions()
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only search mode logs its own stay time through the base class; home mode logs through
     * onMainActivityPause.
     */
    override fun needStayPage(): Boolean {
        return !isFragmentHome()
    }
}
