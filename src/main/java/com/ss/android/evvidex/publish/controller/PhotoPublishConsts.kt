/*
 * Checks local images, video covers and videos before publishing, and holds the string constants
 * shared by the publish flow. Image checks read only the file's bounds through decodeBitmap, then
 * run checkSize and then checkRatio on those bounds. They stop at the first failure and can show a
 * centered toast with the matching message. checkPublishVideoInfo uses only the values already
 * stored in a VideoUpItem, checking duration before resolution.
 */
package com.ss.android.evvidex.publish.controller

import android.graphics.BitmapFactory

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.extension.getResourceString

import java.text.NumberFormat
import java.util.Locale

import platform.android.util.ToastUtils

object PhotoPublishConsts {

    const val ERROR_MSG_SIZE = "图片长边不能小于600像素，短边不能小于480像素！"
    const val ERROR_MSG_RATIO = "图片宽高比不能大于5:1或者小于1:5，换一张试试"
    const val ERROR_MSG_MEMORY_ON_VIDEO_COVER = "请选择10M以下的封面"
    const val ERROR_MSG_SIZE_ON_VIDEO_COVER = "封面长边不能小于720像素，短边不能小于720像素！"
    const val ERROR_MSG_RATION_ON_VIDEO_COVER = "封面宽高比不能大于3:1或者小于1:3，换一张试试"
    const val ERROR_UNSUPPORT_IMAGE_FORMAT = "暂不支持heif，heic格式的图片上传哦～"

    const val TYPE_FROM_PHOTO_ADD = "photo_add"
    const val TYPE_FROM_PHOTO_EDIT = "photo_edit"
    const val TYPE_FROM_PHOTO_BLOG_CREATE = "photo_blog_create"
    const val TYPE_FROM_PHOTO_BLOG_EDIT = "photo_blog_edit"
    const val TYPE_FROM_SELECT_VIDEO_COVER = "select_video_cover"
    const val TYPE_FROM_VIDEO_BLOG_CREATE = "video_blog_create"
    const val TYPE_FROM_VIDEO_BLOG_EDIT = "video_blog_edit"
    // 跳拍
    const val TYPE_FROM_BEAT_FILM = "bypass_film"
    // 投稿
    const val TYPE_FROM_CONTRIBUTION = "contribution"

    private const val MAX_PHOTO_UPLOAD_THRESHOLD = 600
    const val MIN_PHOTO_UPLOAD_THRESHOLD = 480  // 图片短边
    const val VIDEO_MIN_LENGTH = 720           // 视频短边
    private var MIN_VIDEO_COVER_UPLOAD_THRESGOLD = 720
    private const val MAX_VIDEO_LOCAL_COVER_MEMORY = 10000000

    /**
     * Applies the photo limits only. Size is checked before ratio, so an image that fails both
     * shows only ERROR_MSG_SIZE.
     */
    fun checkPublishImageInfo(filePath: String?, showToast: Boolean = true): Boolean {
        if(filePath == null) return false
        val op = decodeBitmap(filePath)
        if (!checkSize(op)) {
            if(showToast) ToastUtils.showCenter(ERROR_MSG_SIZE)
            return false
        }
        if(!checkRatio(op)) {
            if (showToast) ToastUtils.showCenter(ERROR_MSG_RATIO)
            return false
        }
        return true
    }

    fun checkPublishImageInfo(filePath: String?, showToast: Boolean = true, isVideoCover: Boolean = false, videoCoverSize: Long): Boolean {
        if(filePath == null) return false
        val op = decodeBitmap(filePath)
        // The byte-size limit applies only to covers, and a size equal to 10000000 is already
        // rejected. For ordinary photos videoCoverSize is ignored and the result matches the
        // shorter overload.
        if (isVideoCover && videoCoverSize >= MAX_VIDEO_LOCAL_COVER_MEMORY) {
            if(showToast) ToastUtils.showCenter(ERROR_MSG_MEMORY_ON_VIDEO_COVER)
            return false
        } else {
            if (!checkSize(op, isVideoCover)) {
                if(showToast) {
                    ToastUtils.showCenter(if (isVideoCover) ERROR_MSG_SIZE_ON_VIDEO_COVER else ERROR_MSG_SIZE)
                }
                return false
            }
            if(!checkRatio(op, isVideoCover)) {
                if (showToast) {
                    ToastUtils.showCenter(if (isVideoCover) ERROR_MSG_RATION_ON_VIDEO_COVER else ERROR_MSG_RATIO)
                }
                return false
            }
            return true
        }
    }

