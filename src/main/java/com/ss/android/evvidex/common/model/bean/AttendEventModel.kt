/*
 * Carries a tag's id, name and kind as parsed from JSON, and decides whether that tag counts as an
 * event.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class AttendEventModel : Serializable {
    @SerializedName("tag_id")
    @JvmField
    var tagId: Int = 0
    @SerializedName("tag_name")
    @JvmField
    var tagName: String = ""
    @SerializedName("type")
    private var type: String = ""
    @SerializedName("event_type")
    @JvmField
    var eventType: String = ""

    private var isEvent = false
    /**
     * True only when type is "event" and eventType is anything but "topic"; type event with
     * eventType topic gives false.
     */
    fun isEvent(): Boolean {
        return type == "event" && eventType != "topic"
    }

    fun setEvent(isEvent: Boolean) {
        this.isEvent = isEvent
    }
}
