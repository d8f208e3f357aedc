/*
 * Shows a titled point-task card: a description title, a withdraw button, and a pager of tasks
 * with a dot indicator that follows the selected page. update fills the title and button text. It
 * then wires two taps, each opening a parsed URL and logging a click under a different name. When
 * the task list is present, it installs a PointTaskPagerAdapter and sets the dots to match the
 * page count.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout
import com.ss.android.evvidex.mine.model.PointTaskPagerAdapter
import com.ss.android.evvidex.mine.model.UserTemplatePointTasks

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

import rx.functions.Action1

class PointTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pointTaskTitle : TextView by bind(R.id.point_task_title)
    private val pointTaskWithdraw : TextView by bind(R.id.point_task_withdraw)
    private val contentVp : ViewPagerFixed by bind(R.id.point_task_content)
    private val dotNavigationV : SlidingDotNavigationLayout by bind(R.id.point_task_dot_navigation)

    private var pagerAdapter : PointTaskPagerAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_point_task_layout, this)
    }

    fun update(tasks: UserTemplatePointTasks, pageName: String){
        pointTaskTitle.text = tasks.description
        val taskLists = tasks.taskLists
        // A list of 0 or 1 tasks has nothing to page through; INVISIBLE keeps the indicator's
        // space. A null list skips this and leaves the pager as it is.
        if(taskLists != null && taskLists.size <= 1){
            dotNavigationV.setVisibility(View.INVISIBLE)
        }

        noDoubleClick(Action1 {
            // A whole-card tap targets the first task's redirectUrl. An empty list yields null,
            // and the click is logged whether or not a page opens.
            BridgeUtil.parseWebViewUrl(tasks.taskLists?.firstOrNull()?.redirectUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }

            ClickButtonMeLogHelper.clickBtnMe("new_sign_in_guide", "click")
        })

        pointTaskWithdraw.text = tasks.buttonTitle
        // The withdraw button opens the card-level redirectUrl and logs under sign_in_guide, which
        // is separate from the new_sign_in_guide name used for the card tap.
        pointTaskWithdraw.noDoubleClick(Action1 {
            BridgeUtil.parseWebViewUrl(tasks.redirectUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(pointTaskWithdraw.context, null, urlAction,pageName)
            }

            ClickButtonMeLogHelper.clickBtnMe("sign_in_guide", "click")
        })

        // Both taps are already registered by this point, so a card with no task list still
        // responds to them; only the pager and dots are left unset.
        if (taskLists == null) return
        pagerAdapter = PointTaskPagerAdapter(contentVp.context, taskLists, pageName)
        contentVp.adapter = pagerAdapter
        contentVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Moves the highlight with the swipe, e.g. landing on page 1 of 3 marks the second
            // dot.
            override fun onPageSelected(position: Int) {
                dotNavigationV.selectDot(position)
            }
        })
        // Resets to page 0 without animation, then builds one dot per task before marking the
        // first.
        contentVp.setCurrentItem(0, false)
        dotNavigationV.initData(taskLists.size)
        dotNavigationV.selectDot(0)
    }
}
