/*
 * Serializable filter option whose equality ignores title and selections, so two options with the
 * same key are equal even if their other fields differ.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class TopicFilterOption(
		val key: String = "",
		val title: String = "",
		val selections: List<String> = emptyList()
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TopicFilterOption

        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes key alone to match equals, so a hash set keeps one option per key.
        return key.hashCode()
    }
}
