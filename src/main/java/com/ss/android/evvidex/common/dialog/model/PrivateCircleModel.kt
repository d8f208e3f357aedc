/*
 * Carries a circle's topic tags, hot and owner-top flags and an optional pinned tag; @JvmField
 * exposes each as a plain Java field.
 */
package com.ss.android.evvidex.common.dialog.model

import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.TagModel
import java.io.Serializable
import kotlin.jvm.JvmField

class PrivateCircleModel : Serializable {
    @JvmField
    var topics: ArrayList<TagModel>? = null
    @JvmField
    var isHot = false
    @JvmField
    var isOwnerTop = false
    @JvmField
    var toTopTag: TagEntity? = null
}
