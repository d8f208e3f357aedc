/*
 * Horizontal avatar strip that keeps one SiteCard selected. initView installs a
 * CenterLayoutManager, a new AvatarWithRedDotAdapter with an optional white "see more" footer, the
 * item decoration and a click listener, then centers the initially selected item.
 * lastSelectAvatarPosition ties the click handler to the previous selection, so each tap redraws
 * only the old and new rows.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.view.AvatarWithRedDotAdapter
import com.ss.android.evvidex.common.view.AvatarWithRedDotListView
import com.ss.android.evvidex.common.view.recycleview.CenterLayoutManager
import platform.http.PageLifecycle
import platform.util.action.Action0

class AvatarWithIndicatorListView : AvatarWithRedDotListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Adapter position of the current selection; seeded from items in initView and moved by the
     * click handler.
     */
    private var lastSelectAvatarPosition = 0

    override fun initView(pageLifecycle: PageLifecycle, items: List<SiteCard>, moreClickAction: Action0?) {
        mAvatarRv?.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = AvatarWithRedDotAdapter(pageLifecycle, true)
        mAdapter?.let {
            // Records whether a footer is added, matching the branch below.
            mHasMoreView = moreClickAction != null
            // 添加更多模块
            if (moreClickAction != null) {
                val footerView = LayoutInflater.from(context).inflate(R.layout.layout_see_more_with_arrow, this@AvatarWithIndicatorListView, false)
                footerView.setOnClickListener {
                    moreClickAction!!.action()
                }
                footerView.findViewById<TextView>(R.id.see_more_bottom_text)?.apply {
                    setTextColor(context.resources.getColor(R.color.white))
                }
                it.addFooterView(footerView, -1, LinearLayoutManager.HORIZONTAL)
            }

            mAvatarRv?.adapter = it
            it.userNameTextColor = context.resources.getColor(R.color.white)
            it.setNewData(items)
            it.notifyDataSetChanged()

            // A tap on the selected avatar is ignored; otherwise the old card is deselected, the
            // new card is selected with its red dot cleared and passed to mItemClickAction, both
            // rows are refreshed with the card as payload, and the new row is scrolled to center.
            it.setOnItemClickListener { adapter, view, position ->
                if (position == lastSelectAvatarPosition) {
                    return@setOnItemClickListener
                }

                // 置未点击过
                val lastData = adapter.getItem(lastSelectAvatarPosition)
                if (lastData is SiteCard) {
                    lastData.selected = false
                    lastData.showRedDot = false
                    adapter.notifyItemChanged(lastSelectAvatarPosition, lastData)
                }
                val data = adapter.getItem(position)
                if (data is SiteCard) {
                    data.selected = true
                    data.showRedDot = false
                    mItemClickAction?.action(data)
                    adapter.notifyItemChanged(position, data)
                }
                lastSelectAvatarPosition = position
                scrollToCenterByPosition(position)
            }
        }
        // Removing before adding keeps repeated initView calls from stacking the same decoration.
        mAvatarRv?.removeItemDecoration(mItemDecoration)
        mAvatarRv?.addItemDecoration(mItemDecoration)
        // When no card is selected, indexOfFirst gives -1, which falls back to 0; an empty list
        // also ends at 0.
        lastSelectAvatarPosition = items.indexOfFirst { it.selected }
        if (lastSelectAvatarPosition < 0) {
            lastSelectAvatarPosition = 0
        }
        scrollToCenterByPosition(lastSelectAvatarPosition)
    }

    private fun scrollToCenterByPosition(position: Int) {
        // Only CenterLayoutManager can center smoothly; a null mAvatarRv or any other layout
        // manager skips the scroll.
        if (mAvatarRv?.layoutManager !is CenterLayoutManager) {
            return
        }
        (mAvatarRv!!.layoutManager as CenterLayoutManager).smoothScrollToCenter(mAvatarRv!!, null, position)
    }

    /**
     * Returns the first selected card, else the first card, else null when the adapter is null or
     * its data is empty.
     */
    fun getSelectedUser(): SiteCard? {
        if (mAdapter?.data.isNullOrEmpty()) {
            return null
        }
        val selectedIndex = mAdapter!!.data!!.indexOfFirst {
            it.selected
        }
        return if (selectedIndex >= 0) {
            mAdapter!!.data[selectedIndex]
        } else {
            mAdapter!!.data[0]
        }
    }

}
