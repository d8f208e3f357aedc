/*
 * Logs a location-permission button click with the value "later" each time it is invoked.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.applog.ButtonClickLogHelper

object LocationPermissionLaterClick :() ->Unit{
    override fun invoke() {
        ButtonClickLogHelper.clickLocationPermission("later")
    }

}
