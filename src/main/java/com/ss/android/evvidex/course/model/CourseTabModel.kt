/*
 * A course tab pairing its on-screen label with its API name.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class CourseTabModel(val displayName: String, val apiName: String)
