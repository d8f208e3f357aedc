/*
 * Bottom bar with a more-users text and an insert-follow button, each forwarding taps to a
 * settable callback. The child views are inflated and looked up once in init, so they exist before
 * setViewVisibility runs.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

import rx.functions.Action1

class FollowNotUserBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var tvMoreUser: TextView
    private lateinit var btnInsertFollow: Button

    var hotUserClickAction : Action0? = null
    var userFollowClickAction : Action0? = null

    private fun assignViews() {
        tvMoreUser = findViewByIdCompat(R.id.btn_more_user) as TextView
        btnInsertFollow = findViewById<Button>(R.id.btn_insert_follow)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_follow_not_user_bottom_view, this)
        assignViews()
    }

    /**
     * 设置View展示、隐藏及点击事件
     */
    fun setViewVisibility(isVisibility : Boolean){
        // Listeners are attached only when the bar is shown. They read the actions at tap time, so
        // the actions may be assigned before or after this call. Hiding with GONE leaves the
        // listeners attached.
        if(isVisibility){
            visibility = View.VISIBLE
            //查看更多热门作者点击事件
            tvMoreUser.noDoubleClick(Action1<Void> { hotUserClickAction?.action() })
            //应该关注的人点击事件
            btnInsertFollow.noDoubleClick(Action1<Void> { userFollowClickAction?.action() })

        }else{
            visibility = View.GONE
        }
    }

}
