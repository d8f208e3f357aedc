/*
 * Describes a contribution task parsed from JSON, plus local display state, and converts between
 * it and other models. Every parsed field is nullable, so a key sent as JSON null replaces the
 * default with null. fromTagEntity builds a sparse task from a tag, toEventInfoModel copies a task
 * into an EventInfoModel, and getEventCover picks a cover from images by shape.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.feed.model.EventInfoModel
import java.io.Serializable
import kotlin.jvm.JvmStatic

class ContributionTask : Serializable {
        @SerializedName("applicants")
        var applicants: Int? = 0
        @SerializedName("cover_url")
        var coverUrl: String? = ""
        @SerializedName("crowd_status")
        var crowdStatus: String? = ""
        @SerializedName("deadline")
        var deadline: Long? = 0L
        @SerializedName("event_type")
        var eventType: String? = ""
        @SerializedName("due_days")
        var dueDays: Int? = 0
        @SerializedName("remaining_days")
        var remainingDays: Int? = 0
        @SerializedName("demo_type")
        var demoType: String? = ""
        @SerializedName("description")
        var description: String? = ""
        @SerializedName("create_at")
        var createTime: Long? = 0L
        @SerializedName("end_at")
        var endTime: Long? = 0L
        @SerializedName("prize_description")
        var prizeDescription: String? = ""
        @SerializedName("sign_up_status")
        var signUpStatus: Int? = 0
        @SerializedName("survey_link")
        var surveyLink: String? = ""
        @SerializedName("tag_id")
        var tagId: Int? = 0
        @SerializedName("task_requirement")
        var requirement: String? = ""
        @SerializedName("title")
        var title: String? = ""
        @SerializedName("type")
        var contentType: String? = ""
        @SerializedName("submission_count")
        var submissionCount: Int? = 0
        @SerializedName("selected_count")
        var selectedCount: Int? = 0
        @SerializedName("owner_site")
        var siteEntity: SiteEntity? = null
        @SerializedName("image_demos")
        var imageSamples: ArrayList<ContributionTaskImageSample>? = null
        @SerializedName("video_demos")
        var videoSamples: ArrayList<ContributionTaskVideoSample>? = null
        @SerializedName("share_link")
        var shareLink: String? = ""
        @SerializedName("legal_copywrite")
        var copyright: String? = ""
        @SerializedName("abbr_title")
        var abbreviatedTitle: String? = ""

        /**
         * Local state with no explicit JSON key: images supplies covers to getEventCover, and the
         * two flags are carried into EventInfoModel by toEventInfoModel.
         */
        var images: ArrayList<String> = ArrayList()
        var canNotCancel = false
        var isSelected = false

        /**
         * Index 0 serves the square cover and index 1 the other shape; a missing or empty entry
         * yields an empty string with no fallback. Images [a, b] with false gives b, images [a]
         * with false gives empty.
         */
        fun getEventCover(isSquareCover: Boolean): String {
                var cover: String = ""
                // Keeps index 0 from being read on an empty list.
                if (images.isNullOrEmpty()) return cover
                if (isSquareCover && !images[0].isNullOrEmpty()) {
                    cover = images[0]
                } else if (!isSquareCover && images.size >= 2 && !images[1].isNullOrEmpty()) {
                    cover = images[1]
                }
            return cover
        }

        companion object {
            @JvmStatic
            fun fromTagEntity(tag: TagEntity): ContributionTask {
                val contributionTask = ContributionTask()
                // Only id, name and event type are copied; every other field keeps its default, so
                // converting this task later yields values such as "0" for counts.
                contributionTask.tagId = tag.tag_id.toInt()
                contributionTask.title = tag.tag_name
                contributionTask.eventType = tag.eventType
                return contributionTask
            }

            @JvmStatic
            fun toEventInfoModel(contributionTask: ContributionTask): EventInfoModel {
                    // Nullable strings fall back to empty, but nullable numbers go through
                    // toString(), which gives the text "null" for null: applicants null becomes
                    // participants "null", while 12 becomes "12".
                    val eventInfoModel = EventInfoModel()
                    eventInfoModel.tagId = contributionTask.tagId.toString()
                    // The task title fills both tagName and title.
                    eventInfoModel.tagName = contributionTask.title ?: ""
                    eventInfoModel.status = contributionTask.crowdStatus ?: ""
                    eventInfoModel.posts = contributionTask.submissionCount.toString()
                    eventInfoModel.participants = contributionTask.applicants.toString()
                    eventInfoModel.endAt = contributionTask.endTime.toString()
                    eventInfoModel.title = contributionTask.title ?: ""
                    eventInfoModel.url = contributionTask.shareLink ?: ""
                    eventInfoModel.eventType = contributionTask.eventType ?: ""
                    eventInfoModel.deadline = contributionTask.deadline.toString()
                    eventInfoModel.prizeDesc = contributionTask.prizeDescription ?: ""
                    // competitionType is set to 0 for every task.
                    eventInfoModel.competitionType = 0
                    eventInfoModel.remainingDays = contributionTask.remainingDays ?: 0
                    eventInfoModel.dueDays = contributionTask.dueDays ?: 0
                    eventInfoModel.description = contributionTask.description ?: ""
                    // ownerSite stays null when the task has no site.
                    eventInfoModel.ownerSite = contributionTask.siteEntity?.siteToUserModel()
                    eventInfoModel.images = contributionTask.images
                    eventInfoModel.canNotCancel = contributionTask.canNotCancel
                    eventInfoModel.selected = contributionTask.isSelected
                    eventInfoModel.abbreviatedTitle = contributionTask.abbreviatedTitle
                    return eventInfoModel
            }
        }
}
