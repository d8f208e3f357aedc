/*
 * Tells the HTTP layer which requests need the long-timeout client and what timeout level to
 * apply. Only exact matches with four Urls constants, for image and video generation posts and
 * account deletion, qualify.
 */
package com.ss.android.evvidex.common.app

import com.ss.android.evvidex.common.http.Urls
import platform.http.TimeoutFix

object EvviDexTimeoutFix : TimeoutFix {
    @JvmStatic
    fun instance() = this

    override fun useLongTimeClient(url: String?): Boolean = try {
        when (url) {
            Urls.TC_USER_POST_IMAGES -> true
            Urls.TC_POST_SKY_ANIMATION_GEN_VIDEO -> true
            Urls.TC_POST_WATER_COLOR_GEN_VIDEO -> true
            Urls.TC_USER_POST_ACCOUNT_DELETE -> true
            else -> false
        }
    } catch (t: Throwable) {
        false
    }

    /**
     * Starts at 0 and is returned unchanged by timeoutLevel.
     */
    var level: Int = 0

    override fun timeoutLevel(): Int = level
}
