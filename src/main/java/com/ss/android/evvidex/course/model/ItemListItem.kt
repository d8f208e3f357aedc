/*
 * Serializable record pairing a type string with an optional Entry, both empty by default.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class ItemListItem(
        val type: String = "",
        val entry: Entry? = null
) : Serializable
