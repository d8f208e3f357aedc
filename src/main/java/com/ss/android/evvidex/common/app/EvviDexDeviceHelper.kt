/*
 * Keeps the device and install ids in memory, seeded once from shared preferences, and lets
 * callers replace them, post a new device id once to the server, or broadcast both ids. The
 * setters never write back to preferences.
 */
package com.ss.android.evvidex.common.app

import android.content.Context
import android.content.Intent
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.privacy.PrivacyDeviceInfoApi

object EvviDexDeviceHelper {

    const val ACTION_DEVICE_ID_HAS_VALUE = "action_device_id_has_value"

    @JvmStatic
    fun instance() = this

    /**
     * An absent preference yields "", so both ids are non-null from the start.
     */
    var deviceId: String = SharedPrefHelper.getInstance().getString("device_id_v2", "")
    var installId: String = SharedPrefHelper.getInstance().getString("tt_install_id", "")

    fun updateDeviceId(id: String?) {
        // A null id becomes "" here, while the raw value still goes to the privacy record.
        deviceId = id ?: ""
        PrivacyDeviceInfoApi.updateDeviceIdRecord(id)
    }

    fun updateInstallId(id: String?) {
        installId = id ?: ""
    }

    fun saveAppDeviceId(newDeviceId: String?, callback: (Boolean) -> Unit) {
        // Null or empty ids are refused through the callback with false and never reach
        // DeviceHttpAgent.
        if (newDeviceId.isNullOrEmpty()) {
            callback.invoke(false)
            return
        }
        DeviceHttpAgent.postDeviceJustOnce(newDeviceId!!, callback)
    }

    /** Tells the app's receiver, in whichever process it runs, the device and install ids AppLog now has. */
    fun sendBroadcast(context: Context, deviceId: String?, installId: String?) {
        // The extras reuse the preference keys read above.
        context.sendBroadcast(Intent(ACTION_DEVICE_ID_HAS_VALUE).setPackage(context.packageName)
                .putExtra("device_id_v2", deviceId).putExtra("tt_install_id", installId))
    }

}
