/*
 * Builds RecyclerView scroll listeners that, each time scrolling stops, apply the activity's
 * touch-expand rectangle to the footer's pick-circle arrow view again.
 */
package com.ss.android.evvidex.publish.controller

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.application.EvviDexMethod

internal class ExpandClickScrollListenerFactory(private val activity: BasePublishActivity) : () -> RecyclerView.OnScrollListener {
    override fun invoke(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Other scroll states are ignored, and the null check covers both a
                        // missing footer and a missing arrow view.
                        if (activity.mFooterView?.pickCircleArrowView != null) {
                            EvviDexMethod.expandTouchAreaByTouchDelegate(activity.mFooterView!!.pickCircleArrowView!!, activity.mTouchExpandRect)
                        }
                    }
                }
            }
        }
    }

}
