/*
 * Handles a like tap on a post by checking login first; LikeLoginCallback performs the like only
 * when the user is logged in.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.model.bean.PostCard

import platform.util.action.Action1

/**
 * 点赞
 */
class LikeClickAction(val fragment: NewFeedMainFragment)
    : Action1<PostCard> {
    override fun action(post: PostCard) {
        TCLoginDelegate.checkLogin(fragment, LikeLoginCallback(this, post))
    }
}
