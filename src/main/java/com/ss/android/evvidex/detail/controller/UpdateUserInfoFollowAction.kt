/*
 * Rx action that on each emission passes the fragment's own follow button and the post to the
 * fragment's follow click action.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import rx.functions.Action1

class UpdateUserInfoFollowAction(private val post: PostCard, private val fragment: NewBlogDetailPicFragment) : Action1<Void> {
    override fun call(aVoid: Void?) {
        fragment.followClickAction.action(fragment.mFollowBtn, post)
    }

}
