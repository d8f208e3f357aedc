/*
 * Holds Serializable flags and counters for one-off tips and agreement prompts, read and written
 * through Gson using the SerializedName keys. @JvmField exposes each property as a plain field to
 * Java callers. The Toutiao authorization prompt is rate-limited: showAuthToToutiaoTips allows it
 * at most once per local calendar day and at most three times in total.
 * updateShowAuthToToutiaoTips must be called after each display to record the time and bump the
 * count.
 */
package com.ss.android.evvidex.common.app

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmField

class AppTipInfo : Serializable{

    @SerializedName("show_auth_toutiao_count")
    @JvmField
    var showAuthTouTiaoCount = 0

    @SerializedName("show_auth_toutiao_time")
    @JvmField
    var showAuthTouTiaoTime : Long = 0

    @SerializedName("show_app_push_switch_hit")
    @JvmField
    var showPushSwitchHit : Long = 0

    @SerializedName("show_works_authorized")
    @JvmField
    var showWorksAuthorized = false

    @SerializedName("works_authorized")
    @JvmField
    var worksAuthorized = false

    @SerializedName("show_first_page_film")
    @JvmField
    var showFirstPageFilm = true

    @SerializedName("show_app_main_publish_tip")
    @JvmField
    var showMainPublishTip = true

    @SerializedName("show_publish_create_music_film")
    @JvmField
    var showCreateMusicFilmTip = true

    @SerializedName("show_user_self_red_packet_tip")
    @JvmField
    var showUserPageRedPacketTip = true

    @SerializedName("show_filter_set_all_photo")
    @JvmField
    var showSetFilterForAllPhoto = true

    @SerializedName("show_user_agreement")
    @JvmField
    var showUserAgreement = true

    @SerializedName("show_privacy_agreement")
    @JvmField
    var showPrivacyAgreement = true

    @SerializedName("show_auth_sync_to_toutiao_dot")
    @JvmField
    var showAuthSyncToToutiaoDot = true

    @SerializedName("show_mine_medal")
    @Deprecated(message = "aborted since v7.20.0")
    @JvmField
    var showMineMedal = true

    @SerializedName("show_water_color_share_dy")
    @JvmField
    var showWaterColorShareDy = true

    @JvmField
    var showWallpaperDownloadTip = true

    fun showAuthToToutiaoTips(): Boolean {
        // Each condition alone blocks the prompt: a negative time, a count of 3 or more, or the
        // AppSettingManager switch being off; e.g. with count 2 one more display is allowed, after
        // which the update makes it 3 and this returns false for good.
        if (showAuthTouTiaoTime < 0 || showAuthTouTiaoCount >= 3 || !AppSettingManager.showSyncToToutiaoFun)
            return false

        // Both calendars use the default time zone, so "day" means the device's local day; with
        // time 0 the saved date falls in 1970, so a first display passes.
        val showTime = Date(showAuthTouTiaoTime)
        val showCal = Calendar.getInstance()
        showCal.time = showTime

        val nowTime = Date(System.currentTimeMillis())
        val nowCal = Calendar.getInstance()
        nowCal.time = nowTime

        // true once the current day is later than the day of the last display
        return nowCal.get(Calendar.ERA) >= showCal.get(Calendar.ERA) &&
                (nowCal.get(Calendar.YEAR) > showCal.get(Calendar.YEAR) ||
                        (nowCal.get(Calendar.YEAR) == showCal.get(Calendar.YEAR) && nowCal.get(Calendar.DAY_OF_YEAR) > showCal.get(Calendar.DAY_OF_YEAR)))
    }

    /**
     * Call after each display; it stamps the current time and moves the count toward the limit of
     * 3.
     */
    fun updateShowAuthToToutiao() {
        showAuthTouTiaoTime = System.currentTimeMillis()
        showAuthTouTiaoCount ++
    }

}
