/*
 * Builds requests for user settings and preference endpoints and hands them to HttpAgent with the
 * caller's handler, which is the only way results come back. Each method takes a URL from Urls,
 * fills a parameter map and picks an HTTP verb. Several toggles use PUT and DELETE on the same URL
 * with no parameters, so the verb alone sets the state. Two methods add the current account's
 * userId, read from AccountManager when the method is called.
 */
package com.ss.android.evvidex.setting.model

import androidx.collection.ArrayMap

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.reward.model.InfoCompleteResultModel
import com.ss.android.evvidex.reward.model.RewardOderResultModel

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object SettingHttpAgent {
    /**
     * Unlike the PUT/DELETE toggles below, this sends a "switch" parameter of "on" or "off",
     * always with PUT.
     */
    @JvmStatic
    fun setUserRewardSetting(isOpen: Boolean, handler: JsonResponseHandler<RewardOderResultModel>) {
        val url = Urls.TC_PUT_USERS_PREFERENCES_REWARD
        val params = HashMap<String, String>()
        if (isOpen) {
            params["switch"] = "on"
        } else {
            params["switch"] = "off"
        }
        HttpAgent.put(url, params, handler)
    }

    /**
     * Uses the same URL as getPlainUserSettings; the two differ only in the handler class passed
     * in.
     */
    @JvmStatic
    fun getUserSettings(handler: JsonSecureResponseHandler<UserSettingsResultModel>) {
        val url = Urls.TC_USER_GET_USERS_SETTING
        HttpAgent.get(url, HashMap(), handler)
    }

    @JvmStatic
    fun getPlainUserSettings(handler: JsonResponseHandler<UserSettingsResultModel>) {
        val url = Urls.TC_USER_GET_USERS_SETTING
        HttpAgent.get(url, HashMap(), handler)
    }

    /**
     * uid is put into the URL with String.format. userParams is copied into a new map, so the
     * PATCH does not hold the caller's map.
     */
    @JvmStatic
    fun patchUserSettings(uid: String, userParams: Map<String, String>, handler: SimpleJsonResponseHandler) {
        var url = Urls.TC_USER_GET_UPDATE_INFO
        url = String.format(url, uid)
        val params = ArrayMap<String, String>()
        params.putAll(userParams)
        HttpAgent.patch(url, params, handler)
    }

    /**
     * Sends the name as the only field, "name", in a PATCH.
     */
    @JvmStatic
    fun patchUserName(userName: String, handler: SimpleJsonResponseHandler) {
        val url = Urls.TC_USER_GET_UPDATE_EMAILADDRESS
        val params = ArrayMap<String, String>()
        params["name"] = userName
        HttpAgent.patch(url, params, handler)
    }

    /**
     * This PUT and the DELETE in deletePrefWallpaperFollowing hit the same URL with empty
     * parameters, so only the verb differs.
     */
    @JvmStatic
    fun putPrefWallpaperFollowing(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_FOLLOWING
        val params = ArrayMap<String, String>()
        HttpAgent.put(url, params, handler)
    }

    @JvmStatic
    fun deletePrefWallpaperFollowing(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_FOLLOWING
        val params = ArrayMap<String, String>()
        HttpAgent.delete(url, params, handler)
    }

    /**
     * Paired with deletePrefWallpaperFollowingWatermark on the same URL, with the verb alone
     * deciding the action.
     */
    @JvmStatic
    fun putPrefWallpaperFollowingWatermark(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_FOLLOWING_WM
        val params = ArrayMap<String, String>()
        HttpAgent.put(url, params, handler)
    }

    @JvmStatic
    fun deletePrefWallpaperFollowingWatermark(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_FOLLOWING_WM
        val params = ArrayMap<String, String>()
        HttpAgent.delete(url, params, handler)
    }

    /**
     * Paired with deletePrefWallpaperReward on the same URL, with no parameters.
     */
    @JvmStatic
    fun putPrefWallpaperReward(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_REWARD
        val params = ArrayMap<String, String>()
        HttpAgent.put(url, params, handler)
    }

    @JvmStatic
    fun deletePrefWallpaperReward(handler: SimpleJsonResponseHandler) {
        val url = Urls.PREFERENCES_WALLPAPER_REWARD
        val params = ArrayMap<String, String>()
        HttpAgent.delete(url, params, handler)
    }

    /**
     * Example: isOpen = true sends PUT and false sends DELETE, both to the same URL with an empty
     * map.
     */
    @JvmStatic
    fun setFilmFirstPage(isOpen: Boolean, handler: SimpleJsonResponseHandler) {
        val url = Urls.TC_USER_DEFAULT_MAIN_PAGE
        val params = ArrayMap<String, String>()
        if (isOpen) {
            HttpAgent.put(url, params, handler)
        } else {
            HttpAgent.delete(url, params, handler)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun checkUserInfo(amount: Int = 0, handler: JsonResponseHandler<InfoCompleteResultModel>) {
        val url = Urls.TC_CHECK_USER_INFO_COMPLETE
        val params = ArrayMap<String, String>()
        if (amount > 0) {
            params["withdrawal_amount"] = amount.toString()
        }
        HttpAgent.get(url, params, handler)
    }

    /**
     * A true status sends "1" and false sends "0", along with the current userId as GET
     * parameters.
     */
    @JvmStatic
    fun workAuth(status: Boolean, handler: JsonResponseHandler<WorkAuthResponse>) {
        val url = Urls.TC_WORK_AUTH
        val params = ArrayMap<String, String>()
        params["userId"] = AccountManager.instance().userId
        params["status"] = if (status) "1" else "0"
        HttpAgent.get(url, params, handler)
    }

    /**
     * Sends only the current userId; the handler parses the reply as
     * WorkAuthNotificationCheckResponse.
     */
    @JvmStatic
    fun checkWorkAuthNotification(handler: JsonResponseHandler<WorkAuthNotificationCheckResponse>) {
        val url = Urls.TC_NEED_WORK_AUTH
        val params = ArrayMap<String, String>()
        params["userId"] = AccountManager.instance().userId
        HttpAgent.get(url, params, handler)
    }
}
