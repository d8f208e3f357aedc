/*
 * The mutable result passed to the listener of IWelcomeResourceManager.loadResource. resourceType
 * holds one of the companion constants and defaults to ad, and either the splash ad or the
 * resource entity carries the content.
 */
package com.ss.android.evvidex.main.welcome

import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.ss.android.evvidex.common.entity.TCWelcomeResourceEntity

class TCWelcomeStub {

    /**
     * 启屏页资源类型
     * 默认启屏页广告类型
     */
    var resourceType = RESOURCE_TYPE_AD
    /**
     * 开屏广告
     */
    var splashAd: CSJSplashAd? = null
    /**
     * 启屏页资源元信息
     */
    var resourceEntity: TCWelcomeResourceEntity? = null

    /**
     * 开屏按时逻辑标记
     */
    var isTiming: Boolean = false

    /**
     * 联盟广告错误信息
     */
    var adErrorCode: Int = 0

    /**
     * It defaults to an empty string, and adErrorCode defaults to 0.
     */
    var adErrorMessage: String = ""

    companion object {

        const val RESOURCE_TYPE_AD = 0
        const val RESOURCE_TYPE_NONE = 1
        const val RESOURCE_TYPE_IMAGE = 2
        const val RESOURCE_TYPE_VIDEO = 3
    }
}
