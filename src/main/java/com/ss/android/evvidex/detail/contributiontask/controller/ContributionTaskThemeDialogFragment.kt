/*
 * Shows a bottom-anchored dialog where the user picks a theme for a contribution task, either from
 * an indexed list or through a keyword search. onCreate sets the style, the input method service
 * and the activity-scoped ContributionTaskDetailViewModel. onViewCreated then wires both modes'
 * buttons, installs the index adapter, prepares the search box and result scroll, and finally
 * calls the subclass's loadData. Subclasses fill the index, often through getAllThemes, and decide
 * what a tap does in each mode through onThemeClicked and onThemeClickedInSearch. Switching modes
 * only swaps the visibility of the index bar and searcher against the search bar and result
 * scroll, animated by TransitionManager.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskThemeResultModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskAlphabeticalSearcherView
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeIndexAdapter
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeTagView
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action2

/**
 * Implements WeakHandler.IHandler so that handler can target this fragment; handleMsg is empty,
 * and the handler is only used to post a delayed runnable.
 */
abstract class ContributionTaskThemeDialogFragment : BaseDialogFragment(), WeakHandler.IHandler {
    /**
     * Bound to the main looper, so the posted keyboard request runs on the UI thread.
     */
    val handler = WeakHandler(Looper.getMainLooper(), this)

    private val indexBarRl by bind<RelativeLayout>(R.id.dialog_top_index)
    private val indexCloseIv by bind<ImageView>(R.id.dialog_top_index_close)
    private val indexSearchIv by bind<ImageView>(R.id.dialog_top_index_search)
    /**
     * Protected so subclasses can feed the index with themes.
     */
    protected val indexSearcherV by bind<ContributionTaskAlphabeticalSearcherView>(R.id.dialog_content_searcher)

    private val searchBarRl by bind<RelativeLayout>(R.id.dialog_top_search)
    private val searchBoxEt by bind<EditText>(R.id.dialog_top_search_box)
    private val searchCloseIv by bind<ImageView>(R.id.dialog_top_search_close)
    private val searchCancelTv by bind<TextView>(R.id.dialog_top_search_cancel)
    private val searchScrollSv by bind<ScrollView>(R.id.dialog_content_result)
    /**
     * Holds the flattened search results; doSearch replaces its entityTags on every successful
     * reply.
     */
    protected val searchResultV by bind<ContributionTaskThemeTagView>(R.id.dialog_content_result_tag)
    private val searchEmptyV by bind<ConstraintLayout>(R.id.dialog_content_empty_layout)

    /**
     * Last non-empty keyword sent to the server; doSearch sets it just before the request.
     */
    private var searchKey = ""

    /**
     * Coordinates of the last ACTION_DOWN on the result scroll, read on ACTION_MOVE to measure the
     * drag.
     */
    private var downX = 0f
    private var downY = 0f

