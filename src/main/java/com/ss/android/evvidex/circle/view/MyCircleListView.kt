/*
 * Shows the user's circles as a titled horizontal list built on BaseFindCircleListView. It adds
 * per-item spacing, keeps header views visible next to the empty view, and narrows the empty view.
 * It also provides helpers to append header views, end paging and rerun the stored reload action.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.find.view.BaseFindCircleListView
import com.ss.android.evvidex.publish.circle.TCTag

import rx.functions.Action0
import rx.functions.Action1

class MyCircleListView : BaseFindCircleListView<TCTag> {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    override fun init(adapter: BaseQuickAdapter<TCTag, out BaseViewHolder>, viewMoreAction: Action1<Int>?, reloadAction: Action0?) {
        super.init(adapter, viewMoreAction, reloadAction)
        setTitleText(resources.getString(R.string.circle_my_circle))
        setTitleTextSize(18)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val itemPaddingBottom = 16.dp.toInt()
                val itemPaddingHorizontal = 4.dp.toInt()
                val itemPaddingHorizontalLast = 16.dp.toInt()
                if (mAdapter == null) {
                    return
                }
                // Positions count the header layout, so the last item sits at data.size - 1 +
                // headerLayoutCount; for example, 3 items behind 1 header put the last item at 3.
                // With a single item and no header, position 0 matches first and gets the
                // first-item offsets.
                when (itemPosition) {
                    0 -> outRect.set(itemPaddingHorizontalLast, 8.dp.toInt(), 0, itemPaddingBottom)
                    mAdapter!!.data.size - 1 + mAdapter!!.headerLayoutCount -> outRect.set(itemPaddingHorizontal, 12.dp.toInt(), itemPaddingHorizontalLast, itemPaddingBottom)
                    else -> outRect.set(itemPaddingHorizontal, 12.dp.toInt(), itemPaddingHorizontal, itemPaddingBottom)
                }
            }
        })

        // Keeps header views visible while the empty view is shown.
        mAdapter?.setHeaderAndEmpty(true)

    }

    override fun addLoadAndEmptyState(reloadAction: Action0?) {
        super.addLoadAndEmptyState(reloadAction)
        val emptyLayoutParams = mAdapter?.emptyView?.layoutParams
        // Sets the empty view to the screen width minus 144 dp.
        emptyLayoutParams?.width = ScreenUtil.getScreenWidth(context) - 144.dp.toInt()
        mAdapter?.emptyView?.layoutParams = emptyLayoutParams
    }

    fun addHeaderViewHorizontally(v: View){
        if (mAdapter != null){
            // Using the header layout's current child count as the index appends the view after
            // existing headers, or at 0 when there is no header layout yet.
            mAdapter?.addHeaderView(v, mAdapter?.headerLayout?.childCount?: 0 , LinearLayout.HORIZONTAL)
        }

    }

    fun loadEnd() {
        // Passing true hides the load-more footer instead of showing an end message.
        mAdapter?.loadMoreEnd(true)
    }

    fun reload(){
        mReloadAction?.call()
    }
}
