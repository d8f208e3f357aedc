package com.ss.android.evvidex.publish.model

/**
 * Carries a task event id and theme, both non-null strings.
 */
class ContributionTaskDetailAttendEvent(var taskEventId: String, var theme: String)
