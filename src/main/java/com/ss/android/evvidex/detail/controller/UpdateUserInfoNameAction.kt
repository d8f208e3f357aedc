/*
 * Rx action, built with a name view, that works like the avatar action: it hands the post's author
 * id and the post to the fragment's user click action.
 */
package com.ss.android.evvidex.detail.controller

import android.widget.TextView
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import rx.functions.Action1

class UpdateUserInfoNameAction(
    private val post: PostCard,
    private val view: TextView,
    private val fragment: NewBlogDetailPicFragment,
    private val site: SiteEntity
) : Action1<Void> {
    override fun call(aVoid: Void?) {
        fragment.mUserClickAction.action(post.author_id, post)
    }
}
