/*
 * Runs a GIF search panel inside the comment dialog: a search field, a horizontal list of GIFs,
 * and swapping visibility with the ordinary comment input. Each text change and each keyboard
 * search action pushes a signal into a subject, which is throttled to 500 ms and delivered on the
 * main thread to loadGif(true). That call stamps a new load id, shows the loading state and resets
 * paging. RecommendGifResponseHandler applies a result only when its id still matches the latest
 * one, then replaces or appends the adapter data and advances the page. Picking an item hands it
 * to the select callback, clears the search and hides the panel.
 */
package com.ss.android.evvidex.comment.gifs

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.gifs.model.RecommendGif
import com.ss.android.evvidex.comment.gifs.model.RecommendGifResponse
import com.ss.android.evvidex.common.base.recycler.BaseTcLoadMoreView
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The view passed in must contain both the GIF panel and the common comment layout, because every
 * field below is looked up from it when the object is built.
 */
class CommentGifRecommendWrapper(
    private val mLifecycle: PageLifecycle,
    view: View,
    private val mOnSelect: (RecommendGif) -> Unit
) {

    private val mContainerView: ViewGroup = view.findViewById(R.id.comment_dialog_ll_gif_recommend_layout)
    private val mCommentCommonContainerView: View = view.findViewById(R.id.comment_dialog_ll_common_layout)
    private val mCommentCommonEditText: EditText = view.findViewById(R.id.comment_edittext)
    private val mEditText: EditText = view.findViewById(R.id.comment_dialog_et_gif_input)
    private val mGifListView: RecyclerView = view.findViewById(R.id.comment_dialog_rlv_gif_list)
    private val mTextView: TextView = view.findViewById(R.id.comment_dialog_tv_gif_cancel)
    private val mRemoveTextView: ImageView = view.findViewById(R.id.comment_dialog_iv_remove_all_search_text)
    private val mGifListAdapter: CommentRecommendGifAdapter = CommentRecommendGifAdapter(mLifecycle)
    /**
     * Inflated without a parent because it is handed to the adapter as its empty view, and it is
     * created only on first use. The two views below are looked up inside it.
     */
    private val mStateView: View by lazy {
        LayoutInflater.from(view.context).inflate(R.layout.layout_search_gif_empty, null)
    }
    private val mStateLoadingView: View by lazy { mStateView.findViewById(R.id.comment_gif_recommend_v_loading) }
    private val mStateTextView: TextView by lazy { mStateView.findViewById(R.id.comment_gif_recommend_tv_text) }
    /**
     * 4 dp converted to pixels. At density 2 this gives 8 px, so the list's outer edge gap of four
     * margins is 32 px.
     */
    private val mMargin: Int by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 4f).toInt() }
    var onHidden: (() -> Unit)? = null

    /**
     * Assigned in initEditText during init, so destroy can rely on it being set.
     */
    private lateinit var mSubscription: Subscription
    private var mPublishSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Holds the start time of the most recent load. Responses carrying any other id are treated as
     * stale and ignored.
     */
    private var mLastLoadId: Long = 0
    /**
     * Reset to 1 on refresh and incremented after each accepted success. A refresh followed by one
     * load-more leaves it at 3.
     */
    private var mPage = 1

    /**
     * initListView runs before initEditText, so the first loadGif(true) happens before the text
     * watcher and throttled subscription exist.
     */
    init {
        mTextView.noDoubleClick {
            hide()
        }
        mRemoveTextView.noDoubleClick {
            mEditText.setText("")
        }
        mRemoveTextView.setVisible(mEditText.text.length > 0)
        initListView()
        initEditText()
    }

    private fun initEditText() {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_search_icon, 0, 0, 0)
        mEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                mRemoveTextView.setVisible(mEditText.text.length > 0)
                // Emits on every edit, including the setText("") calls in hide and the clear
                // button, so clearing the field also schedules a refresh.
                mPublishSubject.onNext(0)
                if (s.isNullOrBlank()) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_search_icon, 0, 0, 0)
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPublishSubject.onNext(0)
                    true
                } else {
                    false
                }
            }

        })
        // throttleLast passes only the newest signal in each 500 ms window, so a burst of typing
        // causes at most one refresh per window. observeOn keeps loadGif and its view updates on
        // the main thread.
        mSubscription = mPublishSubject
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadGif(true)
            }
    }

    private fun initListView() {
        mGifListView.adapter = mGifListAdapter
        mGifListView.layoutManager = LinearLayoutManager(mContainerView.context, LinearLayoutManager.HORIZONTAL, false)
        mGifListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Rect's indexed set below maps to set(left, top, right, bottom), so only the
                // horizontal gaps vary. The first item gets four margins on its left and one on
                // its right.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect[mMargin * 4, 0, mMargin] = 0
                } else {
                    if (position == (parent.adapter?.itemCount ?: 0)) {
                        outRect[mMargin, 0, mMargin * 4] = 0
                    } else {
                        outRect[mMargin, 0, mMargin] = 0
                    }
                }
            }
        })
        mGifListAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int ->
            if (position in 0 until mGifListAdapter.data.size) {
                mOnSelect(mGifListAdapter.data[position])
            }
            mEditText.setText("")
            hide()
        }
        mGifListAdapter.setEnableLoadMore(true)
        mGifListAdapter.setLoadMoreView(GifRecommendLoadMoreView())
        mGifListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more is requested only when more than five items are loaded. With five or
            // fewer, for example after a short first page, the footer switches straight to its end
            // state.
            if (mGifListAdapter.data.size > 5) {
                loadGif(refresh = false)
            } else {
                mGifListAdapter.loadMoreEnd()
            }
        }, mGifListView)
        mGifListAdapter.emptyView = mStateView
        loadGif(true)
    }

    /**
     * True while the GIF panel container is visible.
     */
    val showing: Boolean
        get() = mContainerView.getVisible()

    /**
     * Swaps the GIF panel in for the common comment layout and moves focus to the search field.
     */
    fun show() {
        mContainerView.setVisible(true)
        mCommentCommonContainerView.setVisible(false)
        mEditText.requestFocus()
    }

    /**
     * Clearing the text here triggers the watcher and queues a refresh, so the list is reloaded
     * for an empty query. onHidden runs last, after focus has returned to the comment field.
     */
    fun hide() {
        mContainerView.setVisible(false)
        mEditText.setText("")
        mCommentCommonContainerView.setVisible(true)
        mCommentCommonEditText.requestFocus()
        onHidden?.invoke()
    }

    /**
     * Stops the throttled subscription so text signals no longer reach loadGif.
     */
    fun destroy() {
        if (!mSubscription.isUnsubscribed) {
            mSubscription.unsubscribe()
        }
    }

    private fun stateLoading() {
        mStateLoadingView.setVisible(true)
        mStateTextView.setVisible(false)
    }

    private fun stateEmpty() {
        mStateLoadingView.setVisible(false)
        mStateTextView.setVisible(true)
        mStateTextView.setText(R.string.gif_search_empty_try_another_keyword)
    }

    private fun stateError() {
        mStateLoadingView.setVisible(false)
        mStateTextView.setVisible(true)
        mStateTextView.text = "网络不给力......"
    }

    /**
     * A fresh id is taken before anything else, so any response still in flight from earlier loads
     * fails the id check in the handler.
     */
    private fun loadGif(refresh: Boolean) {
        val word = mEditText.text.toString()
        mLastLoadId = System.currentTimeMillis()
        stateLoading()
        RecommendGifResponseHandler(mLastLoadId, refresh)
        if (refresh) mPage = 1
        if (word.isBlank()) {

        } else {

        }
    }

    /**
     * Focuses the search field with a visible cursor placed at the start of the text.
     */
    fun getCursor() {
        mEditText.isCursorVisible = true
        mEditText.requestFocus()
        mEditText.setSelection(0)
    }

    /**
     * Carries the id and refresh flag of the load that created it. These decide whether a result
     * replaces the list, is appended, or is dropped.
     */
    inner class RecommendGifResponseHandler(private val mLoadId: Long, private val refresh: Boolean) :
        JsonResponseHandler<RecommendGifResponse>() {
        override fun success(data: RecommendGifResponse) {
            if (mLastLoadId == mLoadId) {
                if (refresh) {
                    if (data.list.isNotEmpty()) {
                        // A copy of the list is handed to the adapter, and the adapter is set on
                        // the list again.
                        mGifListAdapter.setNewData(ArrayList(data.list))
                        mGifListView.adapter = mGifListAdapter
                    } else {
                        mGifListAdapter.data.clear()
                        mGifListAdapter.notifyDataSetChanged()
                    }
                } else {
                    mGifListAdapter.addData(data.list)
                }
                mPage++
                if (mGifListAdapter.data.isEmpty()) {
                    stateEmpty()
                }
                mGifListAdapter.loadMoreComplete()
                // When the server reports no further pages, the footer is moved to its end state,
                // so load-more stops firing.
                if (!data.more) {
                    mGifListAdapter.loadMoreEnd()
                }
            }
        }

        override fun lifecycle(): PageLifecycle? {
            return mLifecycle
        }

        /**
         * A stale failure leaves the UI unchanged, but the base handler's failed is still called
         * for every failure.
         */
        override fun failed(r: FailedResult) {
            if (mLastLoadId == mLoadId) {
                stateError()
                if (!refresh) {
                    mGifListAdapter.loadMoreFail()
                }
            }
            super.failed(r)
        }
    }

    /**
     * Supplies the layout and the loading, failed and end view ids that the base load-more view
     * uses for the list footer.
     */
    private class GifRecommendLoadMoreView : BaseTcLoadMoreView(true) {
        override fun getLayoutId(): Int {
            return R.layout.layout_recommend_gif_load_more_view
        }

        override fun getLoadingViewId(): Int {
            return R.id.loading_view
        }

        override fun getLoadFailViewId(): Int {
            return R.id.tv_fail_label
        }

        override fun getLoadEndViewId(): Int {
            return R.id.tv_success_label
        }

    }

}
