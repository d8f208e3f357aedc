/*
 * Rx source for posts that share the current post's equipment. If the post has an equipment with a
 * non-empty equipId, it requests the weekly equipment post list with a new Pager, and the handler
 * emits the result. Otherwise it emits null.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import rx.Observable
import rx.Subscriber

class SameEquipPostsOnSubscribe(
    val activity: BasePicDetailActivity
) : Observable.OnSubscribe<Pair<Int, TagBlogListResult>?> {

    override fun call(emitter: Subscriber<in Pair<Int, TagBlogListResult>?>) {
        val post = activity.posts.getOrNull(activity.cPostIndex)
        val equipId = post?.equip?.equipId
        // A missing post, a missing equip or an empty equipId takes the else branch, so the
        // subscriber gets null and does not wait for a request.
        if (post?.equip != null && !TextUtils.isEmpty(equipId)) {
            val pager = Pager()
            CategoryTagHttpAgent.getEquipmentPost(
                pager,
                equipId!!,
                "weekly", SameEquipPostsHandler(this, emitter)
            )
        }
        else {
            emitter.onNext(null)
        }
    }
}
