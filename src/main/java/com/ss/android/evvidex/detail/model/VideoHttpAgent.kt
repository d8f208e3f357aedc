/*
 * Builds the URL and parameter map for each server call of the video feature and passes them to
 * HttpAgent with the caller's handler, which then receives the result. Paged calls copy paging
 * keys from a Pager into the map, and calls that need an id in the path fill a template from Urls
 * with String.format. The object keeps no state between calls, so its methods can be called in any
 * order. Liking has two layers: updateVideoLikeState wraps setVideoLikeState and reduces each
 * outcome to a status flag, except for error number 1, which leads to the login page. postVideo
 * builds the largest form: it merges plain tags with event names and falls back on local file data
 * when the media JSON fails to parse.
 */
package com.ss.android.evvidex.detail.model

import androidx.collection.ArrayMap
import com.google.gson.JsonParseException
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.main.model.VideoTabResultModel
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import com.ss.android.evvidex.publish.model.PublishVideoDefaultSelectedEventModel
import com.ss.android.evvidex.publish.model.VideoCategoryResultModel
import com.ss.android.evvidex.publish.model.VideoUploadResultModel
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel
import com.ss.bduploader.BDVideoInfo
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.AbstractJsonResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import java.util.Locale

object VideoHttpAgent {

    /**
     * 获取视频标签列表
     */
    @JvmStatic
    fun getVideoTagList(pager: Pager, isLoadMore: Boolean, lastVideoId: String?
                        ,url:String,handler: AbstractJsonResponseHandler) {
        // On load-more the caller's pager supplies the paging keys; on refresh a fresh
        // Pager.newPager supplies them, so the caller's current position is ignored.
        val params: MutableMap<String, String> = HashMap<String, String>().also { params ->
            if (isLoadMore) {
                pager.addToMap(params)
                params["type"] = "loadmore"
            } else {
                Pager.newPager.addToMap(params)
                params["type"] = "refresh"
            }
        }
        // video_id is added in both modes, but only when an id is given; null or empty leaves the
        // key out.
        if (!lastVideoId.isNullOrEmpty()) {
            params["video_id"] = lastVideoId
        }
        HttpAgent.get(url, params, handler)
    }

    //获取视频扩展列表
    @JvmStatic
    fun getVideoExpandList(videoId:String, handler:JsonResponseHandler<VideoDetailResultModel>) {
        // The id goes into the path, and the map is sent empty, so the request has no query
        // parameters.
        val url: String = String.format(Urls.TC_GET_VIDEO_RECOMMEND_VIDEO, videoId)
        HttpAgent.get(url, HashMap(), handler)
    }

    /**
     * 获取视频推荐/相关 列表
     */
    @JvmStatic
    fun getVideoRecommendList(videoId: String, handler: JsonResponseHandler<VideoDetailMoreModel>) {
        // The endpoint is fixed and the video is chosen by the video_id query parameter instead of
        // the path.
        val url: String = Urls.TC_VIDEO_UNLIMITED
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = videoId
        HttpAgent.get(url, params, handler)
    }

    /**
     * 视频评论
     */
    @JvmStatic
    fun getVideoCommentList(pager: Pager, videoId: String, sortBy: Int,
                            handler: JsonResponseHandler<CommentListResultModel>) {
        // Locale.ENGLISH keeps the formatted path the same whatever the device locale is.
        var url: String = String.format(Locale.ENGLISH, Urls.TC_GET_VIDEO_COMMENT_LIST, videoId)
        var params: MutableMap<String, String> = ArrayMap()
        pager.addToMap(params)
        // The sort mode is sent as a decimal string, so 2 becomes "2".
        params["sort_by"] = sortBy.toString()
        HttpAgent.get(url, params, handler)
    }

