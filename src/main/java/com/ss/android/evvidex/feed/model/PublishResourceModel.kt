/*
 * Gson model for the publisher icon URL; it starts as an empty string but may become null.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PublishResourceModel: Serializable {
    @SerializedName("publisher_icon_url")
    var publishIconUrl: String? = "";
}
