/*
 * A serializable data holder for one welcome-screen resource, read from JSON by Gson. The
 * annotated properties take their snake_case keys, while id and title map by their own names.
 */
package com.ss.android.evvidex.main.welcome

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class TCWelcomeResource : Serializable {
    /**
     * The string fields start as empty strings but are nullable, so a JSON null can still set them
     * to null.
     */
    var id: String? = ""
    var title: String? = ""
    @SerializedName("isAd")
    var isAd: Boolean = false
    @SerializedName("author_name")
    var authorName: String? = ""
    @SerializedName("image_url")
    var imageUrl: String? = ""
    @SerializedName("evvidex_url")
    var evvidexUrl: String? = ""
    @SerializedName("start_at")
    var startAt: String? = ""
    @SerializedName("end_at")
    var endAt: String? = ""

}
