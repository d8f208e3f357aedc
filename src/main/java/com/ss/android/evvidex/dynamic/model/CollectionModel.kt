/*
 * Holds one collection entry as Gson reads it: the creation time, type and action strings, the
 * acting user, and the entry payload kept as a raw JsonObject. The typed card slots and list
 * models below have no serialized names. Nothing in this class converts the raw entry into them,
 * so any code that reads a card must expect null unless something else has filled it.
 */
package com.ss.android.evvidex.dynamic.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.AssignmendCard
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.EventCard
import com.ss.android.evvidex.common.model.bean.HomepageMessage
import com.ss.android.evvidex.common.model.bean.LinkDump
import com.ss.android.evvidex.common.model.bean.OpenEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ScoreCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.SiteGroupCard
import com.ss.android.evvidex.common.model.bean.TagCard
import com.ss.android.evvidex.common.model.bean.TopicListModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.feed.model.MomentCard
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import kotlin.jvm.JvmField

@Deprecated("since 7.9.0")
@KeepClassAndMembers
class CollectionModel {

    /**
     * Because every property has an initializer, the class has a no-argument constructor. A key
     * missing from the JSON therefore leaves the field at "" rather than unset.
     */
    @JvmField
    @SerializedName("created")
    var createdAt: String = ""

    @JvmField
    @SerializedName("type")
    var type: String = ""

    @JvmField
    @SerializedName("action_type")
    var actionType: String = ""

    @JvmField
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("entry")
    var feedCard: JsonObject? = null

    /**
     * Each typed card starts as null and is not filled from JSON by this class.
     */
    var postCard: PostCard? = null
    var siteGroupCard: SiteGroupCard? = null
    var scoreCard: ScoreCard? = null
    var siteCard: SiteCard? = null
    var videoCard: VideoCard? = null
    var momentCard: MomentCard? = null
    var eventCard: EventCard? = null
    var homepageMessage: HomepageMessage? = null
    var bannerCard: BannerCard? = null
    var linkDump: LinkDump? = null
    var assignmendCard: AssignmendCard? = null
    var openEvent: OpenEvent? = null
    var tagCard: TagCard? = null
    var courseGroup: CourseGroup? = null

    /**
     * Both topic fields use the TopicListModel type, so they can only be told apart by which field
     * holds the value.
     */
    var wallpaperListModel: FeedWallpaperListResult? = null
    var topicListModel: TopicListModel? = null
    var topicRecommendListModel: TopicListModel? = null
}
