/*
 * Holds one video card as read from JSON through Gson `@SerializedName` keys, alongside fields
 * with no key that hold local playback, selection and search state. A few members derive values
 * from the raw fields. `getComments` turns the string count into an Int. The follow checks defer
 * to `author`. The presence of `musicModel` decides both `isBeatVideo` and `videoLogType`.
 * `feedContent` joins `title` and `content`. The nested `CoverDetailInfo` carries a cover image's
 * url, size and id.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel
import com.ss.android.evvidex.topic.model.TagInfoModel

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

@KeepClassAndMembers
open class VideoCard : Serializable {

    /**
     * Two string values each for card type and log type; `videoLogType` returns one of the
     * log-type pair.
     */
    companion object {
        const val VIDEO_CARD_TYPE_DEFAULT = "video"
        const val VIDEO_CARD_TYPE_FILM = "new_film"
        const val VIDEO_LOG_TYPE_VIDEO = "video"
        const val VIDEO_LOG_TYPE_BEAT_VIDEO = "beatvideo"
    }


    @SerializedName("vid")
    @JvmField
    var vid = ""

    @SerializedName("type")
    @JvmField
    var type = ""

    @SerializedName("video_model")
    @JvmField
    var videoModel: String? = ""

    @SerializedName("video_id")
    @JvmField
    var ttVideoId = ""

    @SerializedName("title")
    @JvmField
    var title = ""

    @SerializedName("content")
    @JvmField
    var content = ""

    @SerializedName("cover")
    @JvmField
    var cover = ""

    @SerializedName("raw_cover")
    @JvmField
    var rawCover = ""

    @SerializedName("gif_cover")
    @JvmField
    var gifCover = ""

    @SerializedName("video_width")
    @JvmField
    var videoWidth = ""

    @SerializedName("video_height")
    @JvmField
    var videoHeight = ""

    @SerializedName("created")
    @JvmField
    var created = ""

    @SerializedName("favorites")
    @JvmField
    var favorites = 0

    @SerializedName("views")
    @JvmField
    var views = 0

    @SerializedName("recommend")
    @JvmField
    var recommend: Boolean = false

    @SerializedName("share_url")
    @JvmField
    var shareUrl = ""

    @SerializedName("share_cover")
    @JvmField
    var shareCover = ""

    @SerializedName("cover_detail")
    var coverDetail: CoverDetailInfo? = null

    @SerializedName("work_type")
    var workType: Int = 0;

    @SerializedName("duration")
    @JvmField
    var duration: Long = 0

    /**
     * Kept as a string, defaulting to "0"; read it as a number through `getComments`.
     */
    @SerializedName("comments")
    @JvmField
    var comments: String = "0"

    /**
     * Parses `comments` with `toInt`. Any failure is logged and yields 0, so "12" gives 12 while
     * "" or "1.2k" gives 0.
     */
    fun getComments(): Int {
        return try {
            comments.toInt()
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
            0
        }
    }

    @SerializedName("shares")
    @JvmField
    var shares: Int = 0

    @SerializedName("author")
    @JvmField
    var author: UserModel? = null

    /**
     * 我是否关注了这个作者
     */
    fun isFollowing(): Boolean {
        // A card with no author counts as not following.
        return author?.isFollowing ?: false
    }

    /**
     * 作者是否关注了我
     */
    fun isFollower(): Boolean {
        return author?.isFollower ?: false
    }

    @SerializedName("category")
    @JvmField
    var category: ArrayList<String> = ArrayList()

    @SerializedName("tags")
    @JvmField
    var tags: ArrayList<TagEntity> = ArrayList() // TagEntity Array

    @SerializedName("collect_num")
    @JvmField
    var collectNum = 0

    @SerializedName("liked")
    @JvmField
    var liked = false

    @SerializedName("collected")
    @JvmField
    var isCollected = false

    @SerializedName("is_self")
    @JvmField
    var isSelf = false

    @SerializedName("music")
    @JvmField
    var musicModel: MusicModel? = null

    // 配乐视频
    fun isBeatVideo(): Boolean {
        // Only the presence of a music object matters, not its contents; this also switches
        // `videoLogType` to "beatvideo".
        return musicModel != null
    }

    //视频日志打点字段
    val videoLogType: String
        get() = if (isBeatVideo()) VIDEO_LOG_TYPE_BEAT_VIDEO else VIDEO_LOG_TYPE_VIDEO

    // 作品类型为 2 时视为视频奖励
    fun isVideoAward(): Boolean {
        return workType == 2
    }

    @SerializedName("rqt_id")
    @JvmField
    var rqtId: String? = ""

    @SerializedName("is_recommend")
    @JvmField
    var isRecommend = false


    @SerializedName("author_id")
    @JvmField
    var authorId: String? = ""

    //我的创作卡片支持标签
    @SerializedName("last_event")
    @JvmField
    var lastEvent: TagInfoModel? = null

    //阶下流标签
    @SerializedName("topics")
    var topics: ArrayList<TagModel>? = null

    /**
     * 是否是星级作品
     */
    @SerializedName("is_tag_excellent")
    var isStarWork: Boolean = false

    /**
     * 是否是阶下留极致详情标签
     */
    @SerializedName("is_tag_excellent_v2")
    var isExcellent: Boolean = false

    /**
     * 阶下留极致标签Model
     */
    var circleTag: TagModel? = null

    /**
     * 是否是主理人标签
     */
    fun isOwner(): Boolean {
        // False whenever `circleTag` is null; no line in this class assigns `circleTag`.
        return circleTag?.isOwnerTag ?: false
    }

    /**
     * 是否是全部作品类型样式，星级、推荐、主理人
     */
    @SerializedName("is_top")
    var isWorkTop: Boolean = false

    @SerializedName("is_owner_top")
    var isOwnerTop: Boolean = false


    var link: String? = ""


    /**
     * 学习中属性
     */
    @SerializedName("study_status_desc")
    var studyStatusDesc: String? = ""


    @SerializedName("title_hlp")
    var titleHlp: ArrayList<ArrayList<Int>> = ArrayList()

    /**
     * 播放记录标记
     */
    var loggedFirstPlay: Boolean = false
    /**
     * `loggedFirstPlay`, `localPath`, `savedPosition` and the fields after them carry no JSON key
     * and serve as local state set on this object.
     */
    var localPath: String? = ""

    // 当前播放进度
    var savedPosition: Long = 0L
    var extraInfoModel: FeedExtraInfoModel? = null //视频下面是否展示赞助信息
    var selected: Boolean = false //列表选中状态：共享一套Fragment
    var showUserComment: Boolean = false //显示两条或者精彩评论

    //search阶段追加字段
    var searchRank = -1
    var requestId: String? = ""

    @SerializedName("search_attached_info")
    var searchAttachedInfo: String? = ""


    val feedContent: String
        get() {
            // Puts a single space between `title` and `content` only when both are non-empty. For
            // example, "A" and "B" give "A B", an empty title with "B" gives "B", and two empty
            // strings give "".
            val sb = StringBuilder()

            if (!title.isEmpty()) {
                sb.append(title)
            }
            if (!content.isEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append(" ").append(content)
                } else {
                    sb.append(content)
                }
            }
            return sb.toString()
        }

    /**
     * 绘图模式作品：全屏、竖图
     */
    @KeepClassAndMembers
    class CoverDetailInfo : Serializable {
        /**
         * `url` and `imgId` default to empty but may become null; `width` and `height` stay 0 when
         * not supplied.
         */
        var url: String? = ""
        var width = 0
        var height = 0
        @SerializedName("img_id")
        var imgId: String? = ""
    }
}
