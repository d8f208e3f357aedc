/*
 * Callback that posts an empty hide-wallpaper-download-tip message to the fragment's weak handler,
 * which processes it later.
 */
package com.ss.android.evvidex.feed.controller

/**
 * 发送隐藏壁纸下载提示的消息
 */
class HideWallpaperDownloadTipAction(private val impl: BaseRecommendFragment.FeedWallpaperDownloadTipScrollListenerImpl) : () -> Unit {

    override fun invoke() {
        impl.getFragment().mWeakHandler.sendEmptyMessage(impl.getFragment().MSG_HIDE_WALLPAPER_DOWNLOAD_TIP)
    }
}
