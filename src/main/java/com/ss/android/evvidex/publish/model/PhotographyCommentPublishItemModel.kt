/*
 * Serializable row pairing an optional image with score, author, post id and text; fold starts
 * true, every string starts empty and imageEntity starts null.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.ImageEntity
import java.io.Serializable

class PhotographyCommentPublishItemModel:Serializable {
    var imageEntity: ImageEntity? = null
    var score: Int = 0
    var authorName: String = ""
    var postId: String = ""
    var content: String = ""
    var fold: Boolean = true
}
