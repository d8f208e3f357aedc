/*
 * Adds left spacing to items in a RecyclerView backed by FilterKindAdapter, so that filter groups
 * are set apart by type. An item whose filterType matches the item before it gets a small gap, and
 * an item that starts a new type gets a large gap. Headers and the first item get no offset, and
 * other adapters get none from this class.
 */
package com.ss.android.evvidex.publish.filter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.publish.model.FilterKindAdapter
import com.ss.android.evvidex.publish.model.FilterKindModel

import platform.android.util.UiUtils

class LutFilterItemDecoration:RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val childPosition = parent.getChildAdapterPosition(view)

        val adapter = parent.adapter
        if(adapter is FilterKindAdapter) {
            val headerViewCount = adapter.headerViewCount
            // childPosition equal to headerViewCount is the first item, which has no predecessor,
            // so it gets no offset either. NO_POSITION (-1) also lands here.
            if(childPosition <= headerViewCount) {
                outRect.set(Rect(0,0,0,0))
                return
            }

            val position = childPosition - headerViewCount
            // Positions past the item list keep whatever outRect already holds.
            if(position < 1 || position >= adapter.items.size) {
                return
            }

            val preKind = adapter.items[position - 1] as FilterKindModel
            val kind = adapter.items[position] as FilterKindModel
            if(preKind.filterType != kind.filterType) {
                //两个模块不一样
                outRect.set(mLargeGap, 0,0,0)
            } else {
             //同一个模块
                outRect.set(mSmallGap, 0,0,0)
            }
        }

    }

    /**
     * Converted to pixels once per decoration through the application context: 20 dp between types
     * and 6 dp within a type.
     */
    private val mLargeGap = UiUtils.dip2Px(EvviDexApplication.instance().applicationContext, 20f).toInt()
    private val mSmallGap = UiUtils.dip2Px(EvviDexApplication.instance().applicationContext, 6f).toInt()

}
