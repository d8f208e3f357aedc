/*
 * Holds one course-page entry: an optional tip and link, three level-based recommendation lists,
 * banner content, three Filter groups and three topic options. Only author_id, content_type and
 * video_id are var, so they can be set after construction.
 */
package com.ss.android.evvidex.course.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * Every parameter has a default, so Entry() builds with each field null and content empty.
 */
@KeepClassAndMembers
data class Entry(
    val tips: String? = null,
    val link: String? = null,
    val getting_start_list: RecommendCourseList? = null,
    val advanced_list: RecommendCourseList? = null,
    val high_order_list: RecommendCourseList? = null,
    val content: List<BannerModel> = emptyList(),
    val price: Filter? = null,
    val sort_by: Filter? = null,
    val difficulty: Filter? = null,
    val early_shooting: TopicFilterOption? = null,
    val photo_revision: TopicFilterOption? = null,
    val marketing: TopicFilterOption? = null,
    var author_id: String? = null,
    var content_type: String? = null,
    var video_id:String?=null
) : Serializable
