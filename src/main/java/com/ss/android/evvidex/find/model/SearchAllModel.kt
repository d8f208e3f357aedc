/*
 * Holds one entry of a search-all feed section. Only the field matching the section's type is read
 * by generateSearchAllItems; imgModel and courseModel share the PostCard type.
 */
package com.ss.android.evvidex.find.model

import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchAllModel : Serializable {

    var tagModel: TagModel? = null
    var siteModel: SiteModel? = null
    var imgModel: PostCard? = null
    var eventModel: EventModel? = null
    var bannerCard: BannerCard? = null
    var videoModel: VideoCard? = null
    var courseModel: PostCard? = null
}
