/*
 * Seek bar that, when a press starts on it, walks up its ancestors and stops any ViewPager,
 * SwipeRefreshLayout or enabled SwipeBackLayout from acting on the drag, keeping references to the
 * ones it touched in its three fields. When the gesture ends with an up or cancel event, those
 * fields are used to hand control back. Every event goes through the normal seek bar handling
 * first and is always reported as consumed.
 */
package com.ss.android.evvidex.common.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.common.base.SwipeBackLayout

class VideoSeekeBar : AppCompatSeekBar {
    var mParentView: ViewPager? = null
    var mSwipeLayout: SwipeBackLayout? = null
    var mRefreshLayout: SwipeRefreshLayout? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keep scrolling/swiping ancestors from taking over the drag on the seek bar
                var currentView = this.parent
                // The loop ends only by returning true once the chain of parents runs out, so a
                // down event never reaches the release code below.
                while (true) {
                    if (currentView is ViewPager) {
                        mParentView = currentView;
                        currentView.requestDisallowInterceptTouchEvent(true)
                    } else if (currentView is SwipeRefreshLayout) {
                        mRefreshLayout = currentView
                        currentView.isEnabled = false
                    } else if (currentView is SwipeBackLayout && !currentView.disabled) {
                        mSwipeLayout = currentView
                        currentView.disabled = true
                    }
                    currentView = currentView?.parent
                    if (currentView == null) {
                        return true
                    }
                }

            }
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            mParentView?.requestDisallowInterceptTouchEvent(false)
            mRefreshLayout?.isEnabled = true
            mRefreshLayout = null
            mSwipeLayout?.disabled = false
            mParentView = null
        }
        return true
    }
}
