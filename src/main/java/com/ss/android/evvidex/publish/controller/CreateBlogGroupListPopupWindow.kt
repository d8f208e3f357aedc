/*
 * Builds a full-screen, focusable popup that lists the shared publish model's photo groups and
 * reports back to the caller's Handler. The close icon and the gap view only dismiss it. The done
 * button sends message 20003 with arg1 3 and then dismisses. Every dismissal sends message 20004
 * with arg1 3 through the dismiss listener.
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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.model.GroupModel
import com.ss.android.evvidex.publish.model.PhotoGroupListAdapter
import com.ss.android.evvidex.publish.model.PublishMaterialModel
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle

/**
 * 发布新日志弹框
 */
class CreateBlogGroupListPopupWindow(val pageLifecycle: PageLifecycle, context: Context, handler: Handler) : PopupWindow(context) {
    private val mPublishModel: PublishMaterialModel
    private val mRecyclerView: RecyclerView
    private val mAdapter: BaseRecyclerAdapter<GroupModel>

    init {
        animationStyle = R.style.PopupAnimation
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = false
        mPublishModel = PublishMaterialModel.getInstance()
        // 设置弹出窗体的布局
        val inflater = LayoutInflater.from(context.applicationContext)
        val contentView = inflater.inflate(R.layout.layout_photo_group_list_body, null)
        setContentView(contentView)
        contentView.findViewByIdCompat(R.id.my_photo_group_iv_close_icon)?.setOnClickListener { dismiss() }
        contentView.findViewByIdCompat(R.id.my_photo_group_v_gap)?.setOnClickListener { dismiss() }
        (contentView.findViewByIdCompat(R.id.my_photo_group_iv_done) as TextView).setOnClickListener {
            // This is sent before dismiss(), so the handler receives 20003 ahead of the 20004 from
            // the dismiss listener.
            handler.sendMessage(Message.obtain(handler, 20003, 3, 0))
            dismiss()
        }
        mRecyclerView = contentView.findViewByIdCompat(R.id.my_photo_group_rlv_list) as RecyclerView
        mAdapter = PhotoGroupListAdapter(pageLifecycle)
        mRecyclerView.setAdapter(mAdapter)
        // The groups are read only once, here; a null list falls back to an empty one, so the
        // popup opens with no rows.
        if (mPublishModel.myPhotoGroups != null) {
            mAdapter.setItems(mPublishModel.myPhotoGroups!!)
        } else {
            mAdapter.setItems(ArrayList())
        }
        mAdapter.notifyDataSetChanged()
        setOnDismissListener {
            handler.sendMessage(Message.obtain(handler, 20004, 3, 0));
        }
    }

    /**
     * This only re-notifies the adapter and does not re-read myPhotoGroups, so change the list the
     * adapter already holds before calling it.
     */
    fun updateViews() {
        mAdapter.notifyDataSetChanged()
    }
}
