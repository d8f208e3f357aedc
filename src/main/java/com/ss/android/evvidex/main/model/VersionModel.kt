/*
 * Gson-mapped app version record. The code, is_update and is_force values arrive as strings and
 * stay private, and getVersionCode, isUpdate and isForce convert them.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class VersionModel : Serializable {
    @SerializedName("id")
    @JvmField
    var id: String = ""

    @SerializedName("version")
    @JvmField
    var versionName: String = ""

    @SerializedName("code")
    private var versionCodeStr: String = "-1"

    @SerializedName("comment")
    @JvmField
    var comment: String = ""

    @SerializedName("is_update")
    private var isUpdateStr: String = "N"

    @SerializedName("is_force")
    private var isForceStr: String = "N"

    @SerializedName("url")
    @JvmField
    var url: String = ""

    @SerializedName("published_at")
    @JvmField
    var publishedAt: String = ""

    @SerializedName("referer")
    @JvmField
    var referer: String = ""

    /**
     * Parses versionCodeStr; a missing code keeps the default "-1", and a non-numeric one such as
     * "1.2" also yields -1.
     */
    fun getVersionCode(): Int {
        try {
            return Integer.parseInt(versionCodeStr)
        } catch (e: NumberFormatException) {
            return -1
        }
    }

    /**
     * Only an exact, case-sensitive "Y" counts as true; "y", "N" or a missing value give false.
     */
    fun isUpdate(): Boolean = "Y" == isUpdateStr

    fun isForce(): Boolean = "Y" == isForceStr

}
