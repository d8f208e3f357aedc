/*
 * Creates one shared preferences file and one UserInterestFollowInfo over it on first access.
 */
package com.ss.android.evvidex.common.app

import android.content.SharedPreferences

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

object UserInterestManager {
    val preference: SharedPreferences = SharedPrefHelper.getInstance().getSp("key_user_interest")
    val followInfo = UserInterestFollowInfo(preference)
}
