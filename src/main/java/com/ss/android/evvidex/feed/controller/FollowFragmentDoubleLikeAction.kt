/*
 * Double-like callback for post cards in the follow feed; its action ignores both arguments and
 * does nothing.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.util.action.Action2

/**
 * @className: FollowFragmentDoubleLikeAction
 */
internal object FollowFragmentDoubleLikeAction : Action2<PostCard, Boolean> {
    override fun action(postCard: PostCard, isDoubleLike: Boolean) {}
}
