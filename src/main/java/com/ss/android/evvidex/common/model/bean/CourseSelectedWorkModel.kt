package com.ss.android.evvidex.common.model.bean

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * The answer of the course's selected-works list (FeedHttpAgent.getCourseSelectedWork). No screen
 * reads its content yet.
 */
@KeepClassAndMembers
class CourseSelectedWorkModel : Serializable
