/*
 * Serializable item holding a type string and an optional raw JSON entry, with mutable video and
 * course fields that start null and are set after construction.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.JsonObject
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class RecommendCourseItem(
		val type: String,
		val entry: JsonObject? = null,
) : Serializable {
	/**
	 * These fields sit outside the constructor, so data-class equals, hashCode, copy and toString
	 * ignore them.
	 */
	var video: VideoCard? = null
	var course: CourseGroup? = null
}
