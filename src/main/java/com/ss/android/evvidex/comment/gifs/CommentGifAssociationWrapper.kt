/*
 * Shows a horizontal strip of recommended GIFs inside a given parent view and hides it again after
 * five seconds without touches. Construction wires the list, its adapter, spacing and load-more
 * paging, then starts the first load and the hide timer. Loaded pages are appended to the adapter
 * through a response handler tied to the page lifecycle; an empty result or a failure hides the
 * strip. Tapping an item passes it to the selection callback, and every hide also invokes
 * onHidden.
 */
package com.ss.android.evvidex.comment.gifs

import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.gifs.model.RecommendGif
import com.ss.android.evvidex.comment.gifs.model.RecommendGifResponse
import com.ss.android.evvidex.common.base.recycler.BaseTcLoadMoreView
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class CommentGifAssociationWrapper(
    private val mLifecycle: PageLifecycle,
    private val parentView: View,
    private val searchKey: String,
    private val mOnSelect: (RecommendGif) -> Unit
) {

    private var mGifListView: RecyclerView? = null
    /**
     * Holds every loaded GIF across pages; both the click listener and the load-more check read
     * its data list.
     */
    private val mGifListAdapter: CommentAssociateGifAdapter =
        CommentAssociateGifAdapter(mLifecycle)
    /**
     * Inflated without a parent on first use, then set as the adapter's empty view.
     */
    private val mStateView: View by lazy {
        LayoutInflater.from(parentView.context).inflate(R.layout.layout_search_gif_empty, null)
    }
    private var mPage = 1
    /**
     * Created with no looper argument, so it uses the looper of the constructing thread, and the
     * delayed hide runs on that thread.
     */
    internal val mHandler = Handler()
    var onHidden: (() -> Unit)? = null

    /**
     * Lazy, so the dp-to-pixel conversion runs only when item offsets are first requested.
     */
    private val mMargin by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 4f).toInt()
    }
    private val mMargin1 by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 3f).toInt()
    }

    private var createMills: Long? = System.currentTimeMillis()

    init {
        initListView()
        LogFacade.gifAssociationAction("show")
    }

    private fun initListView() {
        mGifListView = parentView.findViewById(R.id.comment_association_gif_list)
        mGifListView?.visibility = View.VISIBLE
        mGifListView?.adapter = mGifListAdapter
        mGifListView?.layoutManager = LinearLayoutManager(parentView.context, LinearLayoutManager.HORIZONTAL, false)
        mGifListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Ignores positions outside the loaded data, so the selection callback only ever
                // receives a real item.
                if (position in 0 until mGifListAdapter.getData().size) {
                    mOnSelect(mGifListAdapter.getData().get(position))
                }
            }
        }
        mGifListView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                // The first item and ordinary items get the same offsets: the smaller margin on
                // top, left and bottom, and the larger margin on the right.
                if (pos == 0) {
                    outRect.set(mMargin1, mMargin1, mMargin, mMargin1)
                } else if (pos == (parent.adapter?.itemCount ?: 0)) {
                    outRect.set(0, 0, mMargin, 0)
                } else {
                    outRect.set(mMargin1, mMargin1, mMargin, mMargin1)
                }
            }
        })
        mGifListAdapter.setEnableLoadMore(true)
        mGifListAdapter.setLoadMoreView(GifRecommendLoadMoreView())
        mGifListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Paging continues only after more than five items have loaded; with five or fewer,
            // for example five, loading ends and no further page is requested.
            if (mGifListAdapter.getData().size > 5) loadGif() else mGifListAdapter.loadMoreEnd()
        }, mGifListView)
        mGifListAdapter.emptyView = mStateView
        loadGif()
        timerForShow()
    }

    private fun timerForShow() {
        mHandler.postDelayed({
            hide()
        }, 5000)
        mGifListView?.setOnTouchListener { v, event ->
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                hide()
            }, 5000)
            false
        }
    }

    private fun loadGif() {
        RecommendGifResponseHandler()
    }

    /**
     * Can run several times (timer, empty result, failure), and each run invokes onHidden again.
     */
    fun hide() {
        mGifListView?.visibility = View.GONE
        onHidden?.invoke()
    }


    private inner class RecommendGifResponseHandler : JsonResponseHandler<RecommendGifResponse>() {

        override fun lifecycle(): PageLifecycle? {
            return mLifecycle
        }

        override fun success(data: RecommendGifResponse) {
            // An empty page clears all earlier items as well, so the data check below then hides
            // the strip.
            if (!data.list.isEmpty()) {
                mGifListAdapter.addData(ArrayList(data.list))
            } else {
                mGifListAdapter.getData().clear()
                mGifListAdapter.notifyDataSetChanged()
            }
            mPage++
            if (mGifListAdapter.getData().isEmpty()) {
                hide()
            }
            // Finishes the current load-more round first, then marks paging as ended when the
            // response reports no more data.
            mGifListAdapter.loadMoreComplete()
            if (!data.more) {
                mGifListAdapter.loadMoreEnd()
            }
        }

        override fun failed(r: FailedResult) {
            // Shows the load-more failure view before the whole strip is hidden.
            mGifListAdapter.loadMoreFail()
            super.failed(r)
            hide()
        }

    }

    /**
     * Maps the loading, failed and ended states to views in the load-more layout.
     */
    private class GifRecommendLoadMoreView: BaseTcLoadMoreView(true) {
        override fun getLayoutId(): Int = R.layout.layout_recommend_gif_load_more_view

        override fun getLoadingViewId(): Int  = R.id.loading_view

        override fun getLoadFailViewId(): Int = R.id.tv_fail_label

        override fun getLoadEndViewId(): Int = R.id.tv_success_label
    }

    class CommentAssociateGifAdapter(private val mLifecycle: PageLifecycle) : BaseQuickAdapter<RecommendGif, BaseViewHolder>(R.layout.layout_comment_associate_gif_item2) {
        private val mRadius by lazy {
            mContext.resources.getDimensionPixelSize(R.dimen.publish_draggable_image_radius)
        }

        override fun convert(helper: BaseViewHolder?, item: RecommendGif?) {
            val activity = mLifecycle.toActivity()
            // Without an activity the item is left unbound, and its image keeps whatever it showed
            // before.
            if (activity == null) {
                return
            }
            if (helper != null && item != null) {
                val ivBody = helper.getView<ImageView>(R.id.recommend_git_item_iv_body)
                // Caches both source and transformed images; the colour shows while loading and
                // when the URL is null.
                GlideApp.with(activity)
                        .load(item.url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transforms(CenterCrop(), RoundedCorners(mRadius))
                        .placeholder(R.color.sezhi_3)
                        .fallback(R.color.sezhi_3)
                        .into(ivBody)
            }
        }
    }
}
