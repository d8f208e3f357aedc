/*
 * Gson maps a version-check response into two optional parts: the "version" object and the
 * "new_function" object, each left null when the key is absent.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class CheckVersionResultModel : Serializable {

    @SerializedName("version")
    @JvmField
    var versionModel: VersionModel? = null

    @SerializedName("new_function")
    @JvmField
    var functionModel: VersionFunctionModel? = null
}
