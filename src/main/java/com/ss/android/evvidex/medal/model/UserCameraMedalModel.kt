/*
 * Gson-mapped record of one camera medal a user holds. It keeps the camera id, the nested camera
 * details, a status code, a progress count and a status description.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

/**
 * 用户拥有的相机勋章
 */
@KeepClassAndMembers
class UserCameraMedalModel : Serializable {
    @SerializedName("camera_id")
    @JvmField
    var cameraId: Int = 0

    /**
     * This stays null when the response has no "camera" object, so callers must handle that case.
     */
    @SerializedName("camera")
    @JvmField
    var cameraMedalModel: CameraMedalModel? = null


    // 值为0代表用户未授权相机，1代表已点亮的
    // locked代表用户上传照片未达到门槛，直到点亮为止都不可兑换勋章；unlocked代表用户已达到点亮门槛，可兑换勋章，但未兑换；
    @SerializedName("camera_status")
    @JvmField
    var cameraStatus: Int = 0

    // 完成照片授权的数量
    @SerializedName("progress")
    @JvmField
    var progress: Int = 0

    @SerializedName("camera_status_desc")
    @JvmField
    var cameraStatusDesc: String = ""
}
