/*
 * Turns Date values and "yyyy-MM-dd HH:mm:ss" strings into display text for lists, chats and
 * feeds. Shared SimpleDateFormat instances supply the fixed patterns. The relative formatters
 * compare the input with the current clock in one of two ways: as elapsed seconds (formatPretty,
 * formatCommonFormat), or against midnight-based Calendar boundaries for today, yesterday and
 * earlier days (formatChatFormat, formatLatestWeekFormat, formatCommonFormat). String input is
 * parsed with DEFAULT. The string-taking formatters return an empty string on empty input or any
 * thrown exception, while parse falls back to the epoch.
 */
package com.ss.android.evvidex.common.util

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object DateTimeUtils {

    /**
     * Every formatter here is built with Locale.ENGLISH, and DEFAULT is also the pattern that
     * parse, formatChatFormat and formatCommonFormat expect their input strings in.
     */
    @JvmField
    val DEFAULT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    @JvmField
    val DATE: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    @JvmField
    val YYYYM_DATE: SimpleDateFormat = SimpleDateFormat("yyyy-M", Locale.ENGLISH)

    @JvmField
    val POINT_SPLIT_DATE: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)

    @JvmField
    val MMDD: SimpleDateFormat = SimpleDateFormat("MM-dd", Locale.ENGLISH)

    @JvmField
    val TIME: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    @JvmField
    val MANDARIN_YYYYMD_DATE: SimpleDateFormat = SimpleDateFormat("yyyy年M月d日", Locale.ENGLISH)

    @JvmField
    val MANDARIN_MD_DATE: SimpleDateFormat = SimpleDateFormat("M月d日", Locale.ENGLISH)

    @JvmField
    val MANDARIN_D_DATE: SimpleDateFormat = SimpleDateFormat("d日", Locale.ENGLISH)

    @JvmField
    val MANDARIN_YYYYM_DATE: SimpleDateFormat = SimpleDateFormat("yyyy年M月", Locale.ENGLISH)

    @JvmField
    val CIRCLE_YEAR: SimpleDateFormat = SimpleDateFormat("yyyy-M-d", Locale.ENGLISH)

    @JvmField
    val CIRCLE_MONTH: SimpleDateFormat = SimpleDateFormat("M-d", Locale.ENGLISH)

    @JvmField
    val CIRCLE_DAY: SimpleDateFormat = SimpleDateFormat("M-d HH:mm", Locale.ENGLISH)

    @JvmField
    val DATE_HHMM: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)

    @JvmStatic
    val DATE_YYYYMMDD: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

    @JvmStatic
    val MonthStartDay = SimpleDateFormat("M月d日 HH:mm", Locale.ENGLISH)

    @JvmStatic
    val YearStartDay = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.ENGLISH)

    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January.
     */
    @JvmField
    val ENGLISH_MONTHS = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * Any string DEFAULT cannot parse yields Date(0), the epoch, instead of an exception.
     */
    @JvmStatic
    fun parse(dateString: String): Date {
        return try {
            DEFAULT.parse(dateString)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    /**
     * Reads month, day and year from a Calendar set to the current time; for example, month index
     * 2 and day 5 give "Mar.05." followed by the four-digit year.
     */
    fun formatGeneralEnglishDatetime(): String {
        val calendar = Calendar.getInstance(Locale.CHINA)
        val month = ENGLISH_MONTHS[calendar[Calendar.MONTH]]
        val date: Int = calendar[Calendar.DAY_OF_MONTH]
        val year: Int = calendar[Calendar.YEAR]
        // Only the day is zero-padded to two digits; the month is always the three-letter name.
        return "$month.${ if (date < 10) "0$date" else { date.toString() } }.$year"
    }

    fun formatMMDD(datetime: Date): String {
        return MMDD.format(datetime)
    }

    fun formatYYYYMMDD(datetime: Date): String {
        return DATE_YYYYMMDD.format(datetime)
    }

    @JvmStatic
    fun defaultFormatPretty(datetime: Date): String {
        return DEFAULT.format(datetime)
    }

    @JvmStatic
    fun formatPretty(datetime: Date): String {
        return formatPretty(datetime, DATE)
    }

    @JvmStatic
    fun formatPrettyHHMM(datetime: Date): String {
        return DATE_HHMM.format(datetime)
    }

    /**
     * The result comes from seconds elapsed since datetime: up to 10 seconds (including future
     * dates, which give negative values) is "刚刚". After that come seconds, floored minutes, hours
     * and days up to 10 days, and floored years from 365 days. Everything between 10 and 365 days
     * falls through to useFormat. For example, 7200 seconds gives "2小时前" and 30 days gives the
     * formatted date.
     */
    fun formatPretty(datetime: Date, useFormat: SimpleDateFormat): String {
        var result: String
        val time =
            (System.currentTimeMillis() - datetime.time) / 1000
        if (time <= 10) {
            result = "刚刚"
        } else if (time < 60) {
            result = "${time}秒前"
        } else if (time < 3600) {
            result = "${floor(time/60.0)}分钟前"
        } else if (time < 24 * 3600) {
            result = "${floor(time/3600.0)}小时前"
        } else if (time <= 10 * 24 * 3600) {
            result = "${floor(time/(24*3600.0))}天前"
        } else if(time >= 365 * 24 * 3600) {
            result = "${floor(time/(365 * 24 * 3600.0))}年前"
        } else  {
            result = useFormat.format(datetime)
        }
        return result
    }

    /**
     * Compares calendar fields instead of elapsed time. A different year prints "yyyy-M-d", the
     * same year but a different day of year prints "M-d", and the same day prints "M-d HH:mm".
     */
    @JvmStatic
    fun formatForCircleFeed(datetime: Date): String {
        var result: String? = null
        val prevCalendar = Calendar.getInstance(Locale.CHINA)
        prevCalendar.time = datetime

        val nowCalendar = Calendar.getInstance(Locale.CHINA)
        nowCalendar.timeInMillis = System.currentTimeMillis()

        if (prevCalendar[Calendar.YEAR] != nowCalendar[Calendar.YEAR]) {
            result = CIRCLE_YEAR.format(datetime)
        } else if (prevCalendar[Calendar.DAY_OF_YEAR] != nowCalendar[Calendar.DAY_OF_YEAR]) {
            result = CIRCLE_MONTH.format(datetime)
        } else {
            result = CIRCLE_DAY.format(datetime)
        }
        return result ?: ""
    }

    /**
     * Buckets the parsed time against the start of today, the start of yesterday and six days
     * before today. Anything at or after today's start, including future times, shows only HH:mm.
     */
    fun formatChatFormat(dateString: String?): String {
        if (TextUtils.isEmpty(dateString)) return ""
        try {
            val timestamp = DEFAULT.parse(dateString)
            val todayStart = Calendar.getInstance()
            todayStart[Calendar.HOUR_OF_DAY] = 0
            todayStart[Calendar.MINUTE] = 0
            todayStart[Calendar.SECOND] = 0
            val yesterdayStart = Calendar.getInstance()
            yesterdayStart.timeInMillis = todayStart.timeInMillis - 24 * 60 * 60 * 1000
            val lastWeekStart = Calendar.getInstance()
            // Together with today this covers a seven-day window; older times get the full Chinese
            // date before the time.
            lastWeekStart.timeInMillis = todayStart.timeInMillis - 6 * 24 * 60 * 60 * 1000
            val days = arrayOf(
                "星期日 ",
                "星期一 ",
                "星期二 ",
                "星期三 ",
                "星期四 ",
                "星期五 ",
                "星期六 "
            )
            val prefix: String
            if (timestamp.time >= todayStart.timeInMillis) {
                prefix = ""
            } else if (timestamp.time >= yesterdayStart.timeInMillis) {
                prefix = "昨天 "
            } else if (timestamp.time >= lastWeekStart.timeInMillis) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp.time
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
                // the array starting at 星期日.
                prefix = days[calendar[Calendar.DAY_OF_WEEK] - 1]
            } else {
                prefix = MANDARIN_YYYYMD_DATE.format(timestamp) + " "
            }
            return prefix + TIME.format(timestamp)
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * Uses the same day boundaries as formatChatFormat plus the day before yesterday, and returns
     * day labels without a time of day.
     */
    fun formatLatestWeekFormat(time: Date): String {
        try {
            val calendar = java.util.Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val yesterday = java.util.Calendar.getInstance()
            yesterday.timeInMillis = calendar.timeInMillis - 24 * 60 * 60 * 1000
            val twoDays = java.util.Calendar.getInstance()
            twoDays.timeInMillis = calendar.timeInMillis - 24 * 60 * 60 * 1000 * 2
            val lastWeek = java.util.Calendar.getInstance()
            lastWeek.timeInMillis = calendar.timeInMillis - 6 * 24 * 60 * 60 * 1000
            val thisYear = java.util.Calendar.getInstance()
            thisYear[Calendar.HOUR_OF_DAY] = 0
            thisYear[Calendar.MINUTE] = 0
            thisYear[Calendar.SECOND] = 0
            // Moving to day 1 of the year after zeroing the clock fields gives this year's first
            // midnight, which decides whether the year is shown for older dates.
            thisYear.set(Calendar.DAY_OF_YEAR, 1)
            val chatWeekDay = arrayOf(
                "星期日 ",
                "星期一 ",
                "星期二 ",
                "星期三 ",
                "星期四 ",
                "星期五 ",
                "星期六 "
            )
            val resultTime: String
            if (time.time >= calendar.timeInMillis) {
                //今天
                resultTime = "今天"
            } else if (time.time >= yesterday.timeInMillis) {
                resultTime = "昨天"
            } else if (time.time >= twoDays.timeInMillis) {
                resultTime = "前天"
            } else if (time.time >= lastWeek.timeInMillis) {
                val dayCalendar = java.util.Calendar.getInstance()
                dayCalendar.timeInMillis = time.time
                // Within the last week but before the day before yesterday, the month-day is
                // followed by the weekday name.
                resultTime = MANDARIN_MD_DATE.format(time) + " " + chatWeekDay[dayCalendar[Calendar.DAY_OF_WEEK] - 1]
            } else {
                val timeLong = time.time
                if(timeLong >= thisYear.timeInMillis){
                    resultTime = MANDARIN_MD_DATE.format(time)
                } else {
                    resultTime = MANDARIN_YYYYMD_DATE.format(time)
                }
            }
            return resultTime
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * The elapsed-seconds checks run before the calendar-day checks. For example, a time two hours
     * ago today gives "1小时前" rather than "今天 HH:mm"; only times over three hours old reach the
     * today, yesterday and day-before-yesterday labels.
     */
    fun formatCommonFormat(timeString: String): String {
        if (timeString.isEmpty()) {
            return ""
        }
        try {
            val time = DEFAULT.parse(timeString)
            val calendar = java.util.Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val yesterday = java.util.Calendar.getInstance()
            yesterday.timeInMillis = calendar.timeInMillis - 24 * 60 * 60 * 1000
            val twoDays = java.util.Calendar.getInstance()
            twoDays.timeInMillis =
                calendar.timeInMillis - 24 * 60 * 60 * 1000 * 2

            val thisYear = java.util.Calendar.getInstance()
            thisYear[Calendar.HOUR_OF_DAY] = 0
            thisYear[Calendar.MINUTE] = 0
            thisYear[Calendar.SECOND] = 0
            thisYear.set(Calendar.DAY_OF_YEAR, 1)
            val resultTime: String
            val currentTime = System.currentTimeMillis()

            val timeDiff = (currentTime - time.time) / 1000
            // Negative differences from future times also land here and read "刚刚".
            if (timeDiff < 60) {
                //小于一分钟
                resultTime = "刚刚"
            } else if (timeDiff <= 60 * 60) {
                //大于一分钟，小于一小时
                resultTime = "1小时内"
            } else if (timeDiff <= 60 * 60 * 3) {
                //大于1小时，小于3小时
                resultTime = "1小时前"
            }  else if (time.time >= calendar.timeInMillis) {
                //今天
                resultTime = "今天 " + TIME.format(time)
            } else if (time.time >= yesterday.timeInMillis) {
                resultTime = "昨天 " + TIME.format(time)
            } else if (time.time >= twoDays.timeInMillis) {
                resultTime = "前天 " + TIME.format(time)
            } else {
                // Older than the day before yesterday: the current year omits the year, while
                // earlier years use the full Chinese date; both include HH:mm.
                val timeLong = time.time
                if(timeLong >= thisYear.timeInMillis){
                    resultTime = MonthStartDay.format(time)
                } else {
                    resultTime = YearStartDay.format(time)
                }
            }
            return resultTime
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * Rounds toward negative infinity before truncating to Int, so 2.9 gives "2" and -0.5 gives
     * "-1".
     */
    fun floor(d:Double):String{
        return Math.floor(d).toInt().toString()
    }

    /**
     * Takes milliseconds and produces minutes:seconds with both parts padded to at least two
     * digits. For example, 125400 gives minute 2 and second 5.4, floored to 5, so the result is
     * "02:05". Minutes are not wrapped into hours, so 6000000 gives "100:00".
     */
    fun parseTimeDuration(duration:Long):String{
        val minute = duration / 60000
        // whole seconds left after the minutes
        val second = (duration %  60000).toFloat() / 1000
        val result = Math.floor(second.toDouble()).toFloat().toInt()
        var min = ""
        if(minute < 10){
            min += "0"
        }
        min += "$minute:"

        if(result < 10){
            min += "0"
        }
        return min + "$result"
    }
}