    internal var inputMethodManager: InputMethodManager? = null
    /**
     * Stays null if no activity is attached in onCreate. Its themeModel is the current selection
     * that search results are compared against.
     */
    protected var viewModel: ContributionTaskDetailViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // The safe cast leaves the field null when there is no context, so every use goes through
        // ?.
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        activity?.let {
            // Scoped to the activity rather than the dialog, so the dialog shares the detail
            // screen's view model instance.
            viewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory.getInstance(EvviDexApplication.instance()))
                .get(ContributionTaskDetailViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_contribution_task_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        indexCloseIv?.noDoubleClick {
            dismissAllowingStateLoss()
        }
        // Enters search mode: the index bar and searcher hide and the search bar and result scroll
        // appear inside one delayed transition.
        indexSearchIv?.noDoubleClick {
            TransitionManager.beginDelayedTransition(view as ViewGroup)

            indexBarRl?.visibility = View.GONE
            indexSearcherV?.visibility = View.GONE
            searchBarRl?.visibility = View.VISIBLE
            searchScrollSv?.visibility = View.VISIBLE
            // Focus and keyboard are requested 300 ms later, after the search views have been made
            // visible above.
            handler.postDelayed({
                searchBoxEt?.requestFocus()
                inputMethodManager?.showSoftInput(searchBoxEt, 0)
            }, 300)
        }
        // Leaves search mode: clearing the text also hides the clear icon through the watcher, the
        // old result tags are removed, and the empty hint is hidden along with the search views.
        searchCancelTv?.noDoubleClick {
            searchBoxEt?.setText("", TextView.BufferType.EDITABLE)
            hidKeyBoard(view)
            searchResultV?.removeAllViews()

            TransitionManager.beginDelayedTransition(view as ViewGroup)

            indexBarRl?.visibility = View.VISIBLE
            indexSearcherV?.visibility = View.VISIBLE
            searchBarRl?.visibility = View.GONE
            searchScrollSv?.visibility = View.GONE
            searchEmptyV?.visibility = View.GONE
        }
        searchCloseIv?.apply {
            // Sets the clear icon's starting state; text of only spaces counts as blank here,
            // while the watcher below only hides it for empty text.
            visibility = searchBoxEt?.text?.run { if (isNotBlank()) View.VISIBLE else View.GONE } ?: View.GONE

            noDoubleClick {
                searchBoxEt?.setText("", TextView.BufferType.EDITABLE)
            }
        }

        // Index taps are forwarded to the subclass through onThemeClicked.
        indexSearcherV?.apply {
            val adapter = ContributionTaskThemeIndexAdapter()
            adapter.tagClickAction = (object : Action2<TextView, ContributionTaskThemeModel> {
                override fun action(view: TextView, themeModel: ContributionTaskThemeModel) {
                    onThemeClicked(view, themeModel)
                }
            })
            this.adapter = adapter
        }

        initSearchBox()
        initSearchScrollContainer()
        // Runs last, so the adapter, search box and scroll listener exist before the subclass
        // starts filling data.
        loadData()
    }

    abstract fun loadData()

    /**
     * Supplies the id sent with both theme requests; subclasses can override it.
     */
    protected open fun getContributionTaskId(): String? {
        return viewModel?.contributionTask?.tagId.toString()
    }

    abstract fun onThemeClicked(themeView: TextView, themeModel: ContributionTaskThemeModel)

    abstract fun onThemeClickedInSearch(themeView: TextView, themeModel: ContributionTaskThemeModel)

