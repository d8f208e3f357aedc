/*
 * Wraps a typed payload with an integer code and a message. It also defines a device and app
 * information payload whose JSON keys are set by Gson annotations.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeGetApi<T: Any> : Serializable {
    /**
     * code starts at 0 and data at null until they are filled.
     */
    var code: Int = 0
    var message: String? = ""
    var data: T? = null

    @KeepClassAndMembers
    class JSBridgeGetApiResponse : Serializable {
        @SerializedName("version_code")
        var versionCode: String? = ""
        @SerializedName("device_id")
        var deviceId: String?  = ""

        /**
         * aid and channel have no SerializedName, so Gson uses the property names as their keys.
         */
        var aid: String? = "1130"
        @SerializedName("user_unique_id")
        var userId: String? = ""

        @SerializedName("os_version")
        var osVersion: String? = ""

        @SerializedName("app_name")
        var displayName: String? = "图虫"

        var channel: String? = ""
        @SerializedName("iid")
        var installId: String? = ""

        @SerializedName("device_type")
        var deviceModel:String? = ""

        /**
         * The platform and both regions start with fixed values, so they are present even if never
         * assigned.
         */
        @SerializedName("device_platform")
        var devicePlatform: String? ="android"

        @SerializedName("priority_region")
        var priorityRegion: String? = "CN"

        @SerializedName("carrier_region")
        var carrierRegion: String? = "CN"
    }

}
