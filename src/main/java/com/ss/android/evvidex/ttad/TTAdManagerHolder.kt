/*
 * Wraps the TTAdSdk ad SDK behind one lazily created holder. doInit configures and starts the SDK
 * once, but only after the personal-info guide has been shown, and records this in the shared
 * sInit flag. get returns the ad manager only once that flag is set, so doInit must run first and
 * callers must handle null. updatePersonalData sends a personalised-ads setting as a JSON data
 * string. initAttendanceAdSlot maps a reward type to a slot ID and builds an AdSlot that carries
 * JSON media extra, while AdCustomController limits which device data the SDK may read.
 */
package com.ss.android.evvidex.ttad

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.google.gson.JsonObject
import com.ss.android.evvidex.BuildConfig
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils

import org.json.JSONArray
import org.json.JSONObject

import platform.android.util.UiUtils

/**
 * The private constructor leaves the companion's lazy instance as the way to get a holder, so the
 * type and slot-ID vals, though per-instance, are read from that shared object.
 */
class TTAdManagerHolder private constructor() {

    val TYPE_LOOK_AD = "lookad"
    val TYPE_CHECKIN_AD = "checkin"
    val TYPE_DOWNLOAD_WALLPAPER_PAGE_PICTURE = "download_wallpaper_page_picture"
    val TYPE_DOWNLOAD_WALLPAPER_PAGE_PREVIEW = "download_wallpaper_page_preview"
    val TYPE_CUSTOM = "custom"

