/*
 * Shows the event-picker popup as a flat list of groups, with the child items of open groups
 * spliced in right after their group. The list is the `events` list owned by the shared
 * `PublishMaterialModel` instance. Child items are looked up by id in that model's `eventMap`.
 * Each holder receives the adapter's callbacks when it is created. Opening a group inserts or
 * removes its children in `events`, then points `items` back at that list. Selecting first clears
 * every temporary selection through `findTargetItemAndClearSelect`, then marks the tapped item
 * (and its parent, for a child item), logs the click, calls `whenEventSelected` and redraws
 * everything.
 */
package com.ss.android.evvidex.publish.model

import android.util.SparseArray
import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.view.CreateBlogEventItemHolder

import platform.util.action.Action1

class CreateBlogPopupEventListAdapter : BaseRecyclerWithLoadMoreAdapter<CreateBlogPopupEventItem>() {

    /**
     * 分组被选中事件
     */
    var whenEventSelected: (() -> Unit)? = null

    /**
     * Handed to each holder when it is created and never called by the adapter itself; a holder
     * keeps the value that was set at its creation, so later changes reach only holders made
     * afterwards.
     */
    var eventInfoAction: Action1<CreateBlogPopupEventItem>? = null

    /**
     * Shared singleton whose `events` list this adapter edits in place and whose `eventMap`
     * resolves ids to items, so other users of the model see the same changes.
     */
    private val mPublishModel = PublishMaterialModel.getInstance()

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CreateBlogPopupEventItem> {
        return CreateBlogEventItemHolder.make().apply {
            this.openGroupAction = this@CreateBlogPopupEventListAdapter.openGroupAction
            this.selectGroupAction = this@CreateBlogPopupEventListAdapter.selectGroupAction
            this.selectChildAction = this@CreateBlogPopupEventListAdapter.selectChildAction
            this.eventInfoAction = this@CreateBlogPopupEventListAdapter.eventInfoAction
            this.clearSelectAction = this@CreateBlogPopupEventListAdapter.clearSelectAction
        }
    }

