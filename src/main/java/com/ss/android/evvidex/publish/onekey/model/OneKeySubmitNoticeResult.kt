/*
 * Parses the notice reply, which may carry its fields inside a data object or at the top level.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitNoticeResult : Serializable {
    @SerializedName("data")
    var data: OneKeySubmitNoticeData? = null

    @SerializedName("submit_id")
    var submitId: Long = 0L

    @SerializedName("notice_content")
    var noticeContent: String = ""

    /**
     * Returns the nested data if present. Otherwise it builds an object from the top-level fields,
     * or returns null when the top-level content is empty, so a reply with only submit_id yields
     * null.
     */
    fun resolvedData(): OneKeySubmitNoticeData? {
        data?.let { return it }
        if (noticeContent.isEmpty()) {
            return null
        }
        return OneKeySubmitNoticeData().apply {
            submitId = this@OneKeySubmitNoticeResult.submitId
            noticeContent = this@OneKeySubmitNoticeResult.noticeContent
        }
    }
}
