/*
 * Shows a swipeable pager of new-user tasks with a dot indicator that follows the selected page.
 * update builds a NewUserTaskPagerAdapter from the task list and sets the dots to match the page
 * count. It also makes a tap on the whole view open the first task's redirectUrl and log a click.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout
import com.ss.android.evvidex.mine.model.NewUserTaskPagerAdapter
import com.ss.android.evvidex.mine.model.UserTemplateNewUserTasks

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

import rx.functions.Action1

class NewUserTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentVp : ViewPagerFixed by bind(R.id.new_user_task_content)
    private val dotNavigationV : SlidingDotNavigationLayout by bind(R.id.new_user_task_dot_navigation)

    private var pagerAdapter : NewUserTaskPagerAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_new_user_task, this)
    }

    fun update(item: UserTemplateNewUserTasks, pageName: String){
        noDoubleClick(Action1 {
            // A null or empty list passes null here. A page opens only when parseWebViewUrl
            // returns a non-null action, but the click is logged either way.
            BridgeUtil.parseWebViewUrl(item.taskLists?.firstOrNull()?.redirectUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }
            
            ClickButtonMeLogHelper.clickBtnMe("new_sign_in_guide", "click")
        })

        // taskLists must be non-null here, because the !! throws otherwise.
        pagerAdapter = NewUserTaskPagerAdapter(contentVp.context, item.taskLists!!, pageName)
        contentVp.adapter = pagerAdapter
        contentVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the highlighted dot equal to the visible page, e.g. swiping to page 2 of 3
            // marks the third dot.
            override fun onPageSelected(position: Int) {
                dotNavigationV.selectDot(position)
            }
        })
        // Starts on the first page without animation. The dots are then sized to the list, e.g. 4
        // tasks give 4 dots, with dot 0 marked.
        contentVp.setCurrentItem(0, false)
        dotNavigationV.initData(item.taskLists!!.size)
        dotNavigationV.selectDot(0)
    }
}
