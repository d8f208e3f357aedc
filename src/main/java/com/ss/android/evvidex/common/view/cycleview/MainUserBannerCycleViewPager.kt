/*
 * Banner carousel pager on top of BaseCycleViewPager that supplies a MainUserCyclePagerAdapter for
 * BannerModel items. It also decides, move by move, whether the parent may steal the touch
 * gesture. lastX and lastY carry the previous move position between successive dispatchTouchEvent
 * calls.
 */
package com.ss.android.evvidex.common.view.cycleview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.base.adapter.MainUserCyclePagerAdapter
import com.ss.android.evvidex.common.model.BannerModel
import platform.http.PageLifecycle

class MainUserBannerCycleViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseCycleViewPager<BannerModel, MainUserCyclePagerAdapter.UserHomeCycleViewHolder>(context, attrs) {
    /**
     * Previous move coordinates, truncated to whole pixels; only ACTION_MOVE updates them.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0

    init {
        // Runs after the property initializers above, so lastX and lastY are already zero here.
        init()
    }

    /**
     * Supplies the concrete adapter, passing through the page lifecycle, this view's context and
     * the banner list.
     */
    override fun initAdapter(pageLifecycle: PageLifecycle, data: List<BannerModel>): BaseReusePagerAdapter<out MainUserCyclePagerAdapter.UserHomeCycleViewHolder> {
        return MainUserCyclePagerAdapter(pageLifecycle, context, data)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            // Claims the gesture at its start so the parent cannot intercept before a direction is
            // known.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)

            MotionEvent.ACTION_MOVE -> {
                // Example: a move from (100,200) to (104,215) gives deltaX 4 and deltaY 15, so the
                // parent may intercept; equal deltas keep the gesture with the pager.
                val deltaX = Math.abs(ev.x.toInt() - lastX)
                val deltaY = Math.abs(ev.y.toInt() - lastY)

                // Let the parent intercept vertical drags, keep horizontal ones for the pager
                if (deltaX + 0 < deltaY + 0) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
            }
        }
        // The event always continues to the pager's own handling; only the parent's permission to
        // intercept changes.
        return super.dispatchTouchEvent(ev)
    }

}
