/*
 * Saves the device id from AppLog into app settings as device_id_v2 and posts it to the server,
 * logging either the attempt or an empty id under the same event name.
 */
package com.ss.android.evvidex.common.app

import com.bytedance.applog.AppLog
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger

object TCDevice {

    fun tryPostDevice() {
        val remoteDid: String = AppLog.getDid()
        try {
            // A blank id skips both the setting write and the post; only the log call runs.
            if (remoteDid.isNotBlank()) {
                AppSettingManager.modify(
                    "device_id_v2",
                    remoteDid
                )
                DownloadGeneratedVideoLogger.log(
                    "resolve_device_id_error",
                    url = "try post device with $remoteDid"
                )
                // The callback passed here is empty, so the result of the post is not acted on.
                DeviceHttpAgent.postDevice { }
            }else {
                DownloadGeneratedVideoLogger.log(
                    "resolve_device_id_error",
                    url = "resolve from remote did is still empty"
                )
            }
        } catch (e: Throwable) {
            // failures while posting the device id are ignored
        }
    }
}
