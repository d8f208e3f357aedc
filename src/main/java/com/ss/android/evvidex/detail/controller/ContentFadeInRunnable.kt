/*
 * Fades the add view back in, but only if it is still out.
 */
package com.ss.android.evvidex.detail.controller

/**
 * 展示添加按钮
 */
internal class ContentFadeInRunnable(val owner: ContentScrollListener) : Runnable {
    override fun run() {
        if (owner.fragment.mIsAddViewOut) {
            owner.fragment.doFadeInAnimation()
        }
    }
}
