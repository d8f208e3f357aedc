/*
 * Describes one chat message as Gson reads it, using the JSON names given in the annotations. The
 * adapter sends a message with a null author to the hint row. A message whose author site_id
 * matches the signed-in user goes on the right side.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class ChatMessageItem : Serializable {
    /**
     * Has no SerializedName, so Gson reads it from the JSON key author.
     */
    var author: SiteEntity? = null
    @SerializedName("notification_id")
    var notificationId: String? = null
    @SerializedName("content")
    var parsedContent: String? = null
    @SerializedName("image_url")
    var topImgUrl: String? = null
    @SerializedName("time_visible")
    var timeVisible: Boolean = false
    @SerializedName("is_notification")
    var isNotification: Boolean = false
    @SerializedName("notification_type")
    var notificationType: String? = null
    @SerializedName("notification_title")
    var parsedTitle: String? = null
    @SerializedName("link_url")
    var actionBtnJumpUri: String? = null
    @SerializedName("notification_btn_text")
    var parsedActionButtonText: String? = null
    @SerializedName("posted_at")
    var postedAt: String? = null
    /**
     * Declared non-null with an empty default, so it stays empty when the response leaves the key
     * out.
     */
    @SerializedName("message_limit_tips")
    var messageLimitTip: String = ""
    @SerializedName(value = "msg_id")
    var msgId: String? = null
}
