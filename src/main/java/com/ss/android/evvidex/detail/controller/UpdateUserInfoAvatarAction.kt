/*
 * Rx action, built with an avatar view and a site, that on each emission passes the post's author
 * id and the post to the fragment's user click action; the stored view and site are not read.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.AvatarImageView
import rx.functions.Action1

class UpdateUserInfoAvatarAction(
    private val post: PostCard,
    private val view: AvatarImageView,
    private val fragment: NewBlogDetailPicFragment,
    private val site: SiteEntity
) : Action1<Void> {
    override fun call(aVoid: Void?) {
        fragment.mUserClickAction.action(post.author_id, post)
    }

}