    /**
     * 视频二级评论
     */
    @JvmStatic
    fun getSubCommentList(pager: Pager, parentNoteId: String,
                          handler: JsonResponseHandler<SubCommentResultModel>) {
        // The parent comment id goes into the path, and only the paging keys are sent as
        // parameters.
        var url: String = String.format(Locale.ENGLISH, Urls.TC_GET_VIDEO_SUB_COMMENTS, parentNoteId)
        var params: MutableMap<String, String> = ArrayMap()
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    /**
     * 发表视频评论
     */
    @JvmStatic
    fun postVideoComment(videoId: String,
                         content: String,
                         replayToNoteId: String,
                         parentNoteId: String,
                         replyId: String,
                         images: MutableList<String>?,
                         recommendGif: MutableList<String>?,
                         handler: JsonResponseHandler<PostCommentResultModel>): Call {
        val url: String = String.format(Urls.TC_POST_VIDEO_COMMENT_LIST, videoId)
        val params: MutableMap<String, String> = ArrayMap()
        params["content"] = content
        params["parent_note_id"] = parentNoteId
        params["reply_to_note_id"] = replayToNoteId
        // Only the exact empty string is skipped, so a blank value such as " " is still sent.
        if (replyId != "") {
            //replyId为空时不传replyto[0]
            params["replyto[0]"] = replyId
        }
        // Each image becomes an indexed key, so ["a","b"] yields images[0]=a and images[1]=b; a
        // null or empty list adds nothing.
        if (images != null && images.isNotEmpty()) {
            for (i in images.indices) {
                params["images[$i]"] = images[i]

            }
        }
        // GIFs use the same indexing under the joker_images prefix, which is separate from images,
        // so both lists can start at index 0.
        if (recommendGif != null && recommendGif.isNotEmpty()) {
            for (i in 0 until recommendGif.size) {
                params["joker_images[$i]"] = recommendGif[i]
            }
        }
        // The okhttp Call is returned so the caller can cancel the post, which the other methods
        // here do not allow.
        return HttpAgent.post(url, params, handler)
    }

    /**
     *  删除视频评论
     */
    @JvmStatic
    fun deleteVideoComment(noteId: String, parentNoteId: String, handler: SimpleJsonResponseHandler) {
        val url: String = String.format(Urls.TC_DELETE_VIDEO_COMMENTS, noteId)
        val params: MutableMap<String, String> = ArrayMap()
        params["parent_note_id"] = parentNoteId
        HttpAgent.delete(url, params, handler)
    }

    /**
     *  点赞视频评论
     */
    @JvmStatic
    fun putVideoCommentLike(noteId: String, parentNoteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        // Like and unlike share this URL; PUT here adds the like and the DELETE in the next method
        // removes it.
        val url: String = String.format(Urls.TC_USER_VIDEO_COMMENT_LIKE, noteId)
        val params: MutableMap<String, String> = ArrayMap()
        params["parent_note_id"] = parentNoteId
        HttpAgent.put(url, params, handler)
    }

    /**
     *  取消点赞视频评论
     */
    @JvmStatic
    fun deleteVideoCommentLike(noteId: String, parentNoteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        val url: String = String.format(Urls.TC_USER_VIDEO_COMMENT_LIKE, noteId)
        val params: MutableMap<String, String> = ArrayMap()
        params["parent_note_id"] = parentNoteId
        HttpAgent.delete(url, params, handler)
    }

    /**
     * 视频喜欢
     */
    @JvmStatic
    fun updateVideoLikeState(videoId: String, isLike: Boolean, callback: (status: Boolean, model: PostFavoriteResultModel?) -> Unit, fragment: BaseFragment, pageName: String) {
        // Success reports true with the model. Any failure reports false with null, except errNo
        // 1, which clears all accounts, opens the login screen and returns without calling the
        // callback.
        setVideoLikeState(fragment, isLike, videoId, { model ->
            callback(true, model)
        }, fail@{ result ->
            when (result) {
                is ErrNoFailedResult -> when (result.errNo) {
                    1 -> {
                        AppUtil.clearAllAccount()
                        IntentUtils.startLoginStartActivity(fragment.activity, pageName)
                        fragment.activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        EvviDexMethod.topActivity()
                        return@fail
                    }
                }
            }
            callback(false, null)
        })
    }

    /**
     * 视频喜欢
     */
    @JvmStatic
    fun setVideoLikeState(pageLifecycle: PageLifecycle, isLike: Boolean, videId: String,
                          success: (model: PostFavoriteResultModel) -> Unit,
                          failed: (result: FailedResult) -> Unit) {
        // A like sends video_id in the body of a PUT, while an unlike puts it in the query string
        // of a DELETE and leaves the map empty; for id 42 the unlike URL ends in ?video_id=42.
        var url: String = if (isLike) {
            Urls.TC_USER_VIDEO_LIKE_NEW
        } else {
            "${Urls.TC_USER_VIDEO_LIKE_NEW}?video_id=$videId"
        }
        val params: MutableMap<String, String> = ArrayMap()
        if (isLike) {
            params["video_id"] = videId
        }
        val handler: JsonResponseHandler<PostFavoriteResultModel> = object : JsonResponseHandler<PostFavoriteResultModel>() {
            // Ties the request to the given page lifecycle, which for updateVideoLikeState is the
            // fragment.
            override fun lifecycle(): PageLifecycle? = pageLifecycle

            override fun success(data: PostFavoriteResultModel) {
                success.invoke(data)
            }

            override fun failed(r: FailedResult) {
                // The base handler's failure handling runs first, then the caller's callback gets
                // the same result.
                super.failed(r)
                failed.invoke(r)
            }
        }
        if (isLike) {
            HttpAgent.put(url, params, handler)
        } else {
            HttpAgent.delete(url, params, handler)
        }
    }

    /**
     * 播放时长>=3000时上报有效播放
     */
    @JvmStatic
    fun patchVideoValidPlay(videoId: String?, duration: Int) {
        // A null or blank id, or a duration under 3000, returns before any request, so exactly
        // 3000 is reported.
        if (videoId.isNullOrBlank()) {
            return
        }
        if (duration < 3000) {
            return
        }
        val url: String = Urls.TC_USER_VIDEO_PLAY_VIEW
        val params: MutableMap<String, String> = ArrayMap()
        params["video_id"] = videoId

        // Fire-and-forget: success does nothing, and a failure is only marked handled, so no
        // caller ever sees the outcome.
        HttpAgent.patch(url, params, object : SimpleJsonResponseHandler() {
            override fun success() {

            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }

     /**
     * 获取视频tab 列表
     */
    @JvmStatic
    fun getNavigateList(handler: JsonResponseHandler<VideoTabResultModel>) {
        // Null params means the request carries no extra query parameters; the next two methods
        // work the same way.
        HttpAgent.get(Urls.TC_GET_VIDEO_NAVIGATE_LIST, null, handler)
    }

    /**
     * 获取视频上传凭证
     */
    @JvmStatic
    fun getVideoUploadAuthNew(handler: JsonResponseHandler<VideoUploadAuthModel>) {
        HttpAgent.get(Urls.TC_VIDEO_UPLOAD_AUTH, null, handler)
    }

    /**
     * 获取视频所有类别列表
     */
    @JvmStatic
    fun getVideoUploadCategories(handler: JsonResponseHandler<VideoCategoryResultModel>) {
        HttpAgent.get(Urls.TC_VIDEO_CATEGORIES, null, handler)
    }

    /**
     * 发布视频
     */
    @JvmStatic
    fun postVideo(videoUpItem: VideoUpItem?,
                  videoInfo: BDVideoInfo,
                  title: String,
                  content: String,
                  category: List<String>,
                  event: List<String>,
                  eventName: List<Pair<String, String>>,
                  tags: List<String>,
                  musicId: String,
                  templateId: String,
                  imageIdString: String,
                  isSelf: Boolean,
                  syncToToutiao: Boolean = false,
                  syncToDouyin: Boolean,
                  isAuthorize: Boolean = false,
                  videoCoverByUser: String,
                  device: String,
                  handler: JsonResponseHandler<VideoUploadResultModel>) {
        val params: Map<String, String>
        val tagList = arrayListOf<String>()

        params = HashMap<String, String>().apply {
            put("vid", videoInfo.mVideoId)
            put("title", title)
            put("content", content)

            put("music_id", musicId)
            put("tmpl_id", templateId)
            put("images", imageIdString)

            // The flags are encoded in two ways: is_self and to_st are sent as "1"/"0", while the
            // two sync flags are sent as "true"/"false".
            put("is_self", if (isSelf) "1" else "0")
            put("sync_to_toutiao", syncToToutiao.toString())
            put("sync_to_douyin", syncToDouyin.toString())
            put("to_st", if (isAuthorize) "1" else "0")
            for (i in category.indices) {
                put("category[$i]", category[i].toString())
            }

            // Plain tags come first, then each event's first name and any non-empty second name.
            // Tags ["a"] with events [("x",""),("y","z")] give tags[0]=a, tags[1]=x, tags[2]=y and
            // tags[3]=z.
            tagList.addAll(tags)
            for (pair in eventName) {
                tagList.add(pair.first)
                if (pair.second.isNotEmpty()) {
                    tagList.add(pair.second)
                }
            }
            LogcatUtils.e("VideoContest: postVideo - $tagList, device - $device")
            for (value in tagList.withIndex()) {
                put("tags[${value.index}]", value.value)
            }

            // Event ids are numbered independently of the tags, starting from events[0].
            if (event.isNotEmpty()) {
                for (i in event.indices) {
                    put("events[$i]", event[i].toString())
                }
            }
            /**
             *  如果没有传入封面，那么需要构造默认的封面
             */
            put("cover_url", if (videoCoverByUser.isNullOrEmpty()) {
                // With no user cover, the URL is the configured prefix plus the uploader's cover
                // URI and a fixed image suffix; a blank prefix switches to a built-in host.
                val videoCoverPrefix = AppSettingManager.videoCoverPrefix
                if (!videoCoverPrefix.isNullOrBlank()) {
                    "$videoCoverPrefix${videoInfo.mCoverUri}~tplv-vod-noop.image"
                } else {
                    "http://demoimg.example/${videoInfo.mCoverUri}~tplv-vod-noop.image"
                }
            } else {
                videoCoverByUser
            })
            // cover_type marks which branch above was taken: "1" for a generated cover, "0" for
            // one chosen by the user.
            put("cover_type", if (videoCoverByUser.isNullOrEmpty()) "1" else "0")

            // Only JsonParseException falls back to videoUpItem. If parsing returns null, or
            // videoUpItem is null in the fallback, the width, height, duration and size keys are
            // all left out.
            try {
                var mediaInfo: VideoMediaInfo? = null
                mediaInfo = JsonUtil.fromJson(videoInfo.mVideoMediaInfo, VideoMediaInfo::class.java)
                if (mediaInfo != null) {
                    put("video_width", mediaInfo.width.toString())
                    put("video_height", mediaInfo.height.toString())
                    put("duration", mediaInfo.duration.toString())
                    put("size", mediaInfo.size.toString())
                }
            } catch (e: JsonParseException) {
                LogcatUtils.logException(e)
                if (videoUpItem != null) {
                    put("video_width", videoUpItem.width.toString())
                    put("video_height", videoUpItem.height.toString())
                    put("duration", videoUpItem.duration.toString())
                    put("size", videoUpItem.fileSize.toString())
                }
            }
            // device is also written to the log line above along with the merged tag list.
            put("device", device)
        }
        // The form goes to the fixed upload endpoint; the video is identified only by the vid
        // field taken from the uploader's info.
        HttpAgent.post(Urls.TC_VIDEO_UPLOAD, params, handler)
    }


    /**
     * 删除自己上传的视频
     */
    @JvmStatic
    fun deleteVideo(videoId: String, handler: SimpleJsonResponseHandler) {
        // The video id is carried only in the path, and an empty map is sent with the DELETE.
        val url: String = String.format(Urls.TC_DELETE_VIDEO, videoId)
        val params: MutableMap<String, String> = HashMap()
        HttpAgent.delete(url, params, handler)
    }

    /**
     * 获取相关视频列表
     */
    fun getVideoRelationList(pager: Pager, videoId: String,
                             handler: VideoListResponseHandler<VideoRcmdListResultModel>) {
        // Sends the video id together with the pager's keys, so related videos can be paged
        // through.
        val url = Urls.TC_VIDEO_RELATION_LIST
        val params = HashMap<String, String>()
        params["video_id"] = videoId
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    /**
     * 获取推荐发布视频的活动
     */
    fun getPublishVideoRecommendSelectedContest(handler: JsonResponseHandler<PublishVideoDefaultSelectedEventModel>) {
        // Sends no parameters; the server picks the recommended contest for the publish screen.
        HttpAgent.get(Urls.TC_RECOMMEND_SELECTED_VIDEO_CONTEST, HashMap(), handler)
    }
}
