/*
 * Turns the raw status and deadline fields of event models into one of a few display status
 * strings for events, crowd tasks and contribution tasks. Several constant groups share the values
 * "open" and "closed", so results from different methods compare equal.
 */
package com.ss.android.evvidex.detail.model

import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.find.model.EventModel

object EventStatusUtil {
    const val EVENT_STATUS_OPEN = "open"
    const val EVENT_STATUS_CLOSED = "closed"
    const val EVENT_STATUS_REVIEWING = "reviewing"

    const val CROWD_TASK_STATUS_OPEN = "open"
    const val CROWD_TASK_STATUS_CLOSED = "closed"
    const val CROWD_TASK_STATUS_ENROLL_EXPIRED = "enroll_expired"

    const val CONTRIBUTION_TASK_STATUS_OPEN = "open"
    const val CONTRIBUTION_TASK_STATUS_CLOSED = "closed"
    /**
     * A "closed" status wins over everything else. Otherwise a non-empty deadline with dueDays of
     * 0 or below gives "reviewing": status "open" with dueDays -2 returns "reviewing". An empty
     * deadline returns "open" whatever dueDays is.
     */
    @JvmStatic
    fun getEventStatus(eventModel: EventModel): String {
        if (eventModel.status == EVENT_STATUS_CLOSED) {
            return EVENT_STATUS_CLOSED
        }
        if (eventModel.deadline.isNotEmpty() && eventModel.dueDays <= 0) {
            return EVENT_STATUS_REVIEWING
        }
        return EVENT_STATUS_OPEN
    }

    /**
     * Applies the same rules as the EventModel overload to the EventInfoModel fields.
     */
    @JvmStatic
    fun getEventStatus(eventInfoModel: EventInfoModel): String {
        if (eventInfoModel.status == EVENT_STATUS_CLOSED) {
            return EVENT_STATUS_CLOSED
        }
        if (eventInfoModel.deadline.isNotEmpty() && eventInfoModel.dueDays <= 0) {
            return EVENT_STATUS_REVIEWING
        }
        return EVENT_STATUS_OPEN
    }

    /**
     * Runs the checks in the same order, but an expired deadline yields "enroll_expired".
     */
    @JvmStatic
    fun getCrowdTaskStatus(eventModel: EventModel): String {
        if (eventModel.status == CROWD_TASK_STATUS_CLOSED) {
            return CROWD_TASK_STATUS_CLOSED
        }
        if (eventModel.deadline.isNotEmpty() && eventModel.dueDays <= 0) {
            return CROWD_TASK_STATUS_ENROLL_EXPIRED
        }
        return CROWD_TASK_STATUS_OPEN
    }
    /**
     * Only the exact status "closed" maps to closed. Any other value, including "reviewing",
     * reports open.
     */
    @JvmStatic
    fun getContributionTaskStatus(eventModel: EventModel) : String {
        return if (eventModel.status != CONTRIBUTION_TASK_STATUS_CLOSED) CONTRIBUTION_TASK_STATUS_OPEN else CONTRIBUTION_TASK_STATUS_CLOSED
    }
}
