/*
 * Binds a list of filter entries to rows built by FilterKindViewHolder, with a 15 dp spacer view
 * as header and footer, so adapter positions are item indexes shifted by the header count. Clicks
 * on a row and on its adjust control go to two nullable actions set by the owner. A changeFilter
 * payload updates only a row's selection instead of rebinding it, and two lookups turn a filter id
 * into an adapter position.
 */
package com.ss.android.evvidex.publish.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.controller.GenGpuImageManager
import com.ss.android.evvidex.publish.view.FilterKindViewHolder

import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

class FilterKindAdapter(val pageLifecycle: PageLifecycle, var context: Context) : BaseRecyclerAdapter<FilterKindModel>() {

    val genGpuImageManager: GenGpuImageManager = GenGpuImageManager.getInstance()

    init {
        addHeaderSpaceView(context)
        addFooterSpaceView(context)
    }

    var filterClickAction: Action1<FilterKindViewHolder>? = null
    var filterAdjustClickAction: Action1<FilterKindModel>? = null

    /**
     * Replaces the whole list and redraws every row, then runs the callback synchronously right
     * after the notify call.
     */
    fun preTreatPhotoImageList(newList: MutableList<FilterKindModel>, callBack: () -> Unit) {
        items = newList
        notifyDataSetChanged()
        callBack.invoke()
    }

    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FilterKindModel> {
        val holder = FilterKindViewHolder.make(pageLifecycle, parent,genGpuImageManager)
        // The listener receives the holder itself, which carries the position stored on it at bind
        // time.
        holder.itemClickAction = Action1 {
            this.filterClickAction?.action(holder)
        }
        holder.filterAdjustClickAction = (Action1 {
            this.filterAdjustClickAction?.action(it)
        })
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FilterKindModel>, actualPosition: Int) {
        (holder).setItem(items!![actualPosition])
        holder.position = actualPosition
    }

    /**
     * With no payloads, or with none this method handles, the row gets a full bind; only the
     * changeFilter string on a FilterKindViewHolder updates just its selection state.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<FilterKindModel>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        var processed = false
        if (getItemViewType(position) < 100) {
            // Turns the adapter position into an index into items: with one header view, adapter
            // position 3 maps to item 2.
            val dataPosition = position - headerViews.size
            payloads.forEach {
                when (it) {
                    is String -> when (it) {
                        PAY_LOAD_CHANGE_FILTER -> {
                            if(holder is FilterKindViewHolder) {
                                holder.setItemSelect(items!![dataPosition])
                                processed = true
                            }

                        }
                    }
                }
            }
        }
        if(!processed) {
            onBindViewHolder(holder, position)
        }
    }

    private fun addHeaderSpaceView(context: Context) {
        this.clearHeaderViews()
        val headerSpaceView = TextView(context)
        headerSpaceView.setWidth(UiUtils.dip2Px(context, 15f).toInt())
        headerSpaceView.setHeight(UiUtils.dip2Px(context, 15f).toInt())
        this.addHeaderView(headerSpaceView)
    }

    private fun addFooterSpaceView(context: Context) {
        this.clearFooterViews()
        val headerSpaceView = TextView(context)
        headerSpaceView.setWidth(UiUtils.dip2Px(context, 15f).toInt())
        headerSpaceView.setHeight(UiUtils.dip2Px(context, 15f).toInt())
        this.addFooterView(headerSpaceView)
    }

    /**
     * Scans from the last item backward for a matching id whose type equals filterType, accepting
     * any type when filterType is null or empty. With no match the index is -1, so the result is
     * the header count minus one, which is 0 with one header.
     */
    fun getFilterPosition(filterId: Int, filterType: String?): Int {
        var model: FilterKindModel? = null
        for (info in items.asReversed()) {
            if (info != null && info.filterId == filterId) {
                if (info.filterType == filterType || filterType.isNullOrEmpty()) {
                    model = info
                    break
                }
            }
        }
        val index: Int = model?.let { items.lastIndexOf(it) } ?: -1

        return index + headerViews.size
    }

    /**
     * Matches on id alone and returns null when nothing matches; otherwise pairs the adapter
     * position with the found entry's type.
     */
    fun getFilterPositionAndType(filterId: Int): Pair<Int, String>? {
        var model: FilterKindModel? = null
        for (info in items.asReversed()) {
            if (info?.filterId == filterId) {
                model = info
                break
            }
        }
        val index: Int = model?.let { items.lastIndexOf(it) } ?: -1

        return if (index >= 0) {
            Pair((index + headerViews.size), model!!.filterType)
        } else null
    }

    companion object {

        const val PAY_LOAD_CHANGE_FILTER = "changeFilter"
    }
}
