/*
 * Keeps per-user timestamps of follow events in SharedPreferences and decides whether a follow
 * effect may be shown under daily and weekly caps. Each read of infoMap parses the stored JSON
 * again, and each assignment writes the whole map back, so callers must read, change, then
 * reassign, as put does. put drops timestamps older than both intervals before appending.
 * canShowFollowEffect counts the logged-in user's timestamps inside each window and returns false
 * once either count reaches its limit.
 */
package com.ss.android.evvidex.common.app

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.util.LogcatUtils

import java.io.Serializable

import platform.nanoinject.NanoInject

class UserInterestFollowInfo(private val preferences: SharedPreferences) : Serializable {
    private val TAG = "UserInterestFollowInfo"

    private val KEY_USER_INTEREST_FOLLOW_BREATHING_RECORD = "key_user_interest_follow_breathing_record"
    /**
     * The four settings are read from AppSettingConsts on first use and then stay fixed for this
     * instance; intervals are compared against differences of System.currentTimeMillis values.
     */
    private val INTERVAL_WEEK: Int by lazy { AppSettingConsts.followEffectWeeklyInterval }
    private val INTERVAL_DAY: Int by lazy { AppSettingConsts.followEffectDailyInterval }
    private val DAILY_LIMIT: Int by lazy { AppSettingConsts.followEffectDailyLimit }
    private val WEEKLY_LIMIT: Int by lazy { AppSettingConsts.followEffectWeeklyLimit }

    /**
     * The getter never returns the backing field, so the field only mirrors the last assigned
     * value.
     */
    private var infoMap: HashMap<String, ArrayList<Long>> = HashMap()
        get() {
            val infoStr = preferences.getString(KEY_USER_INTEREST_FOLLOW_BREATHING_RECORD, "")
            LogcatUtils.e("UserInterestFollowInfo infoStr: $infoStr")
            val gson: Gson = NanoInject.instance().get(Gson::class.java)
            val mapType = object : TypeToken<HashMap<String, ArrayList<Long>>>() {

            }.type

            // A stored value that Gson parses to null or rejects as bad JSON both fall back to an
            // empty map.
            return try {
                val map: HashMap<String, ArrayList<Long>>? = gson.fromJson(infoStr, mapType)
                map ?: HashMap()
            } catch (e: JsonSyntaxException) {
                HashMap()
            }
        }
        set(value) {
            field = value
            val gson: Gson = NanoInject.instance().get(Gson::class.java)
            val infoStr: String = gson.toJson(value)
            // apply writes to disk asynchronously, but later reads already see the new string.
            preferences.edit().putString(KEY_USER_INTEREST_FOLLOW_BREATHING_RECORD, infoStr).apply()
        }

    fun put(userId: String, time: Long) {
        if (userId.isEmpty()) {
            Log.d(TAG, "UserId cannot be empty!")
            return
        }
        // This is a freshly parsed copy, so changes persist only through the reassignment below.
        val infoMap = this.infoMap
        val infoList: ArrayList<Long> = infoMap[userId] ?: ArrayList()
        val nowTime = System.currentTimeMillis()
        val iterator: MutableIterator<Long> = infoList.iterator()

        /*
            follow events out of both INTERVALs are no longer needed, do a clean every time the list is updated
        */
        while (iterator.hasNext()) {
            val infoItem = iterator.next()
            var interval = nowTime - infoItem
            // An entry is removed only when it is past both windows, e.g. with a 1-day and a 7-day
            // interval, a 2-day-old entry stays and an 8-day-old one goes.
            if (interval > INTERVAL_DAY && interval > INTERVAL_WEEK) {
                iterator.remove()
            }
        }
        // The given time is appended as is, with no duplicate check.
        infoList.add(time)
        infoMap[userId] = infoList
        this.infoMap = infoMap
    }

    fun canShowFollowEffect(): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }

        val infoMap = this.infoMap
        // A user with no record can always show the effect.
        val infoList: ArrayList<Long> = infoMap[AccountManager.instance().userId] ?: return true
        val nowTime = System.currentTimeMillis()

        val minWeekTime = nowTime - INTERVAL_WEEK
        var weekCount = 0

        val minDayTime = nowTime - INTERVAL_DAY
        var dayCount = 0

        val iterator: MutableIterator<Long> = infoList.iterator()

        while (iterator.hasNext()) {
            val infoItem = iterator.next()
            // Both ends are inclusive, and timestamps later than now are not counted.
            if (minDayTime <= infoItem && nowTime >= infoItem) {
                dayCount++

                when {
                    // The check runs after the increment, so with a limit of 3 the third entry in
                    // the window already blocks.
                    dayCount >= DAILY_LIMIT -> {
                        Log.d(TAG, "canShowFollowEffect - reach daily limit!")
                        return false
                    }
                }
            }

            // Each entry is tested against the week window on its own, so an entry from today
            // counts in both.
            if (minWeekTime <= infoItem && nowTime >= infoItem) {
                weekCount++

                when {
                    weekCount >= WEEKLY_LIMIT -> {
                        Log.d(TAG, "canShowFollowEffect - reach weekly limit!")
                        return false
                    }
                }
            }
        }
        Log.d(TAG, "canShowFollowEffect - there are $dayCount for today and $weekCount for this week up to now. able to show effect!")
        return true
    }
}
