/*
 * Keeps per-day tallies of privacy-sensitive identifier reads in a SharedPreferences file and
 * turns them into a JSON summary for display. updateApiRecord stores several things under keys
 * built from a yyyyMMdd date and an identifier type: the set of recorded dates, the types seen
 * that day, a running count and the latest value. getApiRecord sums the counts over a trailing
 * window of days for each tracked type, picks a stored value, and hands the result to a callback.
 * Both entry points first call tryDeleteExpireData, which prunes dates older than about a year.
 * The date formatter and calendar are single instances shared by these calls.
 */
package com.ss.android.evvidex.privacy

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PrivacyDeviceInfoRecord {
    const val KEY_IMEI = "imei"
    const val KEY_DEVICE_ID = "device_id"
    const val KEY_IMSI = "imsi"
    const val KEY_OAID = "oaid"
    const val KEY_MAC = "mac"
    const val KEY_ANDROID_ID = "android_id"
    const val KEY_IDFA = "idfa"

    private const val SP_PRIVACY_HOOK_RECORD = "sp_privacy_hook_record"
    /**
     * One day in milliseconds, 86,400,000, used to step back whole days from the current time.
     */
    private const val DAY_TIME_MILLS = 24 * 60 * 60 * 1000L
    private const val CHECK_DATE_INTERVAL = 60 * 60 * 1000L
    private const val SP_KEY_STATS_DATES = "date"
    private const val SP_KEY_STATS_TYPES_PREFIX = "type"
    private const val SP_KEY_STATS_COUNT_PREFIX = "count"
    private const val SP_KEY_STATS_VALUE_PREFIX = "value"
    /**
     * Every key except idfa, which getApiRecord fills with a fixed placeholder instead. This set
     * drives both the per-type summary and which count and value keys get deleted.
     */
    private val STATS_TYPES = setOf(
        KEY_IMEI, KEY_DEVICE_ID, KEY_IMSI, KEY_OAID, KEY_MAC, KEY_ANDROID_ID
    )
    /**
     * yyyyMMdd strings sort lexicographically in the same order as the dates, which the string
     * comparisons in getApiRecord and tryDeleteExpireData rely on.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val calendar = Calendar.getInstance(Locale.US)
    private val context: Context get() = EvviDexAppContext.instance().context
    val preference: SharedPreferences = SharedPrefHelper.getInstance().getSp(SP_PRIVACY_HOOK_RECORD)

    /**
     * Keys take the form prefix#date or prefix#date#type, so each day and type pair has its own
     * count and value entries.
     */
    private fun keyTypesByDate(date: String) = "$SP_KEY_STATS_TYPES_PREFIX#$date"
    private fun keyCountByDateType(date: String, type: String) = "$SP_KEY_STATS_COUNT_PREFIX#$date#$type"
    private fun keyValueByDateType(date: String, type: String) = "$SP_KEY_STATS_VALUE_PREFIX#$date#$type"
    private fun keyDates() = SP_KEY_STATS_DATES

    /**
     * hook记录
     */
    fun updateApiRecord(type: String, value: String) {
        // Prunes old days before writing, so the dates set does not keep growing with stale
        // entries.
        tryDeleteExpireData()
        try {
            calendar.timeInMillis = System.currentTimeMillis()
            val curDate = dateFormat.format(calendar.time)
            // A missing key yields 0, so the first call of a day stores 1.
            var count = preference.getInt(keyCountByDateType(curDate, type), 0)
            val editor = preference.edit()
            // 日期
            val dates = preference.getStringSet(keyDates(), null) ?: setOf()
            if (!dates.contains(curDate)) {
                // Builds a new set instead of adding to the returned one, because Android does not
                // allow a set obtained from getStringSet to be modified.
                var datesNew: MutableSet<String> = mutableSetOf()
                datesNew.addAll(dates)
                datesNew.add(curDate)
                editor?.putStringSet(keyDates(), datesNew)
            }
            // 类别
            val types = preference.getStringSet(keyTypesByDate(curDate), null) ?: setOf()
            if (!types.contains(type)) {
                var typesNew: MutableSet<String> = mutableSetOf()
                typesNew.addAll(types)
                typesNew.add(type)
                editor?.putStringSet(keyTypesByDate(curDate), typesNew)
            }
            // 采集次数
            editor?.putInt(keyCountByDateType(curDate, type), ++count)
            // 采集值
            editor?.putString(keyValueByDateType(curDate, type), value)
            // The date, type, count and value changes are written together in one asynchronous
            // apply.
            editor?.apply()
        } catch (e: Throwable) {
            LogcatUtils.e(e.message)
        }
    }

    /**
     * 获取隐私信息展示记录
     */
    fun getApiRecord(limit: Int, callback: (ret: JsonObject) -> Unit) {
        tryDeleteExpireData()
        val now = System.currentTimeMillis()
        val startCalendar = Calendar.getInstance(Locale.US)
        // 非正数天数按1天处理
        startCalendar.timeInMillis = startCalendar.timeInMillis.minus((limit.takeIf { it > 0 } ?: 1) * DAY_TIME_MILLS)
        // A non-positive limit is treated as 1. Because both ends of the range are inclusive, a
        // limit of 1 covers yesterday and today.
        val startDate = dateFormat.format(startCalendar.time)
        startCalendar.timeInMillis = now
        val today = dateFormat.format(startCalendar.time)
        var retObject = JsonObject()
        try {
            STATS_TYPES.forEach {
                // 默认
                var collectInfo = "未收集"
                var content = ""
                // 采集数量
                val dates = preference.getStringSet(keyDates(), null)?.filter {
                    it >= startDate && it <= today
                } ?: listOf()
                // Sums that type's counts across the dates in the window. For example, counts of 2
                // and 3 give 5.
                val collectSize = dates.fold(initial = 0) { a, d ->
                    a + preference.getInt(keyCountByDateType(d, it), 0)
                }
                // 采集内容
                for (i in dates.size - 1 downTo 0) {
                    // Walks the filtered dates from the last list element backwards and keeps the
                    // first non-empty stored value. If none is found, the content stays empty and
                    // is reported as "未知".
                    content = preference.getString(keyValueByDateType(dates[i], it), "") ?: ""
                    if (content.isNotEmpty()) break
                }
                val infoObj = JsonObject()
                infoObj.addProperty("content", content.ifEmpty { "未知" })
                // A total of 0 falls back to the default "未收集". A total of 5 yields "已收集5次".
                infoObj.addProperty("collect_info", collectSize.takeIf { it != 0 }?.let { "已收集${collectSize}次" } ?: collectInfo)
                retObject.add(it, infoObj)
            }
            // idfa特殊处理
            val infoObj = JsonObject()
            // idfa always gets the placeholder pair, whatever has been recorded.
            infoObj.addProperty("content", "未知")
            infoObj.addProperty("collect_info", "未收集")
            retObject.add(KEY_IDFA, infoObj)
        } catch (e: Throwable) {
        }
        // The callback runs on the calling thread even after a swallowed exception, and it
        // receives whatever entries were added before the failure.
        callback(retObject)
    }

    /**
     * 删除过期的隐私信息展示记录
     */
    private fun tryDeleteExpireData() {
        val startCalendar = Calendar.getInstance(Locale.US)
        // The cutoff date is 365 days before the current time.
        startCalendar.timeInMillis = startCalendar.timeInMillis.minus(365 * DAY_TIME_MILLS)
        val startDate = dateFormat.format(startCalendar.time)
        val allDates: MutableSet<String>? = preference.getStringSet(keyDates(), null)
        val datesToDelete = allDates?.filter {
            it < startDate
        } ?: setOf()
        val datesToKeep = allDates?.filter {
            it > startDate
        } ?: setOf()
        // Nothing is written unless at least one date is older than the cutoff.
        if (datesToDelete.isEmpty()) return
        try {
            val editor = preference.edit()
            editor?.putStringSet(keyDates(), datesToKeep.toMutableSet())
            datesToDelete.forEach {
                // For each expired date, removes the count and value keys of every type in
                // STATS_TYPES.
                STATS_TYPES.forEach { type ->
                    editor?.remove(keyCountByDateType(it, type))
                    editor?.remove(keyValueByDateType(it, type))
                }
            }
            editor?.apply()
        } catch (e: Throwable) {
        }
    }
}
