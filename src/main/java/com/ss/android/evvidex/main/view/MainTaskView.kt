/*
 * A task strip placed above the bottom navigation. Every constructor ends in the three-argument
 * one, which inflates the layout, binds the container and the text view, and wraps the container's
 * click in noDoubleClick. setTaskData stores the label and the target url. On a click, a
 * logged-out user goes to login, while a logged-in user with a non-empty url gets a log event and
 * the page parsed from that url.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.util.LogFacade

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

import rx.functions.Action1

/**
 * 主页底部导航之上任务栏自定义组合控件
 */
class MainTaskView : FrameLayout {

    private lateinit var rlTaskLayout: View
    private var bt: TextView? = null
    /**
     * Empty until setTaskData is called; while it stays empty, a logged-in user's click does
     * nothing.
     */
    private var taskUrl: String = ""


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_main_task_view, this)
        assignViews()
        rlTaskLayout.noDoubleClick(Action1 {
            openTaskPage()
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    private fun assignViews() {
        rlTaskLayout = findViewById<View>(R.id.rl_task_view)
        bt = findViewByIdCompat(R.id.tv_task_text) as TextView
    }

    private fun openTaskPage() {
        // The login check comes first, so a logged-out user is sent to login even when no url has
        // been set.
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(context, "page_home")
        } else {
            if (taskUrl.isEmpty()) {
                return
            } else {
                LogFacade.clickTaskViewAction(false, "", "")
                val menuItem = BridgeUtil.parseWebViewUrl(taskUrl)
                BridgeUtil.openPageFromType(context, null, menuItem, "")
            }
        }
    }

    fun setTaskData(text: String, url: String) {
        // Safe call, because bt is nullable even though assignViews sets it during construction.
        bt?.text = text
        taskUrl = url
    }

    fun setTaskViewVisible(isVisible: Boolean) {
        setVisible(isVisible)
    }

}
