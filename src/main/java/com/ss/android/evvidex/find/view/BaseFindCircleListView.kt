/*
 * Provides an abstract horizontal list widget with a title, an optional view-more button and a
 * load-state area, built from view_find_circle_list. Callers must call init first to attach the
 * adapter, because setNewData, handleListResult and addLoadAndEmptyState skip their adapter work
 * while mAdapter is null. addLoadAndEmptyState then sets the adapter's empty view and, only when
 * given a reload action, a LoadStateManager over it. The LoadStateInterface overrides forward to
 * that manager and do nothing without it.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.view.loading.LoadStateInterface
import com.ss.android.evvidex.common.view.loading.LoadStateManager

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.result.IResult

import rx.functions.Action0
import rx.functions.Action1

/**
 * 找圈子
 */
abstract class BaseFindCircleListView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), LoadStateInterface {

    /**
     * Position codes for the view-more callback; init only ever passes VIEW_ALL_RIGHT_TOP.
     */
    companion object {
        const val VIEW_ALL_RIGHT_TOP = 0

        const val VIEW_ALL_BLANK = 1

        const val VIEW_ALL_RIGHT = 2
    }

    protected var mReloadAction: Action0? = null
    protected var mLoadStateManager: LoadStateManager? = null
    var mAdapter: BaseQuickAdapter<T, out BaseViewHolder>? = null
    val recyclerView by bind<RecyclerView>(R.id.recycler_view)
    private val mViewMoreView by bind<View>(R.id.tv_view_more)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_find_circle_list, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.BaseFindCircleListView, defStyleAttr, 0)

        // Index 0 is the first attribute of the BaseFindCircleListView styleable; a null or empty
        // value keeps the layout's default title.
        setTitleText(array?.getString(0))

        // Recycle only after reading, since the TypedArray must not be used once returned.
        array?.recycle()
    }

    protected fun setTitleText(title: String?) {
        if (!title.isNullOrEmpty()) {
            val view = findViewById<TextView>(R.id.tv_circle_list_name)
            view?.text = title
        }
    }

    /**
     * The unit is dp, so 14 gives 14dp scaled by screen density, not 14 pixels.
     */
    protected fun setTitleTextSize(sizeInDp: Int) {
        val view = findViewById<TextView>(R.id.tv_circle_list_name)
        view?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDp.toFloat())
    }

    open fun init(adapter: BaseQuickAdapter<T, out BaseViewHolder>, viewMoreAction: Action1<Int>?, reloadAction: Action0?) {
        mAdapter = adapter
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // 当没有 更多点击事件 时隐藏 更多按钮
        if (viewMoreAction == null) {
            mViewMoreView.visibility = View.GONE
        } else {
            mViewMoreView.visibility = View.VISIBLE
            // Whatever is clicked, the caller's callback always receives VIEW_ALL_RIGHT_TOP.
            mViewMoreView.noDoubleClick(Action1{viewMoreAction.call(VIEW_ALL_RIGHT_TOP)})
        }

        // Stored in a protected field; addLoadAndEmptyState reads only its own argument, not this
        // one.
        mReloadAction = reloadAction
    }

    open fun addLoadAndEmptyState(reloadAction: Action0? = null) {
        // recyclerView is passed only to supply layout params (attach is false); the adapter takes
        // the view as its empty view.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.load_state_view, recyclerView, false)
        // Zeroes the tip's bottom margin when its params carry margins, so the tip adds no space
        // below it.
        emptyView?.findViewById<View>(R.id.state_tip)?.run {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }
        // Must follow init; with no adapter the empty view is inflated but never shown.
        mAdapter?.setEmptyView(emptyView)
        // 没有重载事件时为普通空页面，不加载 LoadStateManager
        if (reloadAction != null) {
            // The manager takes over emptyView for the load states, and its reLoad calls the
            // caller's action.
            mLoadStateManager = object : LoadStateManager(emptyView) {
                override fun reLoad() {
                    reloadAction.call()
                }
            }
        }
    }

    fun setNewData(dataList: List<T>?) {
        mAdapter?.setNewData(dataList)
        // Jumps back to the first item so a replaced list does not keep the old scroll offset.
        recyclerView.scrollToPosition(0)
    }

    fun handleListResult(iResult: IResult) {
        mAdapter?.apply {
            // The shared handler gets a null manager when no reload action was given to
            // addLoadAndEmptyState.
            BaseActivity.handleListResult(this, iResult, mLoadStateManager)
        }
    }

    /**
     * Each state override forwards to the manager and does nothing when it was never created.
     */
    override fun showLoading() {
        mLoadStateManager?.showLoading()
    }

    override fun loadingFinished() {
        mLoadStateManager?.loadingFinished()
    }

    override fun showNoContent() {
        mLoadStateManager?.showNoContent()
    }

    override fun showNoConnect() {
        mLoadStateManager?.showNoConnect()
    }

    override fun showNoSearch() {
        mLoadStateManager?.showNoSearch()
    }

    override fun showNoReview() {
        mLoadStateManager?.showNoReview()
    }

    override fun showError() {
        mLoadStateManager?.showError()
    }
}
