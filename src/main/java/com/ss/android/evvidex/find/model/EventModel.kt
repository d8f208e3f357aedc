/*
 * Holds one event as parsed by Gson, plus helpers that turn it into display text and navigation.
 * eventType decides the category: competition (three type strings), crowd task, contribution or
 * third party, with "topic" set apart. The helpers branch on that category. formTimeTextFromModel
 * builds a prefixed countdown label, getEventInfo builds a status spannable through
 * EventStatusUtil and EventUtil, and getEventCover picks an image. The companion routes a tap to
 * the right screen. Fields without @SerializedName, such as searchRank, tickRemainTime and
 * enableTicking, are client-side state set outside this class.
 */
package com.ss.android.evvidex.find.model

import android.app.Activity
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.EventStatusUtil
import com.ss.android.evvidex.util.EventUtil
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class EventModel : Serializable {

    @JvmField
    @SerializedName("tag_id")
    var tagId = ""

    @JvmField
    @SerializedName("tag_name")
    var tagName = ""

    @JvmField
    @SerializedName("created_at")
    var createdAt = ""

    @JvmField
    @SerializedName("status")
    var status = ""

    /**
     * This is nullable, and getEventInfo reads a null value as 0.
     */
    @JvmField
    @SerializedName("posts")
    var posts: Int? = 0

    @JvmField
    @SerializedName("new_posts")
    var newPosts = ""

    @JvmField
    @SerializedName("participants")
    var participants = ""

    @JvmField
    @SerializedName("end_at")
    var endAt = ""

    @JvmField
    @SerializedName("title")
    var title = ""

    @JvmField
    @SerializedName("url")
    var url = ""

    @JvmField
    @SerializedName("event_type")
    var eventType = ""

    @JvmField
    @SerializedName("deadline")
    var deadline = ""

    /**
     * dueDays counts down to the submission or sign-up deadline, while remainingDays counts down
     * to judging or results. formTimeTextFromModel picks between them.
     */
    @JvmField
    @SerializedName("dueDays")
    var dueDays = 0

    @JvmField
    @SerializedName("remainingDays")
    var remainingDays = 0

    @JvmField
    @SerializedName("prize_desc")
    var prizeDesc = ""

    @JvmField
    @SerializedName("prize_url")
    var prizeUrl = ""

    @JvmField
    @SerializedName("image_count")
    var imageCount = 0

    @JvmField
    @SerializedName("introduction_url")
    var introductionUrl = ""

    @JvmField
    @SerializedName("introduction_id")
    var introductionId = 0

    @JvmField
    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()

    @JvmField
    @SerializedName("app_url")
    var appUrl = ""

    @JvmField
    @SerializedName("category")
    var category: ArrayList<String> = ArrayList()

    @JvmField
    @SerializedName("selectedType")
    var selectedType = -1

    @JvmField
    @SerializedName("tag_name_hlp")
    var tagNameHlp: ArrayList<ArrayList<Int>> = ArrayList()

    @JvmField
    @SerializedName("prize_desc_hlp")
    var prizeDescHlp: ArrayList<ArrayList<Int>> = ArrayList()

    @JvmField
    @SerializedName("competition_type")
    var competitionType  = 0

    /**
     * getEventInfo passes this to Integer.parseInt. It must hold a decimal integer, because the
     * empty default or any non-numeric text throws NumberFormatException there.
     */
    @JvmField
    @SerializedName("quant")
    var quant: String?  = ""

    @JvmField
    @SerializedName("measure")
    var measure: String?  = ""

    @JvmField
    @SerializedName("is_sub_category")
    var isSubCategory: Boolean = false

    @JvmField
    @SerializedName("parent_event_id")
    var parentEventId = ""

    @JvmField
    @SerializedName("list_banner")
    var listBanner = false

    @JvmField
    @SerializedName("is_packet")
    var isPacketEvent = false

    @SerializedName("sign_up_status")
    var signUpStatus: Int? = 0

    @SerializedName("selected_count")
    var selectedCount: Int? = 0

    @SerializedName("progress")
    var progress: Int = 0

    @SerializedName("hide_end_time")
    var hideEndTime: Boolean = false

    @SerializedName("total_money_reward")
    var totalMoneyReward: Int = 0

    @SerializedName("event_screen_type")
    var eventScreenType: String = ""

    @SerializedName("event_sub_type")
    var eventSubType: String = ""

    @SerializedName("exist_selected_work")
    var existSelectedWork: Boolean = false

    /** 剩余结束时间 */
    @SerializedName("remain_time")
    var remainTime: Long = 0

    @SerializedName("link_url")
    var linkUrl: String = ""

    /** 赛事在搜索结果中的排名 */
    var searchRank: Int = 0

    var requestId: String? = ""

    /**
     * This is a live countdown in seconds, used only while enableTicking is true.
     * formTimeTextFromModel clamps a negative value to 0 in place.
     */
    var tickRemainTime: Long = 0
    var enableTicking: Boolean = false

    @SerializedName("search_attached_info")
    var searchAttachedInfo: String? = ""

    /**
     * The result is never null despite the String? type. For example, a tagId of "42" gives
     * "event_42".
     */
    fun buildTimerKey(): String? {
        return "event_$tagId"
    }

    /**
     * This returns true for every type but "topic", including the empty default and the task
     * types. gotoEventDetailActivity therefore tests task types first.
     */
    fun isEventType(): Boolean {
        return eventType != "topic"
    }

    /**
     * Only competitions, crowd tasks and contributions get text; every other type returns "". A
     * closed status gives the ended label. Otherwise, with a deadline set, dueDays > 1 shows the
     * deadline countdown. Failing that, remainTime within one day (1 to 86400 seconds) shows
     * either the ticking clock or the dueDays text. Anything else shows the remainingDays
     * countdown.
     */
    fun formTimeTextFromModel(): String {
        if (isCompetition() || isCrowdTask() || isContributionTask()) {
            val timeText = if ("closed" == status) {
                "已结束"
            } else {
                val timeRemainText = if (deadline != "") {
                    if (dueDays > 1) {
                        if (isCrowdTask()) {
                            "距截止报名${dueDays}天"
                        } else {
                            "距截稿${dueDays}天"
                        }
                    } else if (remainTime in 1..86400) {
                        // Ticking wins only inside the final day. With ticking off, the same
                        // dueDays text as the first branch is shown.
                        if (enableTicking) {
                            if (tickRemainTime < 0) {
                                tickRemainTime = 0
                            }
                            // For example, a tickRemainTime of 3725 gives 3725/3600 = 1 hour,
                            // (3725%3600)/60 = 2 minutes and 3725%60 = 5 seconds, shown as 01, 02
                            // and 05.
                            val hour = String.format("%02d", tickRemainTime / 3600)
                            val minute = String.format("%02d", tickRemainTime % 3600 / 60)
                            val second = String.format("%02d", tickRemainTime % 60)
                            "仅剩${hour}时${minute}分${second}秒"
                        } else if (isCrowdTask()) {
                            "距截止报名${dueDays}天"
                        } else {
                            "距截稿${dueDays}天"
                        }
                    } else if (isCrowdTask()) {
                        "距结果公布${remainingDays}天"
                    } else {
                        "距评奖${remainingDays}天"
                    }
                } else {
                    // With no deadline set, the text always counts dueDays, whatever remainTime
                    // holds.
                    if (isCrowdTask()) {
                        "距截止报名${dueDays}天"
                    } else {
                        "距截稿${dueDays}天"
                    }
                }
                timeRemainText
            }
            // The category prefix goes before the time text. All three competition types share the
            // last prefix.
            return if (isCrowdTask()) {
                "任务 | $timeText"
            } else if (isContributionTask()) {
                "征稿 | $timeText"
            } else {
                "大赛 | $timeText"
            }
        }
        return ""
    }

    /**
     * The status string comes from the matching EventStatusUtil method. An unrecognised status or
     * category returns an empty builder straight away, which skips the assignment below.
     */
    fun getEventInfo(): SpannableStringBuilder {
        val eventStatus: SpannableStringBuilder
        val isCompetition = isCompetition()
        eventStatus = if (isCompetition) {
            when (EventStatusUtil.getEventStatus(this)) {
                "open" -> {
                    // A null posts count is shown as 0.
                    val response = posts ?: 0
                    EventUtil.generateEventSpannable(response, dueDays, "open")
                }
                "reviewing" -> {
                    val response = posts ?: 0
                    EventUtil.generateEventSpannable(response, remainingDays, "reviewing")
                }
                "closed" -> {
                    val currentTicket = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_event_closed,
                            (posts ?: 0).toCount(2, false))
                    SpannableStringBuilder(currentTicket)
                }
                else -> {
                    return SpannableStringBuilder("")
                }
            }
        } else if (isCrowdTask()) {
            when (EventStatusUtil.getCrowdTaskStatus(this)) {
                "open" -> {
                    // Only null falls back to "0", so an empty quant still reaches parseInt and
                    // throws.
                    val response = if (quant != null) quant else "0"
                    EventUtil.generateCrowdTaskSpannable(Integer.parseInt(response), dueDays, "open")
                }
                "enroll_expired" -> {
                    val response = if (quant != null) quant else "0"
                    // After enrollment has expired, the countdown switches from dueDays to
                    // remainingDays.
                    EventUtil.generateCrowdTaskSpannable(Integer.parseInt(response), remainingDays, "enroll_expired")
                }
                "closed" -> {
                    val currentTicket = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_crowd_task_closed,
                            (Integer.parseInt(quant ?: "0")).toCount(2, false))
                    SpannableStringBuilder(currentTicket)
                }
                else -> {
                    return SpannableStringBuilder("")

                }
            }

        } else if (isContributionTask()) {
            when (EventStatusUtil.getContributionTaskStatus(this)) {
                "open" -> {
                    val response = if (quant != null) quant else "0"
                    EventUtil.generateContributionTaskSpannable(Integer.parseInt(response), dueDays)
                }
                "closed" -> {
                    val response = if (quant != null) quant else "0"
                    // Closed contributions show two counts: quant and selectedCount, with a null
                    // selectedCount treated as 0.
                    val currentTicket = EvviDexApplication.instance().resources.getString(R.string.home_tab_activity_item_info_pattern_contribution_task_closed,
                            (Integer.parseInt(response)).toCount(2, false), (selectedCount ?: 0).toCount(2, false))
                    SpannableStringBuilder(currentTicket)
                }
                else -> {
                    return SpannableStringBuilder("")
                }
            }
        } else {
            return SpannableStringBuilder("")
        }
        return eventStatus
    }

    /**
     * The three competition type strings share every competition branch. "third_party" and "topic"
     * are not competitions.
     */
    fun isCompetition(): Boolean {
        return eventType == "competition" || eventType == "video_competition" || eventType == "beat_video"
    }

    fun isCrowdTask(): Boolean {
        return eventType == "crowd_task"
    }

    fun isContributionTask(): Boolean {
        return eventType == "contribution"
    }

    fun isThirdParty(): Boolean {
        return eventType == "third_party"
    }

    /**
     * Index 0 is the square cover and index 1 the other shape. "" is returned when the list, the
     * chosen slot or its string is missing or empty, so callers must handle an empty URL.
     */
    fun getEventCover(isSquareCover: Boolean): String {
        var url = ""
        if (!images.isNullOrEmpty()) {
            if (isSquareCover && !images[0].isNullOrEmpty()) {
                url = images[0]
            }
            if (!isSquareCover && images.size >= 2 && !images[1].isNullOrEmpty()) {
                url = images[1]
            }
        }
        return url
    }

    /**
     * 是否是现金活动
     * event_screen_type 为 cash 是现金大赛
     */
    fun isCashType(): Boolean {
        return eventScreenType == "cash"
    }

    fun isRank(): Boolean {
        return eventSubType == "rank"
    }

    companion object {
        /**
         * These are the values selectedType is compared against. Its default of -1 matches
         * neither.
         */
        const val selectedTypeMatch = 1
        const val selectedTypeAlternate = 2

        /**
         * The task's tagId is appended directly after the final query parameter.
         */
        const val CROWD_TASK_WEB_URL = "https://m.app.example/crowdsource?no_head=1&no_back=1&taskID="

        /**
         * Branch order matters: contribution and crowd tasks are checked before isEventType(),
         * which is also true for them. Competitions and third-party events open EventPageActivity,
         * and only "topic" reaches TagPageActivity.
         */
        fun gotoEventDetailActivity(item: EventModel, activity: Activity, pageName: String) {
            if (item.isContributionTask()) {
                val intent = ContributionTaskDetailActivity.makeIntent(item.tagId, pageName)
                activity.startActivity(intent)
            } else if (item.isCrowdTask()) {
                val crowdTaskUrl = CROWD_TASK_WEB_URL + item.tagId
                // Crowd tasks open in a web view rather than a native screen.
                IntentUtils.startWebViewActivity(activity, crowdTaskUrl)
            } else if (item.isEventType()) {
                val routerBuilder = EventPageActivity.makeIntent(pageName, item.tagId, item.tagName)
                // This sets the target class explicitly on the intent returned by makeIntent
                // before starting it.
                routerBuilder.setClass(activity, EventPageActivity::class.java)
                activity.startActivity(routerBuilder)
            } else {
                val routerBuilder = TagPageActivity.makeIntent(pageName, item.tagId, item.tagName)
                routerBuilder.setClass(activity, TagPageActivity::class.java)
                activity.startActivity(routerBuilder)
            }
        }
    }
}
