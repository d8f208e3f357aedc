/*
 * Builds styled one-line summaries for event and task items. Each method formats a count with
 * toCount and a day count with Integer.toString, and passes both as arguments to a string resource
 * pattern, chosen by status where there is one. It appends the text to a new
 * SpannableStringBuilder. It then colours the day-count digits gray_22 and makes them bold. The
 * span range is a fixed offset plus the count string's length, so the pattern must put the day
 * count at exactly that position. The application instance supplies resources, so callers need no
 * Context.
 */
package com.ss.android.evvidex.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.toCount

object EventUtil {
    /**
     * Only a status exactly equal to "open" (case-sensitive) picks the open pattern; any other
     * value, including an empty one, uses the reviewing pattern.
     */
    fun generateEventSpannable(
            postCount: Int,
            dueDayCount: Int,
            status: String): SpannableStringBuilder {

        // These two strings are both the format arguments and the source of the span offsets, so
        // the lengths used below always match the rendered text.
        val stringPostCount = postCount.toCount(2, false)
        val stringDueDayCount = Integer.toString(dueDayCount)

        // After the append, both spans cover [9 + count length, that + day length). For example, a
        // count string "12" with dueDayCount 5 gives 11 to 12. If the rendered text is shorter
        // than the end index, setSpan throws.
        val builder = SpannableStringBuilder()
        if (status == "open") {
            val stringFormat = EvviDexApplication.instance().resources.getString(R.string.event_detail_info_pattern_open, stringPostCount, stringDueDayCount)
            builder.append(stringFormat)
        } else {
            val stringFormat = EvviDexApplication.instance().resources.getString(R.string.event_detail_info_pattern_reviewing, stringPostCount, stringDueDayCount)
            builder.append(stringFormat)
        }

        //录入数字高亮
        builder.setSpan(ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.gray_22)),
                9 + stringPostCount.length,
                9 + stringPostCount.length + stringDueDayCount.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //录入数字加粗
        builder.setSpan(StyleSpan(Typeface.BOLD),
                9 + stringPostCount.length,
                9 + stringPostCount.length + stringDueDayCount.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * An open status uses offset 9; any other status uses the enroll-expired pattern and offset
     * 11.
     */
    fun generateCrowdTaskSpannable(
            userCount: Int,
            dueDayCount: Int,
            status: String): SpannableStringBuilder {
        val stringPostCount = userCount.toCount(2, false)
        val stringDueDayCount = Integer.toString(dueDayCount)

        var stringFormat: String
        val builder = SpannableStringBuilder()
        if (status == "open") {
            stringFormat = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_crowd_task_open, stringPostCount, stringDueDayCount)
            builder.append(stringFormat)

            //录入数字高亮
            builder.setSpan(ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.gray_22)),
                    9 + stringPostCount.length,
                    9 + stringPostCount.length + stringDueDayCount.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //录入数字加粗
            builder.setSpan(StyleSpan(Typeface.BOLD),
                    9 + stringPostCount.length,
                    9 + stringPostCount.length + stringDueDayCount.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            stringFormat = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_crowd_task_enroll_expired, stringPostCount, stringDueDayCount)
            builder.append(stringFormat)

            // With a count string "3" and dueDayCount 10, this span covers indices 12 to 14.
            builder.setSpan(ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.gray_22)),
                    11 + stringPostCount.length,
                    11 + stringPostCount.length + stringDueDayCount.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD),
                    11 + stringPostCount.length,
                    11 + stringPostCount.length + stringDueDayCount.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Takes no status, so it always uses the contribution open pattern with the same offset 9 as
     * generateEventSpannable.
     */
    fun generateContributionTaskSpannable(
            workCount: Int,
            dueDayCount: Int): SpannableStringBuilder {

        val stringPostCount = workCount.toCount(2, false)
        val stringDueDayCount = Integer.toString(dueDayCount)
        val stringFormat = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_contribution_task_open, stringPostCount, stringDueDayCount)

        val builder = SpannableStringBuilder()
        builder.append(stringFormat)

        //录入数字高亮
        builder.setSpan(ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.gray_22)),
                9 + stringPostCount.length,
                9 + stringPostCount.length + stringDueDayCount.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //录入数字加粗
        builder.setSpan(StyleSpan(Typeface.BOLD),
                9 + stringPostCount.length,
                9 + stringPostCount.length + stringDueDayCount.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }
}
