/*
 * Serializable bundle of all post cards, the cards already chosen, a starting position and a
 * selection cap.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.Serializable
import java.util.ArrayList

class OnlinePhotoPreviewParamModel :Serializable{
    var totalPostList: ArrayList<PostCard> = ArrayList()
    var selectedPostList:ArrayList<PostCard> = ArrayList()
    var currentPosition:Int=0
    var maxSelectPostNum:Int=0
}
