/*
 * Serializable pair of an optional circle info and a share token, both null until set.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.topic.model.ShareTagToken
import com.ss.android.evvidex.topic.model.TagInfoModel

import java.io.Serializable

class ShareCircleData : Serializable {
    var circleInfo: TagInfoModel? = null
    var shareCircleToken:ShareTagToken? = null
}
