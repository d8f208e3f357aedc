/*
 * Stores two JSON snapshots of the filter catalogue in SharedPreferences: the raw server result
 * and the local-able result that FilterManager builds from it. Reads parse the stored string with
 * the injected Gson and fall back to an empty result model. Writes serialise the whole model and
 * apply the change asynchronously.
 */
package com.ss.android.evvidex.filter

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import platform.nanoinject.NanoInject

object FilterSettingManager {

    /**
     * Key for the server result, as stamped by FilterManager before it is saved.
     */
    const val FILTER_TYPE_REMOTE_MODEL = "filter_type_remote_model"

    /**
     * Key for the pruned result that FilterManager's query methods read.
     */
    const val FILTER_TYPE_LOCAL_ABLE_MODEL = "filter_type_local_able_model"

    /**
     * Both snapshot keys are read from the "main_app_settings" preference file.
     */
    val preference: SharedPreferences = SharedPrefHelper.getInstance()
            .getSp("main_app_settings")

    @JvmStatic
    fun instance(): FilterSettingManager {
        return this
    }

    fun getFilterTypeRemoteModel(): FilterTypeRemoteResultModel {
        // When nothing is stored, the empty default string makes Gson return null, which the elvis
        // operator turns into an empty model.
        val objStr = preference.getString(FILTER_TYPE_REMOTE_MODEL, "")
        val gson = NanoInject.instance().get(Gson::class.java)
        return try {
            gson.fromJson(objStr, FilterTypeRemoteResultModel::class.java)
                    ?: FilterTypeRemoteResultModel()
        } catch (e: JsonSyntaxException) {
            FilterTypeRemoteResultModel()
        }
    }

    fun modifyFilterTypeRemoteModel(info: FilterTypeRemoteResultModel) {
        val editor = AppSettingManager.preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        // Each call replaces the whole stored snapshot; nothing is merged with the previous value.
        editor.putString(FILTER_TYPE_REMOTE_MODEL, gson!!.toJson(info))
        editor.apply()
    }

    fun getFilterTypeLocalAbleModel(): FilterTypeRemoteResultModel {
        val objStr = preference.getString(FILTER_TYPE_LOCAL_ABLE_MODEL, "")
        val gson = NanoInject.instance().get(Gson::class.java)
        return try {
            gson.fromJson(objStr, FilterTypeRemoteResultModel::class.java)
                    ?: FilterTypeRemoteResultModel()
        } catch (e: JsonSyntaxException) {
            FilterTypeRemoteResultModel()
        }
    }

    fun modifyFilterTypeLocalResultModel(info: FilterTypeRemoteResultModel) {
        val editor = AppSettingManager.preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(FILTER_TYPE_LOCAL_ABLE_MODEL, gson!!.toJson(info))
        editor.apply()
    }

    /**
     * This clears every key in "main_app_settings", not just the two filter snapshots.
     */
    fun clear() {
        val editor = preference.edit()
        editor.clear()
        editor.apply()
    }
}
