/*
 * Gson-mapped response holding one user's site info; it is `Serializable`.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class FilterJointNameUserResultModel: Serializable {
    /**
     * Filled from the JSON field `site`, and stays null when that field is absent.
     */
    @SerializedName("site")
    @JvmField
    var userInfo: SiteModel? = null
}
