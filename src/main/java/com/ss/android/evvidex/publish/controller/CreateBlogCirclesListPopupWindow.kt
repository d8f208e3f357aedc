/*
 * Shows a full-screen popup listing circles to attach to a new post, backed by the shared
 * PublishCirclesManager singleton, whose lists and selection state it reads and changes.
 * Construction configures the window, wires the adapter and loads the default-sync page at once;
 * if that page reports no default-sync data, the recommend list loads next, and load-more
 * continues whichever source still has pages. When a followed circle is in the list, taps toggle
 * selection; otherwise one circle is picked and the popup closes. The owner's Handler gets message
 * 20003 after a single pick and 20004 on dismiss, both with arg1 5.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.model.CreateBlogPopupCircleListAdapter
import com.ss.android.evvidex.publish.model.MultipleCirclesItem
import com.ss.android.evvidex.publish.model.PublishCirclesManager

import platform.android.util.ToastUtils
import platform.http.PageLifecycle

/**
 * activity supplies the page lifecycle, the page name and startActivity, while context is used
 * only to inflate the layout.
 */
class CreateBlogCirclesListPopupWindow(activity: BaseActivity, context: Context, handler: Handler) : PopupWindow(activity) {

    /**
     * Page name passed to TagPageActivity.makeIntent when a circle's page is opened from this
     * popup.
     */
    private val popPageName = "circle_list"

    private val mRecyclerView: RecyclerView
    private val mCirclesManager: PublishCirclesManager
    private val mAdapter: CreateBlogPopupCircleListAdapter

