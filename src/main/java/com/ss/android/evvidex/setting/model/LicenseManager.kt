package com.ss.android.evvidex.setting.model

import android.content.Context
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.http.Urls
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * Keeps the URL of the business licence picture (shown from the about page), refreshed from the
 * server at most once a day.
 */
object LicenseManager {
    private const val PREF_NAME = "tc_license"
    private const val KEY_URL = "license_url"
    private const val KEY_TIME = "license_refresh_time"
    private const val REFRESH_INTERVAL = 24 * 60 * 60 * 1000L

    private val preference
        get() = EvviDexApplication.instance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLocalLicenseUrl(): String = preference.getString(KEY_URL, "") ?: ""

    @JvmStatic
    fun refreshTcLicenseIfNeed() {
        val last = preference.getLong(KEY_TIME, 0L)
        if (getLocalLicenseUrl().isNotEmpty() && System.currentTimeMillis() - last < REFRESH_INTERVAL) return
        HttpAgent.get(Urls.TC_LICENSE, null, object : JsonResponseHandler<LicenseResultModel>() {
            override fun success(data: LicenseResultModel) {
                if (data.licenseUrl.isNullOrEmpty()) return
                preference.edit().putString(KEY_URL, data.licenseUrl)
                    .putLong(KEY_TIME, System.currentTimeMillis()).apply()
            }
        })
    }
}
