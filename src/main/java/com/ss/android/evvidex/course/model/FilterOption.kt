/*
 * One selectable filter choice pairing a key with its display title, Serializable so it can be
 * passed along with Filter.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class FilterOption(
    val key: String = "",
    val title: String = ""
) : Serializable {

    // Options are identified by key alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FilterOption
        if (key != other.key) return false
        return true
    }

    /**
     * Hashes the key only, matching equals, so a HashSet keeps one option per key even when the
     * titles differ.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "FilterOption(key='$key', title='$title')"
    }
}
