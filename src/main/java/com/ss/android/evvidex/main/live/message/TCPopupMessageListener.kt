/*
 * Shows popup messages inside one Activity's content FrameLayout. The first message lazily adds a
 * single TCPopupMessageView, and that view is reused for every later message. Each message
 * replaces the view's dismiss callback, moves the view off-screen and asks it to show. When the
 * Activity pauses, a view that has not been dismissed is hidden.
 */
package com.ss.android.evvidex.main.live.message

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ScreenUtil

/**
 * 顶部消息通知窗口监听器，负责接受消息通知并且负责通知弹窗的展示，布局等
 */
class TCPopupMessageListener(private val mActivity: Activity) {

    private var mMessageView: TCPopupMessageView? = null

    /**
     * 默认的顶部间距，状态栏下导航栏上8dp的地方开始出现
     */
    private val mDefaultTopMargin by lazy {
        // Title bar height minus 8dp, computed once on first access, so a later change in title
        // bar height does not move the view.
        ScreenUtil.getTitleBarHeight(mActivity) - 8.dp.toInt()
    }

    /**
     * 接收到消息通知之后获取[TCPopupMessageView]的具体实现。
     *
     * @param message [TCPopupMessage]
     */
    fun onReceivePopupMessage(message: TCPopupMessage, onDismiss: (show: Boolean) -> Unit) {
        val content = mActivity.findViewById<View>(android.R.id.content)
        // If the content view is not a FrameLayout, nothing is shown and onDismiss is not called.
        if (content is FrameLayout) {

            if (mMessageView == null) {
                mMessageView = TCPopupMessageView(mActivity)
                val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = mDefaultTopMargin
                }
                content.addView(mMessageView, layoutParams)
            }
            mMessageView?.let {
                it.onDismiss = onDismiss
                // The offset is reset for every message, so a reused view always starts a full
                // screen height above its slot before show runs.
                it.translationY = -mActivity.resources.displayMetrics.heightPixels.toFloat()
                it.show(mActivity, message)
            }
        }
    }

    /**
     * Activity 不在前台的话要主动关闭通知弹窗
     */
    fun onActivityPaused() {
        // Comparing with false also skips a null view, so pausing before any message arrives does
        // nothing.
        if (mMessageView?.dismissed == false) {
            mMessageView?.hide(mActivity)
        }
    }

}
