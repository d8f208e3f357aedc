/*
 * Base fragment that shows a list of T in a RecyclerView inside an optional SwipeRefreshLayout,
 * with optional paging at the bottom and at the top. onCreateView finds the views, and
 * onViewCreated builds the adapter from createAdapter and, when needLoadMoreFromTop is true, adds
 * a scroll listener. Subclasses turn features on through the open flags and react in onRefresh,
 * onLoadMore and onLoadMoreFromTop. They feed results back through the reset and add methods and
 * call pullToRefreshFinished or loadMoreFromTopFinished to end each cycle.
 */
package com.ss.android.evvidex.common.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.view.loading.LoadingIndicatorView
import platform.android.extension.setVisible
import platform.util.action.Action1

abstract class BaseListFragment<T> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseBackPressedInterface {

	private val mTag = "BaseListFragment"

	var mAdapter : BaseRecyclerWithLoadMoreAdapter<T>? = null
	var mRecyclerView : RecyclerView? = null
	var mLoadMoreView : LoadMoreView? = null
	var mJumpQueueHeader : View? = null
	private var mSwipeRefreshLayout : SwipeRefreshLayout? = null
	/**
	 * for load more from top
	 */
	private var isLoadingMoreFromTop = false
	/**
	 * Set by subclasses once the top has been reached; while true the scroll listener starts no
	 * top load and initialAdapter adds no header.
	 */
	var isNoMoreFromTop = false
	/**
	 * loading more for earlier messages
	 */
	private var mJumpQueueHeaderAnimatedView : LoadingIndicatorView? = null

	/**
	 * Keeps the loading flag and the header's visibility in step, so the header shows exactly
	 * while a top load is in flight.
	 */
	private fun setLoadingMoreFromTop(loading : Boolean) {
		isLoadingMoreFromTop = loading
		mJumpQueueHeader?.setVisible(loading)
		mJumpQueueHeaderAnimatedView?.setVisible(loading)
	}

