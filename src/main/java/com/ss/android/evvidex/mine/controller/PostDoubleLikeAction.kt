/*
 * A single shared Action2 receiver taking a post card and a double-like flag.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.util.action.Action2

object PostDoubleLikeAction : Action2<PostCard, Boolean> {
    override fun action(postCard: PostCard, isDoubleLike: Boolean) {
    }


}
