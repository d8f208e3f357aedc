/*
 * Shows a feed card's recommended sites as a horizontal list ending in a "view more" footer, and
 * swaps each newly followed site for a fresh recommendation. init builds the list's adapter,
 * layout manager, animator and footer, and updateWithItem pushes the card's sites and click
 * actions into the adapter. When a site's checkbox turns checked, the follow callback fills that
 * position from a buffer of extra recommendations, fetching a batch through MineHttpAgent first if
 * the buffer is empty. The click path and the network callbacks share that buffer, the loading
 * flag and the pending call.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.RecommendUsersResultModel
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.model.UserGroupAdapter
import com.ss.android.evvidex.feed.util.ExtendDefaultItemAnimator
import com.ss.android.evvidex.mine.model.MineHttpAgent
import okhttp3.Call
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.feed_list_item_site_group)
class RecommendGroupViewHolder(
    itemView: View,
    val pageLifecycle: PageLifecycle
) : BaseViewHolder<FeedCard>(itemView), OnViewRecycledListener {
    var mAdapter: UserGroupAdapter? = null
    /**
     * Holds the latest recommendation request so cancelRequestMoreUser can cancel it; each new
     * request overwrites it.
     */
    private var mCall: Call? = null
    /**
     * Set when a request starts and cleared in end, so only one fetch runs at a time.
     */
    var mIsLoadingMore: Boolean = false
    lateinit var mReasonTextView: TextView
    var mUserGroupUserClickAction: Action1<SiteCard>? = null
    private lateinit var mViewMoreLinearLayout: LinearLayout
    private lateinit var viewMoreView: View

    private val mContainerFl by bind<FrameLayout>(itemView, R.id.fl_feed_list_item_site_group)
    lateinit var mRecyclerView: RecyclerView
    /**
     * Fetched recommendations not yet shown; updateFollowItem takes them from the front.
     */
    private val mMoreRecommendUserList = ArrayList<SiteCard>()

    init {
        // Adds a 10dp top padding only when the host lifecycle is not a DialogFragment; it reads
        // mRecyclerView's context, so that lateinit must already be assigned when this block runs.
        if (pageLifecycle !is DialogFragment) {
            mContainerFl.apply {
                setPadding(
                    paddingLeft,
                    UiUtils.dip2Px(mRecyclerView.context, 10.0f).toInt(),
                    paddingRight,
                    paddingBottom
                )
            }
        }
    }

    override fun init() {
        mAdapter = UserGroupAdapter(itemView.context)
        mReasonTextView = itemView.findViewById(R.id.reason)
        mViewMoreLinearLayout = itemView.findViewById(R.id.linearlayout_view_more_recommend)

        mRecyclerView = itemView.findViewById(R.id.recycler_view)
        mRecyclerView.apply {
            ExtendDefaultItemAnimator().apply {
                // Makes change animations 1.5 times as long, e.g. 200 ms becomes 300, which slows
                // the swap done by notifyItemChanged in updateFollowItem.
                changeDuration = (changeDuration * 1.5).toLong()
            }.let {
                itemAnimator = it
            }
            layoutManager = MyLinearLayoutManager(itemView.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            (LayoutInflater.from(mRecyclerView.context).inflate(
                R.layout.feed_list_item_site_list_last_item,
                mRecyclerView,
                false
            ) as View).let { viewMoreView = it }

            // Inflating with the RecyclerView as parent but not attaching gives the footer layout
            // params, which is why its width can be fixed at 135dp here.
            mAdapter?.addFooterView(viewMoreView)
            viewMoreView.layoutParams.width =
                UiUtils.dip2Px(mRecyclerView.context, 135f).toInt()
            adapter = mAdapter
        }
    }

    override fun updateWithItem(feedCard: FeedCard) {
        // Copied into the adapter on every bind, so a changed click action only takes effect at
        // the next bind.
        mAdapter?.pageLifecycle = pageLifecycle
        mAdapter?.mUserGroupUserClickAction = mUserGroupUserClickAction
        val siteGroupCard = feedCard.siteGroupCard
        AppData.inst().setBlogRecomReasonText(mReasonTextView, siteGroupCard.recom_type)
        val sites = feedCard.siteGroupCard.sites
        mAdapter?.items = sites
        mAdapter?.notifyDataSetChanged()
        // The footer is hidden when the card has no sites, so an empty list shows nothing.
        viewMoreView.setVisible(sites.isNotEmpty())
    }

    fun setViewMoreAction(viewMoreAction: Action0?) {
        // Wraps the Action0 once so the same debounced handler serves all three views; a null
        // action makes the clicks do nothing.
        val action1: rx.functions.Action1<Void> = rx.functions.Action1<Void> {
            viewMoreAction?.action()
        }
        mViewMoreLinearLayout.noDoubleClick(action1)
        viewMoreView.findViewById<View>(R.id.view_more_linear_layout).noDoubleClick(action1)
        viewMoreView.findViewById<View>(R.id.site_view_more).noDoubleClick(action1)
    }

    fun setFollowGroupUserClickAction(followGroupUserClickAction: Action2<SiteEntity, CheckBox>?) {
        // The adapter's SiteCard callback is forwarded to the caller's SiteEntity callback first,
        // then the list may be updated.
        mAdapter?.mFollowGroupUserClickAction = object : Action2<SiteCard, CheckBox> {
            override fun action(siteEntity: SiteCard, checkBox: CheckBox) {
                followGroupUserClickAction?.action(siteEntity, checkBox)
                // Only a check (follow) triggers a replacement; unchecking just forwards. indexOf
                // gives -1 when the site is no longer in the list, and then nothing changes.
                if (checkBox.isChecked) {
                    val index = mAdapter?.items?.indexOf(siteEntity) ?: -1
                    if (index == -1) {
                        return
                    }
                    // With buffered users the swap is immediate; otherwise the index is captured
                    // and used once the fetch succeeds.
                    if (mMoreRecommendUserList.size > 0) {
                        updateFollowItem(index)
                    } else {
                        requestMoreUser(index)
                    }
                }
            }
        }
    }

    private fun requestMoreUser(index: Int) {
        // A follow made while a fetch is running is dropped, so that site keeps its place in the
        // list.
        if (mIsLoadingMore) {
            return
        }

        mIsLoadingMore = true

        mCall = MineHttpAgent.getUserRecommendModel(object : JsonResponseHandler<RecommendUsersResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: RecommendUsersResultModel) {
                // An empty response leaves the buffer empty and replaces nothing.
                mMoreRecommendUserList.addAll(data.recommendUserModelList)
                if (mMoreRecommendUserList.size > 0) {
                    updateFollowItem(index)
                }
            }

            override fun failed(r: FailedResult) {
                // Marks the failure as handled; the followed site stays in place.
                r.setIsHandled(true)
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Clearing the flag here lets the next follow request again, whether this request
                // succeeded or failed.
                mIsLoadingMore = false
            }
        })
    }

    fun cancelRequestMoreUser() {
        LogcatUtils.i("cancel request more user")
        mCall?.cancel()
    }

    private fun updateFollowItem(index: Int) {
        // Writes the head of the buffer into the adapter items and the bound card's sites, so a
        // later rebind shows it too. With buffer [A, B] and a follow at index 2, position 2
        // becomes A and the buffer becomes [B].
        val user = mMoreRecommendUserList[0]
        mAdapter?.items?.set(index, user)
        item?.siteGroupCard?.sites?.set(index, user)
        mAdapter?.notifyItemChanged(index)
        mMoreRecommendUserList.remove(user)
    }

    override fun onViewRecycled() {
        FeedAdapterHelper.recycleAdapter(mRecyclerView)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pItemView: View? = null): RecommendGroupViewHolder {
            // Uses the given view if there is one, otherwise builds a new one with
            // BaseViewHolder.makeView.
            val itemView = pItemView ?: BaseViewHolder.makeView(RecommendGroupViewHolder::class.java)
            return RecommendGroupViewHolder(itemView, pageLifecycle)
        }
    }

    class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?,
            state: RecyclerView.State?,
            position: Int
        ) {
            // Asserts recyclerView is non-null and uses MyLinearSmoothScroller, so the target item
            // ends at the start edge.
            val linearSmoothScroller = MyLinearSmoothScroller(recyclerView!!.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }

    class MyLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Aligns the target item with the start (left) edge when scrolling horizontally
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
