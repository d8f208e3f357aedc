/*
 * Measures launch stages by name. setStartTime stores an elapsedRealtime stamp under a key, and
 * setEndTime reports the elapsed time to the log and MonitorDataInject, then clears the key.
 */
package com.ss.android.instrumentation

import android.os.SystemClock
import androidx.collection.ArrayMap

/**
 * 启动耗时统计
 */
object LaunchDurationManager {
    private val log = AndroidAgentLog.getAgent()
    /**
     * Holds one pending start stamp per type, so a second setStartTime overwrites the first.
     */
    private var mTimeData: ArrayMap<String, Long> = ArrayMap()

    fun setStartTime(type: String){
        mTimeData[type] = SystemClock.elapsedRealtime()
    }

    fun setEndTime(type: String){
        if (containsKey(type)){
            // Example: a start at 1000 ms and an end at 1450 ms gives 450 ms.
            val duration = SystemClock.elapsedRealtime() - (mTimeData[type] as Long)
            log.info("SplashOptimize Displayed cost\uff1a $type = ${duration}ms")
            MonitorDataInject.addAppLaunchTime(type, duration)
            // Removing the key makes each start report at most once; a repeated setEndTime does
            // nothing.
            mTimeData.remove(type)
        }
    }

    fun containsKey(type: String) : Boolean{
        return mTimeData.containsKey(type)
    }

    object Type {
        //app start type
        const val FIRST_START_DURATION = "app_first_launch" // 首次打开
        const val APP_COLD_START_DURATION = "app_cold_launch" // 冷启动
        const val APP_HOT_START_DURATION = "app_warm_launch" // 热启动

        //start to main page
        const val SPLASH_TO_MAIN_DURATION = "splash_to_main"
        const val SKIP_SPLASH_DURATION = "skip_splash_to_main"
        const val CLICK_SPLASH_TO_MAIN_DURATION = "click_splash_content_to_main"
    }
}
