/*
 * Serializable banner data pairing a cover image URL with an optional course link.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
data class BannerModel(
    val course_link: String? = null,
    val cover_url: String = "",
) : Serializable
