/*
 * Gson maps the JSON keys show and is_paid_user onto these two flags, and @JvmField exposes them
 * as plain Java fields.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class InteractivePopupResult(
        @SerializedName("show")
        @JvmField
        val showFeelgood: Boolean = false,
        @SerializedName("is_paid_user")
        @JvmField
        val isPaidUser: Boolean = false
)