    private fun initSearchBox() {
        searchBoxEt?.let {
            it.requestFocus()
            it.noDoubleClick {
                inputMethodManager?.showSoftInput(searchBoxEt, 0)
            }
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit; typing "a" shows the clear icon and deleting it hides
                    // it again.
                    searchCloseIv?.visibility = if (s.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            })
            // Only the IME search action runs doSearch and closes the keyboard; returning true
            // consumes it, and any other action returns false so the default handling still
            // applies.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch()
                    hidKeyBoard(view)
                    true
                } else {
                    false
                }
            }
        }

        searchResultV?.let {
            // Styles the result tags with 4 dp vertical and 8 dp horizontal padding, converted to
            // pixels through getDp.
            it.tagBackgroundResId = R.drawable.bg_f8f8f8_corner_11dp
            it.tagVerticalPadding = 4.getDp().toInt()
            it.tagHorizontalPadding = 8.getDp().toInt()
        }
    }

    private fun initSearchScrollContainer() {
        // Hide the keyboard once the finger has moved past the touch slop over the results
        searchScrollSv?.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - downX
                    val dy = event.y - downY
                    // Each drag step is compared with the system touch slop for this context.
                    if (dx > ViewConfiguration.get(context).scaledTouchSlop || dy > ViewConfiguration.get(context).scaledTouchSlop) {
                        hidKeyBoard(view)
                    }
                }
            }
            // Returning false leaves the event to the ScrollView, so scrolling still works while
            // the listener watches.
            false
        }
    }

    /**
     * An empty keyword returns before any request, so the previous results and searchKey stay as
     * they were.
     */
    private fun doSearch() {
        val keyword = searchBoxEt?.text.toString()
        if (keyword.isEmpty()) {
            return
        }
        searchKey = keyword
        // Falls back to an empty id string when getContributionTaskId returns null.
        EventHttpAgent.getThemesByKeyword(getContributionTaskId() ?: "", searchKey, object : JsonResponseHandler<ContributionTaskThemeResultModel>() {
            override fun lifecycle(): ContributionTaskThemeDialogFragment {
                return this@ContributionTaskThemeDialogFragment
            }

            override fun begin() {
                super.begin()
                // Hides the empty hint while the request runs, so an earlier "no results" state
                // does not linger.
                searchEmptyV?.visibility = View.GONE
            }

            override fun success(data: ContributionTaskThemeResultModel) {
                val tagsList = arrayListOf<ContributionTaskThemeModel>()
                // Flattens the grouped reply: every name in an entry's list becomes a tag whose
                // group is that entry's key, so {"A": ["Alpha","Atom"], "B": ["Beta"]} gives three
                // tags in map order. A tag is marked selected when its name equals the view
                // model's current theme name; a null themeMap leaves the list empty.
                data.themeMap?.let {
                    val list = arrayListOf<ContributionTaskThemeModel>()
                    it.forEach { entry ->
                        list.addAll(arrayListOf<ContributionTaskThemeModel>().apply {
                            entry.value.forEach { name ->
                                val item = ContributionTaskThemeModel(name, entry.key)
                                item.isSelected = viewModel?.themeModel?.name == name
                                add(item)
                            }
                        })
                    }
                    tagsList.addAll(list)
                }
                searchResultV?.entityTags = tagsList
                // The click action is set again on every successful search and casts the tapped
                // view to TextView before handing it to the subclass.
                searchResultV?.tagClickAction = (object : Action2<View, ContributionTaskThemeModel> {
                    override fun action(view: View, tag: ContributionTaskThemeModel) {
                        onThemeClickedInSearch(view as TextView, tag)
                    }
                })
            }

            // end runs after success and failure alike; since it reads entityTags, a failed
            // request leaves both views decided by the tags already shown.
            override fun end(iResult: IResult) {
                super.end(iResult)
                // The empty hint shows exactly when there are no results
                searchEmptyV?.visibility = if (searchResultV?.entityTags.isNullOrEmpty()) View.VISIBLE else View.GONE
                searchResultV?.visibility = if (searchResultV?.entityTags.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * Applies the window size first, then plays the show animation every time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        setWindowParams()

        view?.let { tryShowAnim(it, true, null) }
    }

    private fun setWindowParams() {
        val dialog = dialog
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Full width and 70% of the second value from ScreenUtil.getScreenSize, so 2000 gives
            // 1400. The window sits at the bottom on a transparent background.
            height = (ScreenUtil.getScreenSize(context)[1] * 0.7f).toInt()
            gravity = Gravity.BOTTOM
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Writing the attributes back is what applies the changes to the window.
        window?.attributes = attributes
    }

    override fun handleMsg(message: Message) {
    }

    /**
     * Shows loading before the request; the callback runs only on success, while loadingFinished
     * runs in end whatever the outcome.
     */
    protected fun getAllThemes(successCallback: ((ContributionTaskThemeResultModel) -> Unit)) {
        showLoading()
        EventHttpAgent.getAllThemesByContributionTask(getContributionTaskId() ?: "", object : JsonResponseHandler<ContributionTaskThemeResultModel>() {
            override fun lifecycle(): ContributionTaskThemeDialogFragment {
                return this@ContributionTaskThemeDialogFragment
            }

            override fun success(data: ContributionTaskThemeResultModel) {
                successCallback(data)
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                loadingFinished()
            }
        })
    }

    /**
     * Builds one 400 ms set of a translate and an alpha, both decelerating; when showing, alpha
     * fades from 0 to 1, otherwise it stays at 1. The listener is attached only when one is given,
     * and the method always returns true.
     */
    override fun tryShowAnim(rootView: View, isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            if (isShowAnim) 1f else 0f,
            Animation.RELATIVE_TO_SELF,
            if (isShowAnim) 1f else 0f
        )
        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)

        val alphaAnimation = AlphaAnimation(if (isShowAnim) 0f else 1f, 1f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        if (listener != null) animationSet.setAnimationListener(listener)
        rootView.startAnimation(animationSet)
        return true
    }
}
