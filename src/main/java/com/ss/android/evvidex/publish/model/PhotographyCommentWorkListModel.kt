/*
 * Serializable model holding a title, a description and a list of
 * PhotographyCommentPublishItemModel rows, all starting empty.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable
import java.util.ArrayList

class PhotographyCommentWorkListModel:Serializable {
    var title:String=""
    var description:String=""
    var workList:ArrayList<PhotographyCommentPublishItemModel> = ArrayList()
}
