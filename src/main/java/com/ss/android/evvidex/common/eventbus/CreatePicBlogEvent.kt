/*
 * Serializable, mutable result message for creating a work. The body fields (video kind, upload
 * id, saved flag and contribution flag) sit outside the primary constructor, so equals, hashCode,
 * copy and toString ignore them. isPost calls isFilm, so a work with music is never a post.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import com.ss.android.evvidex.publish.model.RemindToDouyinModel

import java.io.Serializable

import kotlin.jvm.JvmField

/**
 * 创建作品结果的消息
 */
data class CreatePicBlogEvent(
    //是否成功
    @JvmField var isSuccess: Boolean = true,
    //作品的事件
    @JvmField var eventStr: String = "",
    //作品分享的参数
    @JvmField var mParm: PicBlogSharePram? = null,
    //作品的实体
    @JvmField var mBlogEntity: PicBlogEntity? = null,
    //作品的信息流实体
    @JvmField var mFeedCard: FeedCard? = null,
    //图片实体的路径
    @JvmField var targetDir: String? = null,
    //是否需要勋章引导
    @JvmField var medalGuide: Boolean = false,
    //视频上传实体
    @JvmField var videoEntity: VideoUploadEntity? = null,
    //勋章信息
    @JvmField var medalInfo: UserCameraMedalModel? = null,
    //同步抖音的提醒
    @JvmField var guideSyncToDoyinModel: RemindToDouyinModel? = null
) : Serializable {
    //是否为视频作品
    var isVideo = false

    //是否为卡点作品
    var isBeatVideo = false

    //视频上传的Id
    var ttVid: String? = null

    //图片、视频是否已经保存到本地了
    var savedToLocal = false

    var shouldContribution = true

    /**
     * A missing entity or music model counts as id 0, giving false; musicId 5 gives true.
     */
    fun isFilm(): Boolean {
        return (mBlogEntity?.musicModel?.musicId ?: 0L) > 0L
    }

    /**
     * A null feed card or a null post card gives false.
     */
    fun isPost(): Boolean {
        return !isFilm() && !isVideo && !isBeatVideo && mFeedCard?.postCard != null
    }
}
