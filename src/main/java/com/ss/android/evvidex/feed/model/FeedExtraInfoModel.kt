/*
 * Holds the extra-info data that post and video cards pass to their extra-info views. Strings
 * default to empty and the course bar to null.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.model.bean.CourseGroup

import java.io.Serializable

class FeedExtraInfoModel: Serializable {
    var id = ""
    var contentType = ""

    var headerFollowingText = ""

    var bodyText = ""
    var bodySiteName = ""

    //课程信息
    var bodyCourseBar: CourseGroup? = null
}
