/*
 * One entry of a task's image_demos list, holding its image and cover URLs, both empty when
 * absent.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContributionTaskImageSample : Serializable {
        @SerializedName("image_url")
        var imageUrl: String? = ""
        @SerializedName("cover_url")
        var coverUrl: String? = ""
}
