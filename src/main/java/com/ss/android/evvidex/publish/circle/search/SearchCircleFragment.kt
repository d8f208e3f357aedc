/*
 * Lets the user pick up to three circles: a search box fetches matching circles, tabbed child
 * lists show circles by type, and a strip at the top shows the current selection. All selection
 * state lives in pickParam, which holds selectedCircles, originRecommendCircles and
 * leftRecommendCircles. Each pick or remove method changes that state, then redraws the strip
 * through updateSelectedStatus and the child lists through notifyChildList. Text changes go
 * through a throttled subject before loadSearchResult runs. On back, the search overlay closes
 * first; a second back returns pickParam to the calling activity.
 */
package com.ss.android.evvidex.publish.circle.search

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.circle.ChildListTabGroupView
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.SearchCircleChildListPagerAdapter
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.model.PhotoPublishRecommendCircleUpdateEvent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.util.action.Action2

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * pageName, taken from this annotation, is sent with the logging in the strip's tag click handler.
 */
@PageName("page_publisher_circle_search")
class SearchCircleFragment : BackHandledFragment() {

    /**
     * Read from the "param" argument, replaced by PhotoPublishRecommendCircleUpdateEvent, and
     * returned under the same "param" key when the activity finishes; every pick and remove method
     * does nothing while it is null.
     */
    var pickParam: PickCircleParam? = null

    private val mSelectedCircleTitleView: TextView? by bind(R.id.search_circle_tv_selected_circle_title)
    private val mSelectedCirclePickView: SearchSelectedCirclePickView? by bind(R.id.search_circle_vp_selected_circles)
    private val mResultContainer: ViewGroup? by bind(R.id.search_circle_fl_search_container)
    private val mResultListView: SearchCircleResultListView? by bind(R.id.search_circle_rlv_result_list)
    private val mEditText: EditText? by bind(R.id.search_circle_et_search_box)
    private val mClearIconView: View? by bind(R.id.search_circle_iv_close_icon)
    private val mSearchDoneText: View? by bind(R.id.search_circle_done_text)
    private val mCancelView: View? by bind(R.id.search_circle_iv_cancel_text)

    private val mTabTitleView: ChildListTabGroupView? by bind(R.id.search_circle_fl_tab_title)
    private val mChildListPager: ViewPager? by bind(R.id.search_circle_vp_child_list_pager)
    private var mChildListPagerAdapter: SearchCircleChildListPagerAdapter? = null

    private var mSubscription: Subscription? = null
    /**
     * The emitted value is always 0 and is never read; emissions only mark that a search should
     * run, and loadSearchResult reads the current text itself.
     */
    private val mSearchSubject = PublishSubject.create<Int>()

    private var mSearchCircleResultListAdapter: com.ss.android.evvidex.publish.circle.search.SearchCircleResultListAdapter? = null

