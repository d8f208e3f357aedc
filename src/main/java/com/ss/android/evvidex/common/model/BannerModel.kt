/*
 * Serializable banner data built by the companion from overloads out of four source models. Each
 * overload tags modelType with a type constant, copies only the fields its source has and leaves
 * the rest at their defaults. formTimeTextFromModel reads the event and countdown fields to build
 * a prefixed deadline label.
 */
package com.ss.android.evvidex.common.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem
import com.ss.android.evvidex.paidCourse.model.PaidCourseBannerResultModel
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandHeaderModel
import java.io.Serializable

@KeepClassAndMembers
class BannerModel(val modelType: String) : Serializable {

    /**
     * Compared with literal type strings; any value outside the four competition or task types
     * makes formTimeTextFromModel return empty.
     */
    var eventType: String = ""
    /**
     * Only checked for emptiness; a non-empty value enables the dueDays and remainTime branches of
     * the label.
     */
    var deadline: String = ""
    var status: String = ""
    var name: String = ""
    var imageUrl: String = ""
    var linkUrl: String = ""
    var isAd: Boolean = false
    var groupId: String = ""
    var tagId: String = ""
    var remainingDays: Int = 0
    var dueDays: Int = 0
    /**
     * Seconds left; only a value from 1 to 86400 selects the countdown or same-day branch.
     */
    var remainTime: Long = 0
    /**
     * Countdown source formatted as hours, minutes and seconds; clamped to zero in place when
     * negative.
     */
    var tickRemainTime: Long = 0
    var enableTicking: Boolean = false
    var hideEndTime: Boolean = false

    /**
     * Ignores the event, status and countdown fields, so two banners differing only in those
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is BannerModel) {
            false
        } else {
            modelType == other?.modelType
                    && name == other?.name
                    && imageUrl == other?.imageUrl
                    && linkUrl == other?.linkUrl
                    && isAd == other?.isAd
                    && groupId == other?.groupId
        }
    }

    /**
     * Combines the same six fields as equals with a 31 multiplier, so equal banners get equal
     * hashes; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        return ((((modelType.hashCode() * 31 +
                name.hashCode()) * 31 +
                imageUrl.hashCode()) * 31 +
                linkUrl.hashCode()) * 31 +
                isAd.hashCode()) * 31 +
                groupId.hashCode()
    }

    fun isCrowdTask(): Boolean {
        return eventType == "crowd_task"
    }

    fun isCompetitionOrTask(): Boolean {
        return eventType == "competition" || eventType == "video_competition" ||
                eventType == "beat_video" || eventType == "crowd_task"
    }

    /**
     * Checks closed status first, then dueDays above one, then the one-day remainTime window, then
     * falls back to remainingDays.
     */
    fun formTimeTextFromModel(): String {
        if (isCompetitionOrTask()) {
            val remainTimeStr: String
            if (status == "closed") {
                remainTimeStr = "已结束"
            } else {
                if (deadline != "") {
                    if (dueDays > 1) {
                        remainTimeStr = "距截稿" + dueDays + "天"
                    } else if (1 <= remainTime && 86400 >= remainTime) {
                        // less than one day left: show a countdown when ticking is enabled
                        if (enableTicking) {
                            // Writes the clamp back to the field, so later calls also see zero and
                            // show all zeros.
                            if (tickRemainTime < 0) tickRemainTime = 0
                            // Example: tickRemainTime 3725 gives 01 hours, 02 minutes and 05
                            // seconds.
                            remainTimeStr = String.format(
                                "仅剩%02d时%02d分%02d秒",
                                tickRemainTime / 3600,
                                tickRemainTime % 3600 / 60,
                                tickRemainTime % 3600 % 60
                            )
                        } else {
                            if (isCrowdTask()) {
                                remainTimeStr = "距截止报名" + dueDays + "天"
                            } else {
                                remainTimeStr = "距截稿" + dueDays + "天"
                            }
                        }
                    } else {
                        // Reached when dueDays is at most one and remainTime is outside the
                        // one-day window, so the phrase switches to remainingDays.
                        if (isCrowdTask()) {
                            remainTimeStr = "距结果公布${remainingDays}天"
                        } else {
                            remainTimeStr = "距评奖" + remainingDays + "天"
                        }
                    }
                } else {
                    // Without a deadline, crowd tasks still use dueDays while other events use
                    // remainingDays.
                    if (isCrowdTask()) {
                        remainTimeStr = "距截止报名" + dueDays + "天"
                    } else {
                        remainTimeStr = "距截稿" + remainingDays + "天"
                    }
                }
            }
            // Only crowd tasks get the task prefix; the other three event types share the
            // competition prefix.
            return if (isCrowdTask()) {
                "任务 | ${remainTimeStr}"
            } else {
                "大赛 | ${remainTimeStr}"
            }
        } else {
            return ""
        }
    }


    companion object {
        @JvmStatic
        fun from(fromModel: EventModel) : BannerModel {
            // Only event-sourced banners set the countdown and event fields; name, isAd and
            // groupId stay empty, so equality rests on linkUrl and imageUrl.
            return BannerModel(MODEL_TYPE_EVENT_MODEL).apply {
                this.linkUrl = fromModel.linkUrl
                this.imageUrl = fromModel.getEventCover(false)
                this.remainTime = fromModel.remainTime
                this.tickRemainTime = fromModel.tickRemainTime
                this.enableTicking = fromModel.enableTicking
                this.eventType = fromModel.eventType
                this.dueDays = fromModel.dueDays
                this.deadline = fromModel.deadline
                this.status = fromModel.status
                this.remainingDays = fromModel.remainingDays
                this.tagId = fromModel.tagId
                this.hideEndTime = fromModel.hideEndTime
            }
        }

        @JvmStatic
        fun from(fromModel: UserTemplateClickItem) : BannerModel {
            return BannerModel(MODEL_TYPE_NORMAL).apply {
                // Null fields from the template item become empty strings, keeping the non-null
                // properties valid.
                this.name = fromModel.name ?: ""
                this.imageUrl = fromModel.icon ?: ""
                this.linkUrl = fromModel.url ?: ""
                this.isAd = fromModel.isAd
            }
        }

        @JvmStatic
        fun from(fromModel: EquipmentBrandHeaderModel.Companion.Banner) : BannerModel {
            return BannerModel(MODEL_TYPE_NORMAL).apply {
                this.imageUrl = fromModel.icon
                this.linkUrl = fromModel.url
            }
        }

        @JvmStatic
        fun from(fromModel: PaidCourseBannerResultModel) : BannerModel {
            return BannerModel(MODEL_TYPE_PAID_COURSE).apply {
                this.groupId = fromModel.groupId ?: ""
                this.imageUrl = fromModel.coverUrl ?: ""
            }
        }

        const val MODEL_TYPE_EVENT_MODEL = "event_model"

        const val MODEL_TYPE_PAID_COURSE = "paid_course" // 精品课程

        const val MODEL_TYPE_NORMAL = "normal"
    }
}
