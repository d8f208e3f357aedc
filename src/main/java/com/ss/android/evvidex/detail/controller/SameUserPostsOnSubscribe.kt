/*
 * Rx source for other posts by the current post's author. When the post has a site and a non-empty
 * author_id, it requests them with author_id and post_id. Otherwise it emits null.
 */
package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import rx.Observable
import rx.Subscriber

class SameUserPostsOnSubscribe(
    val activity: BasePicDetailActivity
) : Observable.OnSubscribe<Pair<Int, TagBlogListResult>?> {

    override fun call(emitter: Subscriber<in Pair<Int, TagBlogListResult>?>) {
        val post = activity.posts.getOrNull(activity.cPostIndex)

        // post?.site is also null when there is no current post, so an out-of-range cPostIndex
        // emits null.
        if (post?.site != null && !TextUtils.isEmpty(post.author_id)) {
            DetailHttpAgent.getSameUserTopPosts(post.author_id, post.post_id, SameUserPostsHandler(this, emitter))
        }
        else {
            emitter.onNext(null)
        }
    }
}
