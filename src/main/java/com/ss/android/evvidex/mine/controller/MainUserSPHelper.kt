/*
 * Rate-limits a named bubble tip: the last show time in milliseconds is kept under a per-name key
 * in the tip_settings preferences, the check compares it with the current time, and callers record
 * each show through modifyCommonFuncBubbleLastShowTime.
 */
package com.ss.android.evvidex.mine.controller

import android.content.SharedPreferences
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

object MainUserSPHelper {
    private const val prefName = "tip_settings"
    private val mEditor: SharedPreferences.Editor? = SharedPrefHelper.getInstance().getEditor(prefName)

    @JvmStatic
    fun canCommonFuncBubbleShow(name: String): Boolean {
        val lastShowTime = getCommonFuncBubbleLastShowTime(name)
        val nowTime = System.currentTimeMillis()

        // A stored value of 0 or less, which is the default for a missing key, counts as never
        // shown.
        if (lastShowTime > 0) {
            // 实际默认值是一周  测试版显示频率高1min
            val interval = if (TestingEnvManager.isBubbleAlways()) 60 else 60 * 60 * 24 * 7
            // Elapsed time is floored to whole seconds, so with the one-week interval a gap of
            // 604800 s still blocks the bubble and 604801 s allows it.
            if ((nowTime - lastShowTime) / 1000 <= interval) {
                //没到一周后，不显示
                return false
            }
        } // 首次或过了一周才显示
        return true
    }

    private fun getCommonFuncBubbleLastShowTime(name: String): Long {
        return SharedPrefHelper.getInstance().getLong(prefName, "common_func_" + name + "_last_show_bubble_time", 0)
    }


    @JvmStatic
    fun modifyCommonFuncBubbleLastShowTime(name: String, time: Long) {
        mEditor?.putLong("common_func_" + name + "_last_show_bubble_time", time)?.apply()
    }
}
