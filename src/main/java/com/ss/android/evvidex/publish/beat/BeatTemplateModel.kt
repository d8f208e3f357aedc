/*
 * Serializable model for one beat template, filled by fromEffect, which keeps the EffectTemplate
 * itself and copies its cover, name and extra-info fields. The template and music model are
 * transient, so Java serialization drops them. Equality compares the preview url, music model,
 * music id and the template's resource id, effect id and unzip path.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import unnamed.EffectTemplate

@KeepClassAndMembers
class BeatTemplateModel : Serializable {

    //封面 url
    var coverUrl: String? = ""

    //该模板播放的 Url
    var previewUrl: String? = ""

    //图文名称
    var name: String? = ""

    //适合的图片数 最大数量
    var photoMax: Int = 0

    //适合的图片数 最小数量
    var photoMin: Int = 0
    /**
     * Stays -1 until set elsewhere, because fromEffect never assigns it.
     */
    var musicId: Long = -1

    var ttVideoId: String? = ""

    //预缓存的key
    var preloadKey: String? = ""

    //视频预览封面
    var previewCover: String? = ""

    //是否被选中
    var selected: Boolean = false

    @Transient
    var mTemplate: EffectTemplate? = null

    @Transient
    var musicModel: MusicModel? = null

    fun fromEffect(p: EffectTemplate): BeatTemplateModel {
        mTemplate = p
        // The first url is used only when the list exists, is non-empty and its first entry is
        // non-empty; otherwise coverUrl keeps its previous value.
        if (p.orig.iconUrl != null && p.orig.iconUrl.urlList != null && !p.orig.iconUrl.urlList.isEmpty() && p.orig.iconUrl.urlList[0]!!.isNotEmpty()) {
            coverUrl = p.orig.iconUrl.urlList[0]
        }
        name = p.orig.name

        val extraInfo = p.extraInfo
        // Without extra info, the preview url, photo range, preview cover and video id all keep
        // their previous values.
        if (extraInfo != null) {
            previewUrl = extraInfo.preview_url?.trim()
            photoMax = extraInfo.photo_max
            photoMin = extraInfo.photo_min
            previewCover = extraInfo.preview_cover
            ttVideoId = extraInfo.original_video_id
        }

        return this
    }

    override fun equals(other: Any?): Boolean {
        return if (other is BeatTemplateModel) {
            other.previewUrl == previewUrl &&
                    other.musicModel == musicModel &&
                    other.musicId == musicId &&
                    other.mTemplate?.resourceId == mTemplate?.resourceId &&
                    other.mTemplate?.effectId == mTemplate?.effectId &&
                    other.mTemplate?.unzipPath == mTemplate?.unzipPath
        } else false

    }


    /**
     * Hashes a subset of the fields that equals compares (musicModel is left out), so equal models
     * still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = previewUrl?.hashCode() ?: 0
        result = 31 * result + musicId.hashCode()
        result = 31 * result + (mTemplate?.resourceId?.hashCode() ?: 0)
        result = 31 * result + (mTemplate?.effectId?.hashCode() ?: 0)
        result = 31 * result + (mTemplate?.unzipPath?.hashCode() ?: 0)
        return result
    }
}