    /**
     * 展开或收起分组
     */
    private val openGroupAction: Action1<CreateBlogPopupEventItem> = object : Action1<CreateBlogPopupEventItem> {
        // Finds the item without clearing selections, so toggling a group keeps whatever is
        // already picked.
        override fun action(it: CreateBlogPopupEventItem) {

            //查找目标位置，不清除选中状态
            val targetItemPosition = findTargetItemAndClearSelect(it, false)
            if (targetItemPosition < 0)
                return

            //已经选中一个子项目
            if (!it.isGroup && mPublishModel.eventMap != null) {
                //par选中状态恢复
                val parent = mPublishModel.eventMap!![it.parentId]
                // For a child item, its parent group is marked as temporarily selected again.
                parent.isTempSelected = true
            }

            // Closing relies on the children sitting directly after the group: removing index
            // target+1 once per child drops them in order, e.g. a group at 3 with 2 children loses
            // index 4 twice.
            if (it.isOpen) {//关闭
                it.isOpen = false

                for (i in 0 until it.childs.size) {
                    //动态数组删除
                    mPublishModel.events!!.removeAt(targetItemPosition + 1)
                }

                // `items` is pointed back at the edited shared list before a full redraw, since
                // positions after the group have shifted.
                items = mPublishModel.events!!
                notifyDataSetChanged()

            } else {//打开
                it.isOpen = true

                // Each child goes in at target+i+1, keeping `childs` order; a group at 3 with
                // children [a, b] puts a at 4 and b at 5, and only b is flagged as last.
                for (i in 0 until it.childs.size) {
                    //动态数组添加
                    mPublishModel.events!!.add(targetItemPosition + i + 1, resolveChildItem(it.childs[i], i == it.childs.size - 1))
                }

                items = mPublishModel.events!!
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 选择活动
     */
    private val selectGroupAction: Action1<CreateBlogPopupEventItem> = object : Action1<CreateBlogPopupEventItem> {
        // Clears every temporary selection before marking the tapped item, so only one item (plus
        // its parent, for a child) ends up selected.
        override fun action(it: CreateBlogPopupEventItem) {

            //清除所有选中状态
            val position = findTargetItemAndClearSelect(it)

            if (position < 0) return

            if (!it.isGroup &&
                    mPublishModel.eventMap != null) {
                val parent = mPublishModel.eventMap!![it.parentId]
                parent.isTempSelected = true
            }

            // Logged with the tapped item's own `tagId`.
            LogFacade.clickRecommendPublishEvent(it.tagId, "choose_activity")

            it.isTempSelected = true
            // The listener runs after the flags are set and before the redraw, so it can read the
            // new selection.
            whenEventSelected?.invoke()
            notifyDataSetChanged()
        }
    }

    /**
     * 选择子项活动
     */
    private val selectChildAction: Action1<CreateBlogPopupEventItem> = object : Action1<CreateBlogPopupEventItem> {
        // Same flow as selecting a group, but the click is logged with the parent's `tagId`, and
        // only when the item is not a group and `eventMap` is present.
        override fun action(it: CreateBlogPopupEventItem) {

            //清除所有选中状态
            val position = findTargetItemAndClearSelect(it)

            if (position < 0) return

            if (!it.isGroup &&
                    mPublishModel.eventMap != null) {
                val parent = mPublishModel.eventMap!![it.parentId]
                parent.isTempSelected = true
                LogFacade.clickRecommendPublishEvent(mPublishModel.eventMap!![it.parentId].tagId, "choose_activity")
            }

            it.isTempSelected = true
            whenEventSelected?.invoke()
            notifyDataSetChanged()
        }
    }


    /**
     * 清空选择
     */
    private val clearSelectAction: Action1<CreateBlogPopupEventItem> = object : Action1<CreateBlogPopupEventItem> {
        // Clears all temporary selections and logs a close action.
        override fun action(it: CreateBlogPopupEventItem) {

            //清除所有选中状态
            val position = findTargetItemAndClearSelect(it)

            if (position < 0) return

            LogFacade.clickRecommendPublishEvent("", "close_activity")

            it.isTempSelected = true
            whenEventSelected?.invoke()
            notifyDataSetChanged()
        }
    }

    /**
     * 查找目标项的位置，needClear 为 true 时同时清除所有临时选中状态
     */
    private fun findTargetItemAndClearSelect(item: CreateBlogPopupEventItem, needClear: Boolean = true): Int {
        // Returns -1 when `events` is null or empty or no id matches. The scan never stops early
        // because clearing must visit every row; with duplicate ids the last match wins. Clearing
        // also reaches non-group children looked up in `eventMap`, so children of closed groups
        // are reset too.
        var targetItemPosition = -1

        if (mPublishModel.events.isNullOrEmpty()) return targetItemPosition

        var i = 0

        mPublishModel.events?.let {
            while (i < it.size) {

                if (needClear) {
                    it[i].isTempSelected = false
                    mPublishModel.eventMap?.let { eventMap ->
                        for (integer in it[i].childs) {
                            val child = eventMap[integer]
                            if (!child.isGroup) {
                                child.isTempSelected = false
                            }
                        }
                    }

                }

                if (it[i].id == item.id)
                    targetItemPosition = i
                i++
            }
        }
        return targetItemPosition
    }


    /**
     * Sets `isLast` on the shared object stored in `eventMap`, so the flag persists across opens.
     * Returns a new empty item when there is no `eventMap`.
     */
    private fun resolveChildItem(childId: Int, isLast: Boolean): CreateBlogPopupEventItem {

        val child = mPublishModel.eventMap?.let {
            val item = it[childId]
            item.isLast = isLast
            item
        }
        if (child != null)
            return child
        else
            return CreateBlogPopupEventItem()
    }

    /**
     * Binding only passes the row's item and index to the holder.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<CreateBlogPopupEventItem>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }
}
