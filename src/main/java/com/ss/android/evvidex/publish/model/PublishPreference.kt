/*
 * Stores a list of TagModel as JSON in the "publish_circle_pref" shared preferences and reads it
 * back. On the read path, a missing value or JSON that fails to parse yields an empty list rather
 * than null.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

object PublishPreference {
    private const val PreferenceName = "publish_circle_pref"
    private const val KEY_UNSELECTED_DEFAULT_LIST = "unselected_default_list"

    @JvmStatic
    fun saveUnselectedDefaultList(list: List<TagModel>?) {
        // A null list writes nothing and leaves the previous value in place. Only JsonIOException
        // is caught and logged; apply writes asynchronously.
        list?.let {
            try {
                val json = JsonUtil.toJson(list)
                if (json != null) {
                    SharedPrefHelper.getInstance().getSp(PreferenceName)
                            .edit()
                            .putString(KEY_UNSELECTED_DEFAULT_LIST, json)
                            .apply()
                }
            } catch (e: JsonIOException) {
                LogcatUtils.logException(e)
            }
        }
    }

    @JvmStatic
    fun getUnselectedDefaultList(): ArrayList<TagModel> {
        val list = ArrayList<TagModel>()
        // JsonSyntaxException is swallowed. Because addAll runs only after a full parse, the
        // result is either the whole stored list or empty.
        try {
            val json = SharedPrefHelper.getInstance().getSp(PreferenceName)
                    .getString(KEY_UNSELECTED_DEFAULT_LIST, "") ?: return list
            // The anonymous TypeToken subclass keeps the generic list type that Gson needs, since
            // List<TagModel> is erased at runtime.
            val type: Type = object : TypeToken<List<TagModel?>?>() {}.type ?: return list
            val data = JsonUtil.fromJson<List<TagModel>>(json, type) ?: return list
            list.addAll(data)
        } catch (ignored: JsonSyntaxException) {
        }
        return list
    }
}