    fun checkPublishVideoInfo(item: VideoUpItem?, showToast: Boolean = false): Boolean {
        if(item == null || item.filePath == null) return false

        // Duration is compared in milliseconds and maxVideoLength in seconds, so the lower bound
        // of 5000 matches the 5-second message.
        val maxVideoLength = AppSettingManager.maxVideoLength

        //时长
        if (item.duration < 5000) {
            if (showToast) ToastUtils.show("不支持上传短于${5}秒的视频")
            return false
        }

        if (item.duration > 1000 * maxVideoLength) {
            if (showToast) {
                // Whole minutes are shown only when the limit divides evenly: 900 gives 15 and
                // "15分". A limit of 1000 gives 16, and 16 * 60 = 960 differs, so "1000秒" is shown.
                val minute = maxVideoLength / 60
                val minuteStr = if (minute * 60 == maxVideoLength) "$minute" + "分" else "$maxVideoLength" + "秒"
                ToastUtils.show("时长超过" + minuteStr + "的视频可前往PC发布哦")
            }
            return false
        }

        // 分辨率
        if (item.width != 0 && item.height != 0 && !(item.width >= VIDEO_MIN_LENGTH && item.height >= VIDEO_MIN_LENGTH)) {
            if (showToast) {
                ToastUtils.show(String.format(getResourceString(R.string.tc_publish_video_direct_text), VIDEO_MIN_LENGTH))
            }
            return false
        }
        return true
    }

    // 文件解码
    fun decodeBitmap(path: String): BitmapFactory.Options {
        val op = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, without
        // loading any pixels.
        op.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, op)
        return op
    }

    // 校验图片尺寸
    fun checkSize(op: BitmapFactory.Options, isVideoCover: Boolean = false): Boolean {
        // Orientation does not matter: 1080x1920 has short edge 1080 >= 480 and long edge 1920 >=
        // 600, so it passes as a photo.
        val min = Math.min(op.outHeight, op.outWidth) //短边
        val max = Math.max(op.outHeight, op.outWidth) //长边
        return if (isVideoCover) {
            min >= MIN_VIDEO_COVER_UPLOAD_THRESGOLD && max >= MIN_VIDEO_COVER_UPLOAD_THRESGOLD
        } else {
            min >= MIN_PHOTO_UPLOAD_THRESHOLD && max >= MAX_PHOTO_UPLOAD_THRESHOLD
        }
    }

    fun checkRatio(op: BitmapFactory.Options, isVideoCover: Boolean = false): Boolean {
        // Formatting and parsing back rounds the quotient to three decimals, so a 720x2160 cover
        // gives 0.3333 → 0.333, which meets the 0.333 bound.
        val ratio = NumberFormat.getInstance(Locale.ENGLISH).format(
                op.outWidth.toDouble() / op.outHeight.toDouble()
        ).toDouble()
        return if (isVideoCover) {
            ratio >= 0.333 && ratio <= 3
        } else {
            ratio >= 0.2 && ratio <= 5
        }
    }

    /**
     *  判断是否为heif heic格式的文件
     *	return true 为支持的格式  false 为不支持的格式
     */
    fun checkImageFormat(path: String?): Boolean {
        // A null or empty path counts as unsupported. The suffix test ignores case and needs no
        // dot, so "a.HEIC" is rejected.
        if(path == null || path.isEmpty()) return false
        return !(path.toLowerCase().endsWith("heif") || path.toLowerCase().endsWith("heic"))
    }

    const val KEY_LOCAL_PHOTO_PREVIEW_PRAM = "local_photo_preview_Pram"
    const val KEY_LOCAL_VIDEO_COVER_PATH: String = "local_video_cover_path"
    const val KEY_PHOTO_SELECTED_PRAM = "photo_selected_pram"
    const val KEY_PHOTO_DRAFT_SELECTED_PARAM = "photo_draft_selected_param"
}
