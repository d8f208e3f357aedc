/*
 * A single shared object receiving a post card through the Action1 interface.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.util.action.Action1

object PostClickAction : Action1<PostCard> {
    override fun action(postCard: PostCard) {
    }
}
