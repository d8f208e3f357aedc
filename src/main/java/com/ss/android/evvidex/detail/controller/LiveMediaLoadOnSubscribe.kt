/*
 * Rx source that emits true at once when the current post needs no live photo lookup. Otherwise it
 * starts the request, and the handler emits the result later.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import rx.Observable
import rx.Subscriber

class LiveMediaLoadOnSubscribe(
    val activity: BasePicDetailActivity
) : Observable.OnSubscribe<Boolean> {

    override fun call(emitter: Subscriber<in Boolean>) {
        val post = activity.posts.getOrNull(activity.cPostIndex)
        // A lookup is needed when any image's vid is null, the text "null", or empty. A missing
        // current post or image list counts as no lookup.
        val shouldLoadLivePhotoInfo = post?.images?.any {
            it.vid == null || it.vid == "null" || it.vid!!.isEmpty()
        } ?: false
        if (!shouldLoadLivePhotoInfo) {
            emitter.onNext(true)
            return
        }

        LogcatUtils.d("MotionPhotoHelper", "获取")
        DetailHttpAgent.getLiveMediaInfo(post!!.images, LiveMediaLoadHandler(this, post, emitter))
    }
}
