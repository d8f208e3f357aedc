/*
 * Serializable result in which Gson reads postId from the post_id JSON key; both fields default to
 * empty.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PhotographyCommentSubmitResultModel:Serializable {
    var result = ""
    @SerializedName("post_id")
    var postId = ""
}
