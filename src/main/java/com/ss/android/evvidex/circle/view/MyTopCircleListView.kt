/*
 * Displays a count label and a vertical list of circles (TCTag) inside a FrameLayout. The
 * constructor inflates the widget layout into this view first, then wires up the RecyclerView,
 * because contentRv comes from that inflated layout. Callers then push state in through
 * setTopCircleCount and setNewData.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.MyCircleAdapter
import com.ss.android.evvidex.paidCourse.StableLinearLayoutManager
import com.ss.android.evvidex.publish.circle.TCTag

import platform.android.extension.bind

class MyTopCircleListView : FrameLayout {
    /**
     * Used only as the denominator of the count label. The list data is not limited to this
     * number.
     */
    private val MAX_TOP_CIRCLE_COUNT = 5
    private val countTv by bind<TextView>(R.id.top_circle_count)
    private val contentRv by bind<RecyclerView>(R.id.top_circle_list)
    private var adapter: MyCircleAdapter? = null

    constructor (context: Context) : this(context, null, 0)

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other two constructors delegate here. Inflating with attachToRoot true adds the layout
     * as this FrameLayout's child.
     */
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_my_top_circle, this, true)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        adapter = MyCircleAdapter()

        contentRv.layoutManager = StableLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        contentRv.adapter = adapter

        // The state view is inflated against contentRv for layout params but not attached, and is
        // handed to the adapter as its emptyView. Its image is hidden so only the hint text
        // appears.
        LayoutInflater.from(context)
            .inflate(R.layout.load_state_view, contentRv, false)
            .also {
                adapter?.emptyView = it
                it.findViewById<ImageView>(R.id.state_img).visibility = View.GONE
                it.findViewById<TextView>(R.id.state_tip).text = resources.getString(R.string.my_circle_top_circle_hint)
            }
    }

    fun setTopCircleCount(count: Int) {
        // For example, count 3 gives "(3/5)". The count is not clamped, so 7 gives "(7/5)".
        countTv.text = String.format("(%1\$d/%2\$d)", count, MAX_TOP_CIRCLE_COUNT)
    }

    /**
     * The adapter is created in the constructor, so this call always reaches it and replaces the
     * whole list.
     */
    fun setNewData(data: MutableList<TCTag>) {
        adapter?.setNewData(data)
    }
}
