/*
 * Gson-mapped option entry with a name, an icon URL and a link, all nullable, plus bubble text.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PaidCourseOptionResultModel: Serializable {

    @SerializedName("icon_url")
    var iconUrl: String? = ""

    @SerializedName("link_url")
    var linkUrl: String? = ""

    @SerializedName("name")
    var name: String? = ""

    /**
     * Has no SerializedName, so Gson maps it by the key bubbleText.
     */
    var bubbleText: String = ""
}
