/*
 * Dismiss callback that clears the screenshot dialog flag, so the next screenshot can show the
 * dialog again.
 */
package com.ss.android.evvidex.feed.controller

/**
 * Description: 截屏确认弹窗关闭后重置弹窗显示状态
 */
class ScreenConfirmDismissAction(private val listener: FragmentScreenShotListener) : () -> Unit {
    override fun invoke() {
        listener.fragment.isScreenConfirmDialogShow = false
    }
}
