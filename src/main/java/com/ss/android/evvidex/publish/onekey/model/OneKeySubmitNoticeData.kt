/*
 * Gson-mapped notice payload, holding the submit id it belongs to and its notice content.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitNoticeData : Serializable {
    @SerializedName("submit_id")
    var submitId: Long = 0L

    @SerializedName("notice_content")
    var noticeContent: String = ""
}
