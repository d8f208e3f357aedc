/*
 * Keeps a one-time flag in shared preferences that reports the first call after the key is absent;
 * migrate is empty.
 */
package com.ss.android.evvidex.common.receivers

import android.content.Context

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

class LargeImageMigrationManager {
    companion object {
        val FIRST_LAUNCH_SINCE_V2_5 = "isFirstLaunchSinceV2_5"

        @JvmStatic
        fun migrate(context: Context?) {
            // Do nothing.
        }

        fun isFirstLaunchSinceV2_5(): Boolean {
            // A missing key reads as true and is written back as false at once, so only the first
            // call returns true.
            var isFirst = SharedPrefHelper.getInstance()
                    .getBoolean(FIRST_LAUNCH_SINCE_V2_5, true)
            if (isFirst) {
                SharedPrefHelper.getInstance().editor
                        .putBoolean(FIRST_LAUNCH_SINCE_V2_5, false).commit()
            }
            return isFirst
        }
    }
}
