/*
 * Serializable list of post cards with a more flag; they start empty and false.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.Serializable
import java.util.ArrayList

class PhotographyCommentPostListModel:Serializable {
    var more:Boolean=false
    var works:ArrayList<PostCard> = ArrayList()
}
