/*
 * Shows a full-screen popup listing events that can be picked for a new post, taking the event
 * list and paging state from the shared PublishMaterialModel singleton. The adapter is filled from
 * the model's current events at construction, and its load-more view asks the model for the next
 * page, then reloads the whole list and the no-more flag. Picking an event or tapping Done sends
 * message 20003 with arg1 2 to the owner's Handler and closes, and dismiss sends 20004 with arg1
 * 2.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.find.model.EventResultModel
import com.ss.android.evvidex.publish.model.CreateBlogPopupEventItem
import com.ss.android.evvidex.publish.model.CreateBlogPopupEventListAdapter
import com.ss.android.evvidex.publish.model.PublishMaterialModel

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * context must be a BaseActivity for event-info dialogs and a PageLifecycle for paging; otherwise
 * those actions do nothing.
 */
class CreateBlogEventListPopupWindow(context: Context, handler: Handler) : PopupWindow(context) {

    internal val mPublishModel: PublishMaterialModel

    private val mRecyclerView: RecyclerView
    internal val mAdapter: CreateBlogPopupEventListAdapter

    init {
        this.animationStyle = R.style.PopupAnimation
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.setBackgroundDrawable(BitmapDrawable())
        this.isFocusable = true
        this.isOutsideTouchable = false

        mPublishModel = PublishMaterialModel.getInstance()
        val mView = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_create_blog_popup_event_list, null)
        contentView = mView
        mRecyclerView = contentView.findViewByIdCompat(R.id.popup_event_list_rlv_list) as RecyclerView
        contentView.findViewByIdCompat(R.id.popup_event_list_v_gap)?.setOnClickListener() { view ->
            dismiss()
        }
        contentView.findViewByIdCompat(R.id.popup_event_list_iv_close_icon)?.setOnClickListener() { view ->
            dismiss()
        }
        // Done closes without picking a row: the owner gets 20003 here, then 20004 from dismiss.
        contentView.findViewByIdCompat(R.id.popup_event_list_tv_done)?.setOnClickListener() { view ->
            handler.sendMessage(Message.obtain(handler, 20003, 2, 0))
            dismiss()
        }

        mAdapter = CreateBlogPopupEventListAdapter()
        // Called by the adapter when a row is picked, with the same notification and close as
        // Done.
        mAdapter.whenEventSelected = {
            handler.sendMessage(Message.obtain(handler, 20003, 2, 0))
            dismiss()
        }
        mAdapter.eventInfoAction = (object : Action1<CreateBlogPopupEventItem> {
            override fun action(item: CreateBlogPopupEventItem) {
                // Only group items with a non-empty appUrl open the introduction web dialog.
                if (context is BaseActivity && item.isGroup &&!TextUtils.isEmpty(item.appUrl)) {
                    context.dialogFactory.showWebViewDialog(item.appUrl, false, context.pageName,
                            context.pageRefer, context.getString(R.string.event_introduction))
                }
            }
        })
        // events is asserted non-null, so the model must already hold events when this popup is
        // built.
        mAdapter.setItems(mPublishModel.events!!)

        mAdapter.addLoadMoreView(LoadMoreView(context))
        mAdapter.loadMoreAction = object : Action1<String> {
            override fun action(item: String) {
                if (context is PageLifecycle) {
                    // A null result leaves the list and the no-more flag as they were.
                    mPublishModel.requestNextPageEvents(context) { eventResultModel: EventResultModel? ->
                        if (eventResultModel != null) {// 翻页请求返回
                            // Reloads the model's full list instead of appending, and stops
                            // load-more once the model reports no next page.
                            mAdapter.setNoMoreData(!mPublishModel.hasNextPage)
                            mAdapter.setItems(mPublishModel.events!!)
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        // Runs on every way of closing, so Done and row picks send 20003 before this 20004.
        setOnDismissListener {
            handler.sendMessage(Message.obtain(handler, 20004, 2, 0))
        }
    }

    /**
     * Only redraws, for item state changed outside this popup.
     */
    fun updateViews() {
        mAdapter.notifyDataSetChanged()
    }
}