    val APP_ID = "YOUR_APP_ID"
    val APP_ATTENDANCE_ADSLOT_ID_CHECKIN = "YOUR_CHECKIN_AD_SLOT_ID"
    val APP_ATTENDANCE_ADSLOT_ID_LOOKAD = "YOUR_LOOKAD_AD_SLOT_ID"
    val APP_ATTENDANCE_ADSLOT_ID_DOWNLOAD_WALLPAPER_PICTURE_PAGE = "YOUR_WALLPAPER_PICTURE_AD_SLOT_ID"
    val APP_ATTENDANCE_ADSLOT_ID_DOWNLOAD_WALLPAPER_PREVIEW_PAGE = "YOUR_WALLPAPER_PREVIEW_AD_SLOT_ID"
    /**
     * 初始化
     */
    fun doInit(context: Context) {
        // Init is skipped until the personal-info protection guide has been shown, so a later call
        // made after the guide has been shown performs it, and sInit keeps it from running twice.
        if (!sInit && SharedPrefTipUtils.personalInfoProtectGuideHasShow) {
            val configBuilder = TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(EvviDexAppContext.getAppName())
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .directDownloadNetworkType(
                )
                .supportMultiProcess(false)
                .customController(AdCustomController())
            // In both branches, debug mode ends up following BuildConfig.showDebugEntry.
            if (BuildConfig.showDebugEntry) {
                configBuilder.debug(true)
            } else {
                configBuilder.debug(BuildConfig.showDebugEntry)
            }
            TTAdSdk.init(context, configBuilder.build())
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    Log.i("TTAdSdk", "init success")
                }

                override fun fail(code: Int, msg: String?) {
                    Log.i("TTAdSdk", "init fail $code $msg")
                }
            })
            // This is set once start has been requested, not in success, so a start that reports
            // fail still leaves sInit true and later doInit calls do nothing.
            sInit = true
        }
    }


    fun get(): TTAdManager? {
        // Until doInit has actually initialised the SDK this returns null, even though the
        // instance exists.
        return if (!sInit) {
            null
        } else {
            TTAdSdk.getAdManager()
        }
    }

    /**
     * 设置广告的个性化
     */
    fun updatePersonalData(open: Boolean) {
        // The config carries only the data field; for example, open=true sends
        // [{"name":"personal_ads_type","value":"1"}].
        val configBuilder = TTAdConfig.Builder()
            .data(
                getData(if (open) "1" else "0")
            )
            .build()
        TTAdSdk.updateAdConfig(configBuilder)
    }

    /**
     * 生成个性化参数
     */
    private fun getData(open: String): String {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("name", "personal_ads_type")
            jsonObject.put("value", open)
            val jsonArray = JSONArray()
            jsonArray.put(jsonObject)
            return jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only if building the JSON throws, and the caller then sends an empty
        // data string.
        return ""
    }

    /**
     * 创建考勤广告的slot
     * postId 帖子ID
     */
    fun initAttendanceAdSlot(
        rdType: String,
        postId: String? = "",
        imageId: String? = "",
        videoId: String? = "",
        slotId: String? = ""
    ): AdSlot? {

        // Unknown types map to an empty ID, and TYPE_CUSTOM takes the caller's slotId, so a custom
        // call with a null or empty slotId also returns null below.
        val adSlotId = when {
            rdType == TYPE_LOOK_AD -> {
                APP_ATTENDANCE_ADSLOT_ID_LOOKAD
            }
            rdType == TYPE_CHECKIN_AD -> {
                APP_ATTENDANCE_ADSLOT_ID_CHECKIN
            }
            rdType == TYPE_DOWNLOAD_WALLPAPER_PAGE_PICTURE -> {
                APP_ATTENDANCE_ADSLOT_ID_DOWNLOAD_WALLPAPER_PICTURE_PAGE
            }
            rdType == TYPE_DOWNLOAD_WALLPAPER_PAGE_PREVIEW -> {
                APP_ATTENDANCE_ADSLOT_ID_DOWNLOAD_WALLPAPER_PREVIEW_PAGE
            }
            rdType == TYPE_CUSTOM -> {
                slotId
            }
            else -> ""
        }
        if (adSlotId.isNullOrEmpty()) return null
        // The two wallpaper types are renamed for fb_type; for example,
        // download_wallpaper_page_picture becomes wallpaper_big, while the other types pass
        // through unchanged.
        var rdType = rdType
        if (rdType == TYPE_DOWNLOAD_WALLPAPER_PAGE_PICTURE) {
            rdType = "wallpaper_big"
        } else if (rdType == TYPE_DOWNLOAD_WALLPAPER_PAGE_PREVIEW) {
            rdType = "wallpaper_preview"
        }
        val builder = JsonObject()
        builder.addProperty("fb_type", rdType)
        // For every type, a non-blank slotId overrides slot_id in the extra, while the code ID set
        // on the AdSlot still comes from adSlotId.
        builder.addProperty("slot_id", if (slotId.isNullOrBlank()) adSlotId else slotId)
        builder.addProperty("platform", "android")
        // Optional IDs are added only when non-blank, so a checkin call with no IDs yields
        // {"fb_type":"checkin","slot_id":...,"platform":"android"}.
        if (!postId.isNullOrBlank()) builder.addProperty("post_id", postId)
        if (!imageId.isNullOrBlank()) builder.addProperty("img_id", imageId)
        if (!videoId.isNullOrBlank()) builder.addProperty("video_id", videoId)
        val mediaExtra = builder.toString()
        LogcatUtils.e("PPan ${mediaExtra}")
        // Only the two wallpaper types reach this branch, because every other accepted type is
        // lookad, checkin or custom; these two also get a 500 by 500 express view size.
        return if (rdType.contains("wallpaper")) {
            AdSlot.Builder()
                .setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500f, 500f)
                .setImageAcceptedSize(
                    UiUtils.getScreenWidth(EvviDexAppContext.getContext()),
                    UiUtils.getScreenHeight(EvviDexAppContext.getContext())
                )
                .setUserID(AccountManager.userId)
                .setMediaExtra(mediaExtra)
                .setOrientation(TTAdConstant.VERTICAL)
                .build()
        } else {
            AdSlot.Builder()
                .setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(
                    UiUtils.getScreenWidth(EvviDexAppContext.getContext()),
                    UiUtils.getScreenHeight(EvviDexAppContext.getContext())
                )
                .setUserID(AccountManager.userId)
                .setMediaExtra(mediaExtra)
                .setOrientation(TTAdConstant.VERTICAL)
                .build()
        }
    }

    /**
     * 禁止 SDK 使用位置、设备状态和 WiFi 状态
     */
    class AdCustomController : TTCustomController() {
        /**
         * WiFi state, phone state and location are refused to the SDK, while writing to external
         * storage is allowed.
         */
        override fun isCanUseWifiState(): kotlin.Boolean {
            return false
        }

        override fun alist(): kotlin.Boolean {
            return false
        }

        override fun isCanUseWriteExternal(): kotlin.Boolean {
            return true
        }

        override fun isCanUsePhoneState(): kotlin.Boolean {
            return false
        }

        override fun isCanUseLocation(): kotlin.Boolean {
            return false
        }
    }

    companion object {
        /**
         * This flag is shared by all callers and written in doInit; volatile makes the new value
         * visible to get on other threads.
         */
        @Volatile
        var sInit = false

        /**
         * The holder is created on first access under a lock, so concurrent first calls still
         * receive the same holder.
         */
        @JvmStatic
        val instance: TTAdManagerHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TTAdManagerHolder() }
    }
}
