/*
 * Turns the server's list of typed template entries into one nullable bean per module. Gson first
 * reads each entry as a type string plus a raw JsonObject. Then parseItems, which
 * UserTemplateResponseHandler calls after a successful response, converts each object into the
 * class its type selects. The module fields start as null and are set only for types that appear
 * in the list.
 */
package com.ss.android.evvidex.mine.home.template

import com.google.gson.Gson
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.mine.model.UserTemplateNewUserTaskFinished
import com.ss.android.evvidex.mine.model.UserTemplateNewUserTasks
import com.ss.android.evvidex.mine.model.UserTemplatePointTasks
import com.ss.android.evvidex.mine.model.UserTemplateUserMyWorks

import java.io.Serializable
import java.util.ArrayList

import platform.nanoinject.NanoInject

/**
 * 每个 UserTemplateResult 持有所有模块的模型
 */
@KeepClassAndMembers
class UserTemplateResult() : Serializable {

    /**
     * Raw entries in server order. A later entry with the same type overwrites the field set by an
     * earlier one.
     */
    var template: ArrayList<UserTemplateEntryItem>? = ArrayList()

    /**
     * Fetched from NanoInject on first use and reused for every entry. The synchronized lazy makes
     * concurrent first calls share a single lookup.
     */
    private val mGson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NanoInject.instance().get(Gson::class.java)
    }

    /**
     * Calling this again re-reads every entry and reassigns the matching fields. Fields for types
     * not in the list keep their earlier values.
     */
    fun parseItems() {
        // A null or empty list leaves nothing to parse, so every field stays as it is.
        if (template.isNullOrEmpty()) {
            return
        }
        for (item in template!!) {
            // Entries without a JSON object body are skipped.
            item.entry ?: continue
            // A null type skips the entry. Types are compared with exact string equality, so for
            // example "checkin" falls to the else branch and is ignored.
            when (item.type ?: continue) {
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_CHECK_IN -> checkIn =
                        mGson.fromJson(item.entry, UserTemplateCheckIn::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_NEW_USER_TASKS -> newUserTasks =
                        mGson.fromJson(item.entry, UserTemplateNewUserTasks::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_MY_WORKS -> {
                    // Only this conversion is guarded. A Gson failure here is printed and myWorks
                    // keeps its prior value. A failure in any other branch propagates out of
                    // parseItems and stops the remaining entries.
                    try {
                        myWorks = mGson.fromJson(item.entry, UserTemplateUserMyWorks::class.java)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }

                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_BOTTOM_BANNERS -> bottomBanners =
                        mGson.fromJson(item.entry, UserTemplateContent::class.java)
                // The constant carrying "PointTask" is decoded into pointTasks.
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_NEW_USER_TASK_FINISHED -> pointTasks =
                        mGson.fromJson(item.entry, UserTemplatePointTasks::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_USER_INFO -> userInfo =
                        mGson.fromJson(item.entry, UserTemplateUserInfo::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_EXTRA -> extraContent =
                        mGson.fromJson(item.entry, UserTemplateExtraContent::class.java)
                // Four types share UserTemplateContent but land in separate fields, so each module
                // keeps its own item list.
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_COMMON_FUNCTIONS -> commonFunctions =
                        mGson.fromJson(item.entry, UserTemplateContent::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_BANNERS -> banners =
                        mGson.fromJson(item.entry, UserTemplateContent::class.java)
                UserTemplateEntryItem.TEMPLATE_ENTRY_TYPE_STATISTICS -> statistics =
                        mGson.fromJson(item.entry, UserTemplateContent::class.java)
                else -> {

                }
            }
        }
    }

    // 新人任务模块的 bean
    var newUserTasks: UserTemplateNewUserTasks? = null

    // 签到、现实成就 bean
    var checkIn: UserTemplateCheckIn? = null

    // 宫格模块bean
    var commonFunctions: UserTemplateContent? = null

    // 底部广告 bean
    var bottomBanners: UserTemplateContent? = null

    // 顶部广告栏 bean
    var banners: UserTemplateContent? = null

    /**
     * Set from entries whose type is "PointTask".
     */
    var pointTasks: UserTemplatePointTasks? = null

    /**
     * Set from "Statistics" entries, which are decoded with the same click-item list shape as the
     * grid and the banners.
     */
    var statistics: UserTemplateContent? = null

    // 新人任务完成后模块的 bean
    var newUserTaskFinished: UserTemplateNewUserTaskFinished? = null

    // 个人信息
    var userInfo: UserTemplateUserInfo? = null

    // 休闲课堂
    var extraContent: UserTemplateExtraContent? = null

    // 我的作品
    var myWorks: UserTemplateUserMyWorks? = null
}