	override fun getLayoutResId() : Int {
		return R.layout.fragment_common_list
	}

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
		val rootView = super.onCreateView(inflater, container, savedInstanceState)
		initialViews(rootView)
		return rootView
	}

	private fun initialViews(rootView : View?) {
		mSwipeRefreshLayout = rootView?.findViewById(getSwipeLayoutId())
		rootView?.findViewById<View>(R.id.loading_view)?.apply { setLoadView(this) }
		mRecyclerView = rootView?.findViewById(getRecyclerViewId())
		mSwipeRefreshLayout?.apply {
			// The spinner moves from 0 to 300 px below the top when pulled.
			setProgressViewOffset(false, 0, 300)
			setColorSchemeResources(R.color.theme_1)
			setOnRefreshListener(this@BaseListFragment)
			// The pull gesture stays disabled unless the subclass opts in, even though the
			// listener is attached.
			isEnabled = pullToRefreshEnabled()
		}
	}

	open fun getRecyclerViewId() = R.id.common_list_rv_body
	open fun getSwipeLayoutId() = R.id.common_list_vg_swipe_layout

	abstract fun createAdapter() : BaseRecyclerWithLoadMoreAdapter<T>

	open fun loadMoreEnabled() = false

	open fun pullToRefreshEnabled() = false

	open fun needLoadMoreFromTop() : Boolean = false

	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initialAdapter()

		if (needLoadMoreFromTop()) {
			mRecyclerView?.apply {
				addOnScrollListener(object : RecyclerView.OnScrollListener() {
					override fun onScrollStateChanged(recyclerView : RecyclerView, newState : Int) {
						super.onScrollStateChanged(recyclerView, newState)
						// Checks only once scrolling stops, so one fling does not fire many loads;
						// the flag blocks another request until loadMoreFromTopFinished.
						if (newState == RecyclerView.SCROLL_STATE_IDLE &&
								!isLoadingMoreFromTop && layoutManager is LinearLayoutManager && !isNoMoreFromTop) {
							if (isLoadingMoreFromTop) {return}
							// Positions 0 to 2 start the load; an empty list reports -1 (no
							// position), which also passes.
							if ((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() < 3) {
								setLoadingMoreFromTop(true)
								onLoadMoreFromTop()
							}
						}
					}
				})
			}
		}
	}

	override fun firstLoad() {

	}

	override fun onRefresh() {
		Log.e(mTag, "onRefresh from swipeLayout")
	}

	open fun onLoadMoreFromTop() {
		Log.e(mTag, "onLoadMoreFromTop")
	}

	open fun onLoadMore() {

	}

	fun loadMoreFromTopFinished() {
		setLoadingMoreFromTop(false)
	}

	fun pullToRefreshFinished() {
		mSwipeRefreshLayout?.apply { isRefreshing = false }
	}

	private fun initialAdapter() {
		// Builds a fresh adapter on every call, and resetItems calls this too, so each reset also
		// replaces the load-more view and the header.
		mAdapter = createAdapter()
		mAdapter?.apply {
			// The adapter's load-more callback ignores its String argument and forwards to
			// onLoadMore.
			loadMoreAction = Action1<String> { onLoadMore() }
		}
		mRecyclerView?.apply {
			adapter = mAdapter
		}
		if (loadMoreEnabled()) {
			// activity!! throws if the fragment is detached, so this must run while attached.
			mLoadMoreView = LoadMoreView(activity!!)
			mAdapter?.addLoadMoreView(mLoadMoreView)
		}
		if (needLoadMoreFromTop() && !isNoMoreFromTop) {
			// 加载顺序消息前的提示配置
			mJumpQueueHeader = LayoutInflater.from(activity!!).inflate(R.layout.layout_chat_message_list_header_load_more, mRecyclerView, false)?.apply {
				mAdapter?.addHeaderView(this)
				mJumpQueueHeaderAnimatedView = findViewById(R.id.chat_message_header_v_animated)
			}
			// The header starts hidden until the scroll listener begins a top load.
			setLoadingMoreFromTop(false)
		}
	}

	open fun addItemsAfterRefresh(iterable : Iterable<T>) {
		resetItems(iterable)
		mSwipeRefreshLayout?.apply { isRefreshing = false }
	}

	open fun resetItems(iterable : Iterable<T>) {
		initialAdapter()
		mAdapter?.apply {
			items.clear()
			items.addAll(iterable)
			// Empty input picks showNoReview, otherwise loadingFinished, before the full redraw.
			if (items.size <= 0) {
				showNoReview()
			} else {
				loadingFinished()
			}
			notifyDataSetChanged()
		}
	}

	open fun addItemsToTail(iterable : Iterable<T>) {
		mAdapter?.apply {
			items.addAll(iterable)
			notifyDataSetChanged()
		}
	}

	/**
	 * The list passed in must be mutable at runtime: it is cast, the current adapter items are
	 * appended to it, and it becomes the new backing list. Example: with 2 headers, 5 new items
	 * over 20 old give 25 items and an insert of 5 at position 2.
	 */
	open fun addItemsToTop(items : List<T>) {
		mAdapter?.apply {
			// Here items is the parameter, not the adapter's list, so oldSize is the count of new
			// items.
			val oldSize = items.size
			(items as MutableList<T>).addAll(this.items)
			setItems(items)
			notifyItemRangeInserted(headerViewCount, oldSize)
		}
	}

	/**
	 * noMore is handed to the adapter only after the new page is appended.
	 */
	open fun addItemsAfterLoadMore(iterable : Iterable<T>, noMore : Boolean) {
		addItemsToTail(iterable)
		mAdapter?.setNoMoreData(noMore)
	}

	/**
	 * Always reports false unless a subclass overrides it.
	 */
	override fun onBackPressed() : Boolean {
		return false
	}

}
