/*
 * Wraps the home course header's item list, which is empty by default.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class HomeCourseHeaderResp(
    val item_list: List<ItemListItem> = emptyList()
) : Serializable
