/*
 * Serializable course list with a count, name, description, study progress and items; progress and
 * courses are mutable, the rest fixed.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class RecommendCourseList(
		val course_count: Int = 0,
		val name: String = "",
		val description: String = "",
		var study_progress: Int = 0,
		var courses: List<RecommendCourseItem> = emptyList(),
) : Serializable
