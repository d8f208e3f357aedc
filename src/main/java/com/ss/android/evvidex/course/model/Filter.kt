/*
 * A titled group of FilterOption choices, with an empty list and title by default.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class Filter(
    val options: List<FilterOption> = emptyList(),
    val title: String = ""
) : Serializable
