/*
 * Shows collect card models as CollectViewHolder rows on top of a load-more recycler base adapter,
 * and tracks a check mode and a list of checked models. Each holder passes its click and
 * long-click events to the adapter's optional actions. On every bind, the checkbox visibility
 * follows the check flag. The row's checked state comes from matching its item against checkedList
 * by type and by video id or post id. Changes to the flag or to checkedList show only when a row
 * is bound again.
 */
package com.ss.android.evvidex.setting.model

import android.content.Context
import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.setting.view.CollectViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class MineCollectListAdapter(val pageLifecycle: PageLifecycle, context: Context, val pageName: String) : BaseRecyclerWithLoadMoreAdapter<CollectCardModel>() {
    var mContext: Context
    /**
     * Read through getViewCheckedState and pushed to a holder only in onBindActualViewHolder.
     */
    private var mCheckEnable: Boolean = false
    var onItemClickAction: Action1<CollectViewHolder>? = null
    var onItemLongClickAction: Action0? = null
    /**
     * Entries are matched by type and id in onBindActualViewHolder, not by reference.
     */
    var checkedList: ArrayList<CollectCardModel> = ArrayList<CollectCardModel>()

    fun getViewCheckedState(): Boolean {
        return mCheckEnable
    }

    fun setViewCheckedState(checked: Boolean) {
        mCheckEnable = checked
    }

	//设置选中的模型
	fun setCheckedModels(pcheckedIdMap: ArrayList<CollectCardModel>?) {
		// A null argument keeps the current selection. A non-null list replaces it, and items
		// added to or removed from the caller's list later are not seen here.
		if (pcheckedIdMap != null) {
			checkedList.clear()
			checkedList.addAll(pcheckedIdMap)
		}
	}

    init {
        this.mContext = context
    }

    override fun getActualItemCount(): Int {
        return items.size
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CollectCardModel>? {
        val viewHolder = CollectViewHolder.make(pageLifecycle, pageName)
        // The lambda captures this holder, so the click action gets the row that was clicked.
        // onItemClickAction is read at click time, so an action set after the holder was created
        // still runs.
        viewHolder.itemClickAction = Action1 {
            if (onItemClickAction != null) onItemClickAction!!.action(viewHolder)
        }

        // The argument the holder passes is dropped, because the long-click action takes none.
        viewHolder.itemLongClickAction = Action1 {
            if (onItemLongClickAction != null) onItemLongClickAction!!.action()
        }
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<CollectCardModel>, actualPosition: Int) {
        if (items.size >= 0) {
            holder.item = items[actualPosition]
            holder.position = actualPosition
        }
        if (holder is CollectViewHolder) {
            // Checkbox visibility follows mCheckEnable on every bind. The check state itself is
            // set whenever there is a bound item.
            holder.setCheckable(mCheckEnable)

            if (holder.item != null) {
                // Example: a checked video matches when both models have the same type, both are
                // videos and their videoCard vids are equal. Posts match on post_id instead. If
                // both cards are null, null equals null and counts as a match.
                val result = checkedList.filter { it ->
                    it.type == holder.item!!.type &&
                    ((if (it.isVideo && holder.item!!.isVideo) it.videoCard?.vid == holder.item!!.videoCard?.vid else false)
                    || (if (it.isPost && holder.item!!.isPost) it.postCard?.post_id == holder.item!!.postCard?.post_id else false))
                }
                // Any match checks the row and no match unchecks it, so a reused holder does not
                // keep an old check.
                holder.setCheckState(!result.isEmpty())
            }
        }
    }

    /**
     * Lets holders that implement OnViewRecycledListener react when the recycler recycles them.
     */
    override fun onViewRecycled(holder: BaseViewHolder<CollectCardModel>) {
        super.onViewRecycled(holder)
        if (holder is OnViewRecycledListener) {
            holder.onViewRecycled()
        }
    }
}
