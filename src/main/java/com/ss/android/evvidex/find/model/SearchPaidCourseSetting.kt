/*
 * Fetches the paid-course filter setting through SearchHttpAgent and caches it as JSON in shared
 * preferences under SETTING_KEY. getSetting reads that cache first and calls refreshSetting only
 * when the stored string is null or blank. Once a setting has been saved, later getSetting calls
 * return the cached copy with fromCache true and make no network request. refreshSetting is the
 * only path that writes the cache. Both directions get their Gson from NanoInject.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.Gson
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

import java.io.Serializable
import java.util.ArrayList

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject

@KeepClassAndMembers
class SearchPaidCourseSetting : Serializable {
    var options: ArrayList<SearchPaidCourseOption>? = arrayListOf()

    companion object {
        private const val SETTING_KEY: String = "paid_course_setting"
        // The success callback runs before the result is written to the cache. On failure, the
        // handler's default failure handling runs first, and then the callback receives null.
        fun refreshSetting(callback: ((SearchPaidCourseSetting?)->Unit)? = null) {
            SearchHttpAgent.getFilterPaidCourseSetting(object : JsonResponseHandler<SearchPaidCourseSetting>() {
                override fun success(data: SearchPaidCourseSetting) {
                    callback?.invoke(data)
                    // Errors while saving are only printed, so a failed cache write never reaches
                    // the caller, whose callback has already run.
                    try {
                        val gson = NanoInject.instance().get(Gson::class.java)
                        SharedPrefHelper.getInstance().editor
                                .putString(SETTING_KEY, gson.toJson(data))
                                .apply()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun failed(failedResult: FailedResult) {
                    super.failed(failedResult)
                    callback?.invoke(null)
                }
            })
        }
        // Calls back with (cached setting, true), or with the refreshed result and false. An
        // exception while reading or parsing the cache yields (null, false) and does not trigger a
        // refresh. The callback runs inside the try, so an exception thrown by the callback on the
        // cached path also produces a second call with (null, false).
        fun getSetting(callback: (SearchPaidCourseSetting?, fromCache: Boolean)->Unit) {
            try {
               val videoJson = SharedPrefHelper.getInstance().getString(SETTING_KEY, "")
                if (videoJson.isNullOrBlank()) { // 本地无缓存 刷新设置
                    refreshSetting { setting -> callback(setting, false) }
                } else { // 返回缓存设置
                    val gson = NanoInject.instance().get(Gson::class.java)
                    callback(gson.fromJson(videoJson, SearchPaidCourseSetting::class.java), true)
                }
            } catch (e: Throwable) {
                callback(null, false)
            }
        }
    }
}