    init {
        animationStyle = R.style.PopupAnimation
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        // Outside touches do not close the popup, so it is closed through the gap view, the close
        // icon or a single pick.
        isOutsideTouchable = false

        mCirclesManager = PublishCirclesManager.getInstance()
        val mView = LayoutInflater.from(context).inflate(R.layout.layout_create_blog_popup_circles_list, null)
        contentView = mView
        mRecyclerView = mView.findViewById<View>(R.id.popup_circle_list_rlv_list) as RecyclerView
        // The gap area and the close icon only dismiss, which still sends the 20004 message set up
        // below.
        mView.findViewById<View>(R.id.popup_circle_list_v_gap)?.setOnClickListener() { view ->
            dismiss()
        }
        mView.findViewById<View>(R.id.popup_circle_list_iv_close_icon)?.setOnClickListener() { view ->
            dismiss()
        }

        // Starts empty and gets its rows only through setNewData in the two loaders.
        mAdapter = CreateBlogPopupCircleListAdapter(activity as PageLifecycle, activity.pageName, ArrayList())
        mAdapter.setEnableLoadMore(true)
        // Load-more pages the followed/default-sync source first, and pages recommendations only
        // once that source has no more pages and recommend data exists.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (mCirclesManager.followMoreDate) {
                getDefaultSyncList(activity, true)
            } else if (mCirclesManager.hasRecommendData && mCirclesManager.recommendMoreDate) {
                getCirclesRecommendList(activity, true)
            }
        }, mRecyclerView)
        // Only circle-type rows with a tagModel react, and the item is looked up only when the
        // clicked view is non-null.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val circleItem = view?.let { mAdapter.getItem(position) }
            if (circleItem?.tagModel != null && circleItem.itemType == MultipleCirclesItem.ITEM_TYPE_CIRCLE) {
                when (view.id) {
                    R.id.cb_circle_item_check,
                    R.id.iv_circle_image,
                    R.id.iv_circle_name -> {
                        // 判断默认同步圈子在列表中是否存在
                        val hasDefaultCircle  = mAdapter.data.any { item -> item.tagModel!!.isFollowing }
                        // Multi-select mode applies when any row in the adapter is a followed
                        // circle; otherwise the single-pick branch below runs.
                        if (hasDefaultCircle) {
                            if (!circleItem.isSelected) {
                                // The limit is checked when selecting a followed circle, or a
                                // non-followed one while no other non-followed circle is selected;
                                // with one non-followed circle already selected, tapping another
                                // non-followed one toggles it without calling selectedSizeExceed.
                                if (circleItem.tagModel!!.isFollowing
                                        || !mAdapter.data.any {item -> !item.tagModel!!.isFollowing && item.isSelected }) {
                                    if (PublishCirclesManager.getInstance().selectedSizeExceed()) {
                                        ToastUtils.showCenter(R.string.can_select_only_three_circles)
                                        // Rejects the tap with a toast and leaves selection,
                                        // logging and the list unchanged.
                                        return@setOnItemChildClickListener
                                    }
                                }
                            }
                            // The item is flipped first so that itemClicked sees its new state.
                            circleItem.isSelected = !circleItem.isSelected
                            PublishCirclesManager.getInstance().itemClicked(circleItem)
                        } else {
                            // 如果默认同步不存在，自定义圈子只能选一个
                            mCirclesManager.mCircleItemList.forEach { item ->
                                item.isSelected = item.tagModel!!.tagId == circleItem.tagModel!!.tagId
                            }
                        }

                        // 点击圈子（多选和单选）
                        val position =
                                if (circleItem.tagModel!!.isPrivateCircle) {
                                    CirclesLogHelper.POSITION_DEFAULT_SYNC_CIRCLE
                                } else if (circleItem.tagModel!!.isFollowing) {
                                    CirclesLogHelper.POSITION_FOLLOW_CIRCLE
                                } else {
                                    CirclesLogHelper.POSITION_RECOMMEND_CIRCLE
                                }

                        // The log position tests private before followed, so a circle that is both
                        // logs as default sync; the logged selection is the state after the
                        // change.
                        CirclesLogHelper.clickPublishCircles(position, circleItem.tagModel!!.tagId.toString(), circleItem.isSelected)
                        // 刷新圈子数据
                        adapter.notifyDataSetChanged()
                        // In single-pick mode the pick is final: the owner gets 20003, and dismiss
                        // then sends 20004.
                        if (!hasDefaultCircle) {
                            handler.sendMessage(Message.obtain(handler, 20003, 5, 0))
                            dismiss()
                        }
                    }
                    // Opens the circle's tag page over the current activity without changing
                    // selection or closing the popup.
                    R.id.iv_circle_more -> {
                        // 查看更多
                        val intent = TagPageActivity.makeIntent(popPageName, circleItem.tagModel!!.tagId.toString(), circleItem.tagModel!!.tagName)
                        intent.setClass(activity, TagPageActivity::class.java)
                        activity.startActivity(intent)
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter

        // The first load fills the empty adapter; the recommend load is chained from its callback.
        getDefaultSyncList(activity, false)

        // Runs on every way of closing, including the single-pick path, which sends 20003 before
        // this.
        setOnDismissListener {
            handler.sendMessage(Message.obtain(handler, 20004, 5, 0))
        }
    }

    /**
     * A null list counts as failure and marks load-more failed, and an empty list keeps the
     * current rows; otherwise setNewData replaces the adapter's data with the returned list on
     * both the first load and load-more.
     */
    private fun getDefaultSyncList(activity: BaseActivity, isLoadMore: Boolean) {
        mCirclesManager.getDefaultSyncList(activity as PageLifecycle, isLoadMore) { articleList, hasDefaultSync ->
            if (articleList != null) {
                if (!articleList.isEmpty()) {
                    mAdapter.setNewData(articleList)
                }
                mAdapter.loadMoreComplete()
                // With no default-sync circles reported, recommendations are requested as a fresh
                // load rather than a load-more.
                if (!hasDefaultSync) {
                    getCirclesRecommendList(activity, false)
                }
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

    /**
     * Handles null and empty lists the same way as getDefaultSyncList; when hasRecommend is false,
     * loadMoreEnd stops further load-more requests.
     */
    private fun getCirclesRecommendList(activity: BaseActivity, isLoadMore: Boolean) {
        mCirclesManager.getCirclesRecommendList(activity as PageLifecycle, isLoadMore) { articleList, hasRecommend ->
            if (articleList != null) {
                if (!articleList.isEmpty()) {
                    mAdapter.setNewData(articleList)
                }
                mAdapter.loadMoreComplete()
                if (!hasRecommend) {
                    mAdapter.loadMoreEnd()
                }
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

    /**
     * Recomputes selection for circles that are both private and followed: all are cleared when
     * the manager reports the limit exceeded, and each is otherwise selected unless it is in
     * sDisSelectDefaultItemList; other rows keep their state.
     */
    fun updateDefaultSyncViews() {
        for(i in mAdapter.data) {
            if (i.tagModel!!.isPrivateCircle && i.tagModel!!.isFollowing) {
                if (PublishCirclesManager.getInstance().selectedSizeExceed()) {
                    i.isSelected = false
                } else {
                    // indexOf returns -1 when the tagModel is absent, so an absent circle is
                    // selected and a listed one (index 0 or above) is not.
                    i.isSelected = PublishCirclesManager.getInstance().sDisSelectDefaultItemList.indexOf(i.tagModel) < 0
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only redraws, for selection changed outside this popup.
     */
    fun updateViews() {
        mAdapter.notifyDataSetChanged()
    }
}
