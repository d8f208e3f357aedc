/*
 * Per-post-card callback for the follow feed; its action ignores the card and does nothing.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.util.action.Action1

/**
 * @className: FollowFragmentPostCardAction
 */
internal object FollowFragmentPostCardAction : Action1<PostCard> {

    override fun action(postCard: PostCard) {}
}
