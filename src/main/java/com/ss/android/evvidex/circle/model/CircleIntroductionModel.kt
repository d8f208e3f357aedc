/*
 * Serializable holder for one introduction row: a title, an item type that defaults to 0, an owner
 * site, a member entity and the owner's posts, all nullable except the type.
 */
package com.ss.android.evvidex.circle.model

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class CircleIntroductionModel : Serializable {
    var titleText: String? = ""

    var itemType: Int = 0
    var owner: SiteModel? = null
    var member: SiteEntity? = null
    var ownerPosts: ArrayList<PostCard>? = null
}
