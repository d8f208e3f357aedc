/*
 * Base bottom popup that measures how long it stays visible and reports that time through
 * StayPageLogHelper. Construction sets its size and behaviour and attaches the container view.
 * show() displays the container, starts the timer and registers a lifecycle observer on the
 * activity. While the popup shows, an activity pause logs the stay and a resume restarts the
 * clock. Dismissal logs once more, unregisters the observer, hides the container and calls
 * whenDismiss.
 */
package com.ss.android.evvidex.common.base

import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.detail.controller.IHasContentId

/**
 *desc   : 悬浮式弹窗，供 PopupWindow 继承。继承需要重写 pageId pageName pageRefer
 */
open class FlowUpPopupWindow(
        private val mActivity : FragmentActivity, //产生弹窗的 Activity
        private val whenDismiss : (() -> Unit)?   //弹窗消失后回调
)
    : PopupWindow(), IHasContentId {

    var enterTime = 0L

    private val defaultHeight by lazy {
        // Three quarters of screen height, divided first in integers: 1922 px gives 1922 / 4 =
        // 480, times 3 = 1440.
        mActivity.resources.displayMetrics.heightPixels / 4 * 3
    }

    private val mPopupContainer by lazy {
        PopWindowContainerView(mActivity).apply {
            setPopupWindowAndAnimation(this@FlowUpPopupWindow)
        }
    }

    /**
     * Read only once, by init, to set height; changing it later does not resize the window in this
     * class.
     */
    var windowHeight = defaultHeight

    open val pageName : String = ""

    open val pageRefer : String = ""

    override fun getPageId(): String = ""

    private var mStayPageObserver = StayPageObserver()

    /**
     *监听页面的可见生命周期
     */
    inner class StayPageObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private fun whenActivityResume() {
            // A resume after a pause starts a new stay interval, so time in the background is not
            // counted.
            if (this@FlowUpPopupWindow.isShowing) {
                enterTime = System.currentTimeMillis()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private fun whenActivityPause() {
            if (this@FlowUpPopupWindow.isShowing) {
                stayPage()
            }
        }

    }

    init {
        animationStyle = R.style.PopupAnimation
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = windowHeight
        isFocusable = true
        isOutsideTouchable = false
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        // The stay is logged before the observer is removed, so the last interval is reported;
        // whenDismiss runs last.
        setOnDismissListener {
            stayPage()
            mActivity.lifecycle.removeObserver(mStayPageObserver)
            mPopupContainer.dismissWindowContainer()
            whenDismiss?.invoke()
        }

        // Touching the lazy container here creates it during construction.
        mPopupContainer.attachMeTo(mActivity)
    }

    fun show() {
        mPopupContainer.showWindowContainer()
        mActivity.lifecycle.addObserver(mStayPageObserver)
        enterTime = System.currentTimeMillis()
    }

    /**
     * Nothing is logged when pageName is empty; with a page id the id-taking overload is used.
     * Example: enterTime 1000 and exit 4500 log a stayTime of 3500.
     */
    open fun stayPage() {
        if (pageName.isNotEmpty()) {
            val exitTime = System.currentTimeMillis()
            val stayTime = exitTime - enterTime
            if (getPageId().isNotEmpty()) {
                StayPageLogHelper.stayPage(enterTime, stayTime, pageName, pageRefer, getPageId())
            } else {
                StayPageLogHelper.stayPage(enterTime, stayTime, pageName, pageRefer)
            }
        }
    }
}
