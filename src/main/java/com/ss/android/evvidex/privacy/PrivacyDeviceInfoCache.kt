package com.ss.android.evvidex.privacy

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

/**
 * Keeps the last value read of each device identifier, by key, in its own preferences file.
 */
object PrivacyDeviceInfoCache {
    private const val SP_PRIVACY_DEVICE_INFO_CACHE = "sp_privacy_device_info_cache"

    fun save(key: String, value: String) {
        SharedPrefHelper.getInstance().getSp(SP_PRIVACY_DEVICE_INFO_CACHE).edit().putString(key, value).apply()
    }
}
