/*
 * Shows a list of TCTag circles under a recommendation title, built on BaseFindCircleListView,
 * with extra spacing around the first and last cells. init must run before the other methods: it
 * passes the adapter and actions to the base class, then sets the title, the per-item spacing, the
 * background, the padding and the load and empty states. addMoreAsFooter appends a tappable "more"
 * cell as an adapter footer. setNewData replaces the list, and loadEnd ends paging.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.find.view.BaseFindCircleListView
import com.ss.android.evvidex.publish.circle.TCTag
import platform.android.extension.noDoubleClick
import rx.functions.Action0
import rx.functions.Action1

class CircleFindFeedRecommendView : BaseFindCircleListView<TCTag> {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The base init runs first. The load and empty states added at the end use the same
     * reloadAction.
     */
    override fun init(adapter: BaseQuickAdapter<TCTag, out BaseViewHolder>, viewMoreAction: Action1<Int>?, reloadAction: Action0?) {
        super.init(adapter, viewMoreAction, reloadAction)

        setTitleText(resources.getString(R.string.recommend_circle))
        setTitleTextSize(18)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // Every cell gets 8dp above and 16dp below it. The first cell gets 16dp on its left,
            // and the last position gets 16dp on its right. All other sides get 4dp.
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val topSpace = 8.getDp().toInt()
                val bottomSpace = 16.getDp().toInt()
                val commonSpace = 4.getDp().toInt()
                val edgeSpace = 16.getDp().toInt()

                // With no adapter, outRect is left as passed in.
                mAdapter ?: return@getItemOffsets
                if (itemPosition == 0) {
                    outRect.set(edgeSpace, topSpace, commonSpace, bottomSpace)
                } else if (itemPosition == mAdapter!!.data.size - 1 + mAdapter!!.footerLayoutCount) {
                    outRect.set(commonSpace, topSpace, edgeSpace, bottomSpace)
                } else {
                    outRect.set(commonSpace, topSpace, commonSpace, bottomSpace)
                }
            }
        })
        setBackgroundColor(resources.getColor(R.color.gray_f8))
        setPadding(0, 6.getDp().toInt(), 0, 6.getDp().toInt())
        addLoadAndEmptyState(reloadAction)
    }

    /**
     * Each call inflates a new cell and adds another footer. The cell gets the given text, an
     * optional icon above the text, grey text, a rounded white background and clickAction.
     */
    fun addMoreAsFooter(moreText: String, isIconVisible: Boolean, moreWidth: Int? = null, clickAction: Action1<Void>) {
        val view = LayoutInflater.from(context).inflate(R.layout.feed_list_item_site_list_last_item, recyclerView, false)
        val textView = view.findViewById<TextView>(R.id.site_view_more)
        textView?.let {
            it.text = moreText
            val iconDrawable = resources.getDrawable(R.drawable.all_site)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
            // size is set here.
            iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)
            it.setCompoundDrawables(null, if (isIconVisible) iconDrawable else null, null, null)
            it.setTextColor(resources.getColor(R.color.gray_9b))
        }
        // Index -1 appends after any existing footers, and the footer container is laid out
        // horizontally.
        mAdapter?.addFooterView(view, -1, LinearLayout.HORIZONTAL)
        // Without an explicit width the footer takes a quarter of the screen
        if (moreWidth != null) {
            // A given width also adds 10dp of horizontal padding to the inner layout. Without one,
            // a 1080px-wide screen gives a 270px cell.
            view.layoutParams?.width = moreWidth
            (view.findViewById<View>(R.id.view_more_linear_layout) as LinearLayout?)?.run {
                setPadding(10.getDp().toInt(), 0, 10.getDp().toInt(), 0)
            }
        } else
            view.layoutParams?.width = ScreenUtil.getScreen_width() / 4
        view.setBackgroundResource(R.drawable.bg_white_corner_4dp)
        // The same action is set on the cell and on two inner views, so a tap on either child also
        // reaches clickAction.
        view.noDoubleClick(clickAction)
        view.findViewById<View>(R.id.view_more_linear_layout)?.noDoubleClick(clickAction)
        view.findViewById<View>(R.id.site_view_more)?.noDoubleClick(clickAction)
    }

    fun setNewData(tags: ArrayList<TCTag>) {
        mAdapter?.setNewData(tags)
    }

    fun loadEnd() {
        // true is passed as the flag, which in this adapter library hides the load-more view
        // instead of showing an end message.
        mAdapter?.loadMoreEnd(true)
    }

}
