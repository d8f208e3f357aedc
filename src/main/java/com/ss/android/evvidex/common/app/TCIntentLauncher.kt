/*
 * Opens a live entry either as a recorded video or as a web page, tagging both with the
 * live_entrance referrer.
 */
package com.ss.android.evvidex.common.app

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.main.live.LiveEntryItem
import platform.http.PageLifecycle

object TCIntentLauncher {

    fun startLiveDetail(lifecycle: PageLifecycle, liveItem: LiveEntryItem) {
        // The video screen is used only when the live is neither open nor preparing and has a
        // video; an open or preparing live, or one without a video, goes to liveUrl in
        // WebViewActivity.
        if (!liveItem.statusOpen() && !liveItem.statusPrepare() && liveItem.video != null) {
            val video = liveItem.video ?: throw NullPointerException()
            val intent = VideoDetailActivity.makeIntent("live_entrance", video)
            lifecycle.startActivity(intent)
        } else {
            val intent = WebViewActivity.makeIntent(liveItem.liveUrl, "", "live_entrance")
            // setClass pins the intent's target to WebViewActivity, with the application instance
            // as the package context.
            intent.setClass(EvviDexApplication.instance(), WebViewActivity::class.java)
            lifecycle.startActivity(intent)
        }
    }
}
