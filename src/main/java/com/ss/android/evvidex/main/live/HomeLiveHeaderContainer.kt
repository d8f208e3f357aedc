/*
 * Lets a scroll that starts outside the live header collapse it while it is expanding. Touches
 * within the header's vertical bounds get the default interception; elsewhere, a gesture detector
 * decides whether to take the gesture and switch the header's list.
 */
package com.ss.android.evvidex.main.live

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.evvidex.R
import platform.android.extension.bind
import platform.android.extension.visible

@Suppress("PrivatePropertyName")
class HomeLiveHeaderContainer : RelativeLayout {
    /**
     * This value is never changed here, so it stays 0 and any positive vertical scroll distance
     * passes.
     */
    private var mMinScrollDistance: Int = 0
    private val mLiveHeaderView: HomeLiveHeaderView by bind(R.id.home_fl_live_header)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val mGestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // distanceY is the previous y minus the current y, so a finger moving from 300 to 290
            // gives 10, which is above 0 and counts.
            return if (distanceY > mMinScrollDistance) {
                true
            } else {
                super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

    })

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev != null && mLiveHeaderView.visibility == View.VISIBLE && (ev.y >= mLiveHeaderView.top && ev.y <= mLiveHeaderView.bottom)) {
            super.onInterceptTouchEvent(ev)
        } else if (mLiveHeaderView.visible &&
            mLiveHeaderView.expanding &&
            mGestureDetector.onTouchEvent(ev)) {
            // After the header switches its list status, returning true takes the rest of the
            // gesture away from the children.
            mLiveHeaderView.switchListVisibleStatus(true, false)
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
