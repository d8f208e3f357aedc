/*
 * Handles the live photo media response for one post. Each image is matched to a returned entry by
 * img_id and gets its vid and video_path filled in, then true is emitted to the Rx subscriber. On
 * failure, false is emitted after the default failure handling.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.LivePhotoMediaResult
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import rx.Subscriber

class LiveMediaLoadHandler(
    private val onSubscribe: LiveMediaLoadOnSubscribe,
    private val post: PostCard?,
    private val emitter: Subscriber<in Boolean>
) : JsonResponseHandler<LivePhotoMediaResult>() {

    override fun lifecycle(): PageLifecycle = onSubscribe.activity

    override fun success(livePhotos: LivePhotoMediaResult) {

        // Keys the returned entries by img_id. If two entries share an img_id, associateBy keeps
        // the later one.
        val livePosts = livePhotos.data.associateBy {
            it.img_id
        }

        // Images with no matching entry keep their current fields. A null post or null image list
        // skips the loop, but true is still emitted.
        post?.images?.forEach {
            val livePost = livePosts[it.img_id]
            if (livePost != null) {
                it.vid = livePost.vid
                it.video_path = livePost.play_url
            }
        }

        LogcatUtils.d("MotionPhotoHelper", JsonUtil.toJson(livePhotos.data))
        emitter.onNext(true)
    }

    override fun failed(result: FailedResult) {
        super.failed(result)
        emitter.onNext(false)
    }
}