    /**
     * Holds one entry per pager page; notifyChildList uses its size to know how many pages to
     * walk.
     */
    private var mChildListTypes: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroyView; onEventMainThread only receives events
        // between these two calls.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_circle
    }

    override fun parseArguments(arguments: Bundle?) {
        arguments?.apply {
            // If arguments is null, the apply block is skipped and pickParam keeps its current
            // value, which is null unless it was set from outside.
            pickParam = getSerializable("param") as? PickCircleParam?
            if (pickParam == null) {
                pickParam = PickCircleParam()
            }
        }
    }


    override fun firstLoad() {

    }

    /**
     * Always returns true, so the base class never handles back itself. With results visible, a
     * press only clears the search. Otherwise it finishes with RESULT_OK and carries the updated
     * pickParam.
     */
    override fun onBackPressed(): Boolean {

        mEditText?.let { hidKeyBoard(it) }

        if (mResultContainer != null && mResultContainer!!.visible) {
            clearSearchBox()
        } else {
            activity?.let {
                val intent = TCIntentBuilder()
                    .appendObject("param", pickParam)
                    .build()
                it.setResult(Activity.RESULT_OK, intent)
                it.finish()
            }
        }
        return true
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        updateSelectedStatus()
        initSearchBox()
        initTabs()
    }

    private fun initTabs() {
        // The switch sets both the tab labels and the child list types: when open, three types (0,
        // 1, 2); when closed, two types (1, 2).
        val protectRecommendSwitchOpen = PersonalProtectRecommendSwitchFragment.protectRecommendOpened()
        mTabTitleView?.addTabs(if (protectRecommendSwitchOpen) {
            ArrayList(listOf("推荐圈子", "我加入的", "热门圈子"))
        } else {
            ArrayList(listOf("发现圈子", "我加入的", "热门圈子"))
        })

        mChildListPager?.let {
            mTabTitleView?.setViewPager(it)

            mChildListTypes = if (protectRecommendSwitchOpen) {
                ArrayList(listOf(0, 1, 2))
            } else {
                ArrayList(listOf(1, 2))
            }
            mChildListPagerAdapter = SearchCircleChildListPagerAdapter(this, mChildListTypes!!)
            it.adapter = mChildListPagerAdapter
            it.setCurrentItem(0)
            // With at most three pages, a limit of 2 keeps every created page attached, so
            // notifyChildList can reach views on pages that are not on screen.
            it.offscreenPageLimit = 2
        }

    }

    /**
     * Cancels any search still in flight before hiding the list. setText("") also fires
     * afterTextChanged, which emits into mSearchSubject, and the throttled load then takes its
     * blank branch and clears the adapter data.
     */
    private fun clearSearchBox() {
        mResultContainer?.visible = false
        mResultListView?.apply {
            cancelLastCall()
            visibility = View.GONE
        }
        mEditText?.apply {
            setText("")
            hidKeyBoard(this)
        }
    }


    private fun initSearchBox() {

        mEditText?.let {editText ->

            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Emits on every edit. For example, typing "abc" within one 200 ms window
                    // produces three emissions but only one loadSearchResult call, which sees
                    // "abc".
                    mSearchSubject.onNext(0)

                    mClearIconView?.visible = s?.isBlank() == false

                    if (s == null || s.isBlank() == true) {
                        mResultContainer?.apply {
                            if (this.visible) {
                                mResultListView?.apply {
                                    cancelLastCall()
                                    // Hiding is posted to the view's queue so it runs after the
                                    // current text-change callback has returned.
                                    post {visibility = View.GONE}
                                }
                            }
                        }
                    } else {
                        mResultContainer?.visible = true
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // The IME search key starts a search through the same throttled path as typing, so the
            // two cannot run back to back within one window.
            editText.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchSubject.onNext(0)
                    true
                } else {
                    false
                }
            }

            editText.noDoubleClick {
                mResultContainer?.visible = true
            }

            editText.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    mResultContainer?.visible = true
                }
            }

            // throttleLast fires from a timer off the main thread, so observeOn brings
            // loadSearchResult back to the main thread, where it touches views.
            mSubscription = mSearchSubject.throttleLast(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Int> {
                    override fun call(integer: Int?) {
                        loadSearchResult()
                    }
                })
        }


        // Cancel and done both go through onBackPressed, so when results are showing, the first
        // tap only closes the search.
        mCancelView?.noDoubleClick {
            onBackPressed()
        }

        mSearchDoneText?.noDoubleClick {
            onBackPressed()
        }

        mClearIconView?.let {iView ->
            iView.visible = mEditText?.text?.isBlank()?.let{ !it} ?: false
            iView.noDoubleClick {
                mEditText?.setText("")
            }
        }

        mResultContainer?.let {
            it.visible = mEditText?.text?.isBlank()?.let {b -> !b }?: false
        }

        mResultListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mResultListView?.apply {
                    // Hides the keyboard once the user starts dragging the result list, not on
                    // every scroll event.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        hidKeyBoard(this)
                }

            }
        })

    }


    /**
     * Copies pickParam into the strip. Circles are shown in reverse order, so the last one in
     * selectedCircles appears first. The title count is refreshed even when the strip is hidden.
     */
    private fun updateSelectedStatus() {
        pickParam?.apply {
            mSelectedCirclePickView?.disableTags = disableCircles

            val selectedCircles = selectedCircles
            if (selectedCircles.isNullOrEmpty()) {
                mSelectedCirclePickView?.visible = false
            } else {
                mSelectedCirclePickView?.apply {
                    visible = true
                    // The strip receives the fragment as its lifecycle.
                    lifecycle = this@SearchCircleFragment

                    tagClickAction = (object : Action2<View, String> {
                        override fun action(t1: View, t2: String) {
                            CirclesLogHelper.chooseCircleClickCancel(
                                "publisher_circle_search_page_circle_choose",
                                this@SearchCircleFragment.pageName,
                                this@SearchCircleFragment.pageRefer,
                                t2
                            )
                            onRemoveFromSelected(t2)
                        }
                    })

                    entityTags = ArrayList(selectedCircles.reversed())
                }
            }
            updateTitle(selectedCircles.size)
        }
    }

    private fun updateTitle(selectedCircleNum: Int) {
        mSelectedCircleTitleView?.apply {
            // Fills the format with the current count and a fixed maximum of 3; for example, two
            // selected gives the arguments (2, 3).
            text = String.format(this@SearchCircleFragment.getString(R.string.tc_selected_circles), selectedCircleNum, 3)
        }
    }



    /**
     * Handles picks from the tab lists. Duplicates are ignored without a toast. A private circle
     * needs applyStatus JOINED. Unlike onPickFromSearch, there is no explicit size check here, so
     * the limit depends only on appendToSelected returning false.
     */
    fun onPickFromList(tag: TCTag) {
        pickParam?.apply {
            // 圈子已经选择
            if (selectedCircles.contains(tag.tagName)) {
                return
            }

            if (tag.isPrivateCircle) {
                if (tag.applyStatus != TagInfoModel.JOINED) {
                    ToastUtils.show(R.string.not_joined_please_join_first)
                    return
                }
            }

            val tagName = tag.tagName
            if (tagName.isNullOrBlank()) {
                return
            }

            // 如果不满足选择条件，直接返回
            if (!appendToSelected(tagName)) {
                return
            }
            // The index is only a membership test: if the circle is one of the original
            // recommendations, it leaves the remaining-recommendation list while it is selected.
            var index = -1
            for ((curIndex, value) in originRecommendCircles.withIndex()) {
                if (value.tagName == tag.tagName) {
                    index = curIndex
                    break
                }
            }
            if (index >= 0) {
                leftRecommendCircles.remove(tagName)
            }

            updateSelectedStatus()
            showPickAlphaAnim()
            notifyChildList(tagName, true)
        }

    }

    /**
     * Reverses a pick from the tab lists. If the circle came from the original recommendations, it
     * goes back to the front of leftRecommendCircles, and the lists are redrawn with it
     * unselected.
     */
    fun onRemoveFromList(tag: TCTag) {
        pickParam?.apply {

            val tagName = tag.tagName
            if (tagName.isNullOrBlank()) {
                return
            }

            // 判断是否能再加回去
            var index = -1
            for ((curIndex, value) in originRecommendCircles.withIndex()) {
                if (value.tagName == tag.tagName) {
                    index = curIndex
                    break
                }
            }
            if (index >= 0) {
                leftRecommendCircles.add(0, tagName)
            }

            this.selectedCircles.remove(tagName)
            updateSelectedStatus()
            notifyChildList(tagName, false)
        }
    }

    /**
     * Picks from search results. Duplicates and a full selection of 3 are rejected with a toast
     * before appendToSelected is called. On success, the search overlay closes and the result item
     * is marked selected.
     */
    fun onPickFromSearch(tag: TCTag) {
        pickParam?.apply {

            if (selectedCircles.contains(tag.tagName)) {
                ToastUtils.show(R.string.already_pick_this_circle)
                return
            }

            if (selectedCircles.size >= 3) {
                showExceedToast()
                return
            }

            if (tag.isPrivateCircle) {
                if (tag.applyStatus != TagInfoModel.JOINED) {
                    ToastUtils.show(R.string.not_joined_please_join_first)
                    return
                }
            }

            val tagName = tag.tagName
            if (tagName.isNullOrBlank()) {
                return
            }

            // 如果不满足选择条件，直接返回
            if (!appendToSelected(tagName)) {
                return
            }
            clearSearchBox()
            tag.selected = true

            var index = -1
            for ((curIndex, value) in originRecommendCircles.withIndex()) {
                if (value.tagName == tag.tagName) {
                    index = curIndex
                    break
                }
            }
            if (index >= 0) {
                leftRecommendCircles.remove(tagName)
            }

            updateSelectedStatus()
            showPickAlphaAnim()
            notifyChildList(tagName, true)
        }
    }

    /**
     * Called from the strip's tag click after logging. It follows the same steps as
     * onRemoveFromList, but keyed by name and without the blank check.
     */
    private fun onRemoveFromSelected(tag: String) {

        pickParam?.apply {
            // 判断是否能再加回去
            var index = -1
            for ((curIndex, value) in originRecommendCircles.withIndex()) {
                if (value.tagName == tag) {
                    index = curIndex
                    break
                }
            }
            if (index >= 0) {
                leftRecommendCircles.add(0, tag)
            }
            selectedCircles.remove(tag)
            updateSelectedStatus()

            notifyChildList(tag, false)
        }

    }

    /**
     * Briefly flashes the strip after a successful pick.
     */
    private fun showPickAlphaAnim() {
        mSelectedCirclePickView?.showAlphaAnim(
            0,
            R.drawable.bg_selected_circle_blue_deeper,
            R.drawable.bg_selected_circle_blue,
            Color.parseColor("#153f87ff"),
            Color.parseColor("#303f87ff")
        )
    }



    /**
     * Elvis binds tighter than comparison, so disableFlag is (size or 0) >= 3. With three
     * selected, every unselected tag is disabled, while the tag being changed is always enabled.
     * Each page's visible holders get their adapter data updated in place, and the non-null
     * payload asks for a partial rebind rather than a full one.
     */
    private fun notifyChildList(tag: String, selected: Boolean) {
        val disableFlag = pickParam?.selectedCircles?.size ?: 0 >= 3
        mChildListPagerAdapter?.apply{
            val childListNum = mChildListTypes?.size ?: 0
            for (i in 0 until childListNum) {
                val holders = getVisibleHolders(getItemViewType(i))
                holders.forEach {
                    val listView = it.itemView
                    if (listView is SearchCircleChildListView) {
                        listView.searchListAdapter.apply {
                            for (tcTag in data) {
                                if (tcTag.tagName == tag) {
                                    tcTag.selected = selected
                                    tcTag.enabled = true
                                } else {
                                    tcTag.enabled = !disableFlag || tcTag.selected
                                }
                            }
                            notifyItemRangeChanged(0, itemCount, 0)
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs after the throttle. For non-blank text, it logs the query, hides the list until
     * updateView loads it, and creates the result adapter once and reuses it after that. For blank
     * text, it empties the existing adapter with the empty view turned off.
     */
    private fun loadSearchResult() {
        val inputStr = mEditText?.text
        if (!inputStr.isNullOrBlank()) {
            CirclesLogHelper.circleSearch(inputStr.toString())

            mResultListView?.apply {
                visibility = View.GONE
                if (mSearchCircleResultListAdapter == null) {
                    mSearchCircleResultListAdapter =
                        SearchCircleResultListAdapter()
                    mSearchCircleResultListAdapter!!.pageLifecycle = this@SearchCircleFragment
                }
                updateView(
                    this@SearchCircleFragment,
                    mSearchCircleResultListAdapter!!,
                    inputStr.toString()
                )
            }
        } else {
            mResultListView?.apply {
                searchListAdapter?.apply {
                    isUseEmpty(false)
                    data.clear()
                    notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Unsubscribing stops late throttled emissions from calling loadSearchResult once the views
     * are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        EventBus.getDefault().unregister(this)
    }


    /**
     * EventBus delivers onEventMainThread methods on the main thread. An event with a null param
     * is ignored; otherwise it replaces the whole selection state and redraws the strip and every
     * pager page.
     */
    fun onEventMainThread(event: PhotoPublishRecommendCircleUpdateEvent) {
        if (event.param != null) {
            pickParam = event.param
            updateSelectedStatus()
            mChildListPagerAdapter?.apply {
                notifyDataSetChanged()
            }
        }
    }

}
