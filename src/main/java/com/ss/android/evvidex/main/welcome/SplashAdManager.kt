/*
 * Limits how often splash ads load. onShow stores the current time, and isTiming is true only once
 * more than the configured interval has passed since that time.
 */
package com.ss.android.evvidex.main.welcome

import com.ss.android.evvidex.common.app.AppSettingManager

object SplashAdManager {

    private var lastSplashAdTime: Long = 0

    fun onShow() {
        lastSplashAdTime = System.currentTimeMillis()
    }

    /**
     * 开屏广告按时按频率进行加载
     */
    fun isTiming():Boolean{
        //保证广告位至少间隔一段时间后拉取
        return (System.currentTimeMillis() - lastSplashAdTime) > getIntervalTimeMs();
    }


    private fun getIntervalTimeMs(): Long {
        // The setting is in seconds, so 30 becomes 30000 ms.
        return AppSettingManager.splashAdHotBootIntervalSec * 1000L
    }
}
